/*
 * ListView adapter over MsgCenter items, where each row is inflated from listview_msg_center and
 * shows the item's title, add time and content. The list is kept by reference, so changes made to
 * it appear after notifyDataSetChanged.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.MsgCenter;

import java.util.List;

/**
 * Rows of the message center: title, time and content of each message.
 */
public class MsgCenterAdapter extends BaseAdapter {

	private List<MsgCenter> mDatas;
	private LayoutInflater mInflater;

	public MsgCenterAdapter(Context context, List<MsgCenter> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all three texts are overwritten below, so no earlier
		// item's text remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_msg_center, parent, false);
		}
		MsgCenter msg = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(msg.getAddtime());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.getContent());
		return convertView;
	}
}
