/*
 * Shows a table of delivery statistics, one EffectDateDetailManager per row, with date, delivery
 * count, signed count, rate, good reviews and complaints in six equal columns. Each column width
 * is fixed at one sixth of the screen width, read once in the constructor. Rows are inflated once
 * per position and kept in viewsMap. Their texts are reset from the current list on every getView
 * call, so changed item values appear without rebuilding the row.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.EffectDateDetailManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<EffectDateDetailManager> mDatas;
	private LayoutInflater inflater;
	private Map<Integer, View> viewsMap;
	private DisplayMetrics dm;
	/**
	 * Display width in pixels captured at construction; it is not updated if the display width
	 * changes afterwards.
	 */
	private int screenWidth;

	public EffectManagerAdapter(Context context, List<EffectDateDetailManager> datas) {
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
		viewsMap = new HashMap<Integer, View>();
		dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return (mDatas == null || mDatas.size() <= 0) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDatas == null || mDatas.size() <= 0) ? null : mDatas
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (viewsMap.get(position) == null) {
			view = inflater.inflate(R.layout.listview_effect_manager, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			// Integer division: on a 1080-pixel-wide screen each of the six columns gets 180
			// pixels. Any remainder is left unused; a 1084-pixel screen, for example, leaves 4
			// pixels.
			holder.tv_time.setWidth(screenWidth / 6);
			holder.tv_delivery_count = (TextView) view.findViewById(R.id.tv_delivery_count);
			holder.tv_delivery_count.setWidth(screenWidth / 6);
			holder.tv_received_count = (TextView) view.findViewById(R.id.tv_received_count);
			holder.tv_received_count.setWidth(screenWidth / 6);
			holder.tv_statics_val = (TextView) view.findViewById(R.id.tv_statics_val);
			holder.tv_statics_val.setWidth(screenWidth / 6);
			holder.tv_good_evaluate = (TextView) view.findViewById(R.id.tv_good_evaluate);
			holder.tv_good_evaluate.setWidth(screenWidth / 6);
			holder.tv_complaint = (TextView) view.findViewById(R.id.tv_complaint);
			holder.tv_complaint.setWidth(screenWidth / 6);
			view.setTag(holder);
			viewsMap.put(position, view);
		} else {
			view = viewsMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		
		EffectDateDetailManager em =  (EffectDateDetailManager)getItem(position);
		holder.tv_time.setText(em.getDate());
		// Appending an empty string turns each value into text, whereas setText with an int
		// argument would be read as a resource id.
		holder.tv_delivery_count.setText(em.getDelivery_num()+"");
		holder.tv_received_count.setText(em.getSigned_num()+"");
		holder.tv_statics_val.setText(em.getDelivery_rate()+"");
		holder.tv_good_evaluate.setText(em.getGood_num()+"");
		holder.tv_complaint.setText(em.getComplaint_num()+"");
		return view;
	}

	private class ViewHolder {
		public TextView tv_time;// 统计日期
		public TextView tv_delivery_count;// 派件量
		public TextView tv_received_count;// 签收量
		public TextView tv_statics_val;// 统计值
		public TextView tv_good_evaluate;// 好评
		public TextView tv_complaint;//投诉
	}

}
