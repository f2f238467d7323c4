/*
 * Supplies rows for a list of delivery tasks that already have an outcome, one DeliveryTask per
 * row, showing recipient name, masked mobile number, outcome status, time and address. getView
 * inflates and fills a row the first time a position is requested and stores it in maps. Later
 * calls for that position return the stored view unchanged. notifyDataSetChanged empties maps
 * before notifying, so the next layout pass rebuilds every row from the current list.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveriedTaskAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DeliveryTask> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Fully built rows keyed by list position; emptied only in notifyDataSetChanged.
	 */
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	
	public DeliveriedTaskAdapter() {

	}
	
	public DeliveriedTaskAdapter(Context context, List<DeliveryTask> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty; otherwise position must lie within the
		// list's bounds.
		return (mDatas != null && mDatas.size() > 0) ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first makes the getView calls triggered by the notification rebuild rows
		// instead of returning views filled with the old data.
		maps.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DeliveryTask dt = (DeliveryTask) getItem(position);
		ViewHolder vh = null;
		// Rows are built once per position and kept in maps; convertView is ignored, so a cached
		// row keeps the data it was first built with until the data set changes.
		if (maps.get(position) == null) {
			view = mInflater.inflate(R.layout.listview_deliveried_task, null);
			vh = new ViewHolder();
			vh.tv_truename = (TextView) view.findViewById(R.id.tv_truename);
			vh.tv_truename.setText(dt.getDelivery_name());
			vh.tv_mobile = (TextView)view.findViewById(R.id.tv_mobile);
			if(dt != null){
				String mobile = dt.getDelivery_mobile();
				if(!StringHelper.isEmpty(mobile)){
					// Keeps the first three characters and everything from index 7, e.g.
					// 12345678901 becomes 123****8901. Numbers shorter than 7 characters are shown as they are.
					if(mobile.length() >= 7)
						mobile = mobile.substring(0, 3) +"****"+mobile.substring(7);
					vh.tv_mobile.setText(mobile);
				}
				else vh.tv_mobile.setText("电话号码未知");
			}
			vh.tv_status = (TextView)view.findViewById(R.id.tv_status);
			if(dt != null){
				// Status codes 7 and 9 each get a label whose wording depends on whether the order
				// type is 1; any other status hides the field.
				if(dt.getReceive_status() == 7){
					vh.tv_status.setVisibility(View.VISIBLE);
					if(dt.getOrder_type() == 1)
						vh.tv_status.setText("已拒签");
					else vh.tv_status.setText("揽收失败");
				}
				else if(dt.getReceive_status() == 9){
					vh.tv_status.setVisibility(View.VISIBLE);
					if(dt.getOrder_type() == 1)
						vh.tv_status.setText("已签收");
					else vh.tv_status.setText("已揽件");
				}
				else vh.tv_status.setVisibility(View.GONE);
			}
			vh.tv_time = (TextView) view.findViewById(R.id.tv_time);
			vh.tv_time.setText(dt.getDate_time());
			vh.tv_address = (TextView) view.findViewById(R.id.tv_address);
			vh.tv_address.setText(dt.getAddress());
			view.setTag(vh);
			maps.put(position, view);
		}
		else{
			view = maps.get(position);
			vh = (ViewHolder) view.getTag();
		}
		return view;
	}
	
	class ViewHolder {
		TextView tv_truename;//收件人姓名
		TextView tv_mobile;//电话号码
		TextView tv_status;//签收状态
		TextView tv_time;
		TextView tv_address;
	}

}
