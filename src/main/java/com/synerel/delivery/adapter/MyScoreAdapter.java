/*
 * Shows score history as a four-column table, one MyScore per row, with date, total, good and bad
 * counts. Each column width is a quarter of the screen width captured in the constructor. Rows are
 * inflated once per position and cached in viewsMap for the adapter's lifetime. Their texts are
 * refreshed from the current list on every getView call.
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
import com.synerel.delivery.model.MyScore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyScoreAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MyScore> mDatas;
	private LayoutInflater inflater;
	private Map<Integer, View> viewsMap;
	private DisplayMetrics dm;
	private int screenWidth;

	public MyScoreAdapter(Context context,List<MyScore> datas) {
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
		// A null or empty list reports zero rows, and getItem then returns null.
		return (mDatas == null || mDatas.size() <= 0) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDatas == null || mDatas.size() <= 0) ? null : mDatas.get(position);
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
			view = inflater.inflate(R.layout.listview_my_score, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			// A 1080-pixel screen gives four 270-pixel columns; a width not divisible by 4 leaves
			// the remainder unfilled.
			holder.tv_time.setWidth(screenWidth / 4);
			holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
			holder.tv_total.setWidth(screenWidth / 4);
			holder.tv_good_evaluate = (TextView) view.findViewById(R.id.tv_good_evaluate);
			holder.tv_good_evaluate.setWidth(screenWidth / 4);
			holder.tv_bad_evaluate = (TextView) view.findViewById(R.id.tv_bad_evaluate);
			holder.tv_bad_evaluate.setWidth(screenWidth / 4);
			view.setTag(holder);
			viewsMap.put(position, view);
		} else {
			view = viewsMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		MyScore myScore = (MyScore)getItem(position);
		// Drops the first five characters, so a value shaped yyyy-MM-dd shows as MM-dd; every
		// dates value must therefore be at least five characters long.
		holder.tv_time.setText(myScore.getDates().substring(5));
		// Concatenating with an empty string converts the counts to text, which stops setText from
		// treating a number as a resource id.
		holder.tv_total.setText(myScore.getTotal()+"");
		holder.tv_good_evaluate.setText(myScore.getGood()+"");
		holder.tv_bad_evaluate.setText(myScore.getBad()+"");
		return view;
	}
	
	private class ViewHolder {
		public TextView tv_time;//统计日期
		public TextView tv_total;//总数
		public TextView tv_good_evaluate;//好评
		public TextView tv_bad_evaluate;//投诉
	}

}
