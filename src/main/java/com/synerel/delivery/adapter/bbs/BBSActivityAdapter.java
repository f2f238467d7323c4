/*
 * ListView adapter over DeliveryActivity items, where each row is inflated from
 * listview_bbs_activity and shows the title, add time and picture. An item with an empty picture
 * value shows icon_noimg. Otherwise the row, image view, context and picture value go to
 * U.catchPhoto together with icon_noimg and the imageview_alpha animation.
 */
package com.synerel.delivery.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.delivery.R;
import com.synerel.delivery.model.bbs.DeliveryActivity;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.U;

import java.util.List;

/**
 * Rows of the courier community's activities: picture, title and date.
 */
public class BBSActivityAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeliveryActivity> mDatas;
	private LayoutInflater mInflater;

	public BBSActivityAdapter(Context context, List<DeliveryActivity> datas) {
		mContext = context;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_bbs_activity, parent, false);
		}
		DeliveryActivity da = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(da.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(da.getAddtime());
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		// The placeholder is set explicitly because a recycled row still shows the previous item's
		// image.
		if (StringHelper.isEmpty(da.getPic())) {
			iv_photo.setImageResource(R.drawable.icon_noimg);
		} else {
			// A new AQuery is built on the row view every time a row is bound.
			U.catchPhoto(new AQuery(convertView), iv_photo, mContext, da.getPic(),
					R.drawable.icon_noimg, R.anim.imageview_alpha);
		}
		return convertView;
	}
}
