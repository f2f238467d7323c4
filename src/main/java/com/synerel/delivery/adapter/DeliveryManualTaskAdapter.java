/*
 * Supplies rows for a list of DeliveryTask items using the listview_delivery_task_manual layout,
 * showing name, appointment date, receive time and address. Unlike the cached adapters, getView
 * reuses the convertView the list passes back and rebinds every field on each call. As a result,
 * rows always reflect the current list contents.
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

import java.util.List;

@Deprecated
public class DeliveryManualTaskAdapter  extends BaseAdapter{
	private Context mContext;
	private List<DeliveryTask> mDatas;
	private LayoutInflater mInflater;
	public DeliveryManualTaskAdapter() {

	}
	public DeliveryManualTaskAdapter(Context context, List<DeliveryTask> datas) {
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
		return (mDatas != null && mDatas.size() > 0) ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeliveryTask dt = (DeliveryTask) getItem(position);
		// A recycled row is refilled below, so every field must be set or hidden on each call;
		// otherwise text or visibility from the previous item would remain.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listview_delivery_task_manual, null);
		}
		
		TextView tv_truename = (TextView)convertView.findViewById(R.id.tv_truename);
		tv_truename.setText(dt.getDelivery_name());
		TextView tv_alram_date = (TextView)convertView.findViewById(R.id.tv_alram_date);
		// The appointment date is shown only when it is non-empty and not the value 00-00; in
		// every other case the view is hidden.
		if(dt != null && !StringHelper.isEmpty(dt.getAppointment_date())
				&& !dt.getAppointment_date().equals("00-00")){
			tv_alram_date.setVisibility(View.VISIBLE);
			tv_alram_date.setText(dt.getAppointment_date());
			
		}else{
			tv_alram_date.setVisibility(View.GONE);
		}
		
		TextView tv_receive_time = (TextView)convertView.findViewById(R.id.tv_receive_time);
		tv_receive_time.setText(dt.getDate_time());
		TextView tv_address = (TextView)convertView.findViewById(R.id.tv_address);
		tv_address.setText(dt.getAddress());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_truename;
		TextView tv_alram_date;
		TextView tv_receive_time;
		TextView tv_address;
		View line_letter;
	}
}
