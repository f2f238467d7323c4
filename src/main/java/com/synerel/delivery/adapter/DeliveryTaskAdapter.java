/*
 * Supplies rows for the delivery task list. Rows are grouped under a letter header taken from the
 * first pinyin letter of each recipient's name, numbered from 1, and coloured green when near
 * their cut-off. Each row is built completely on the first request for its position and kept in
 * maps, and notifyDataSetChanged clears maps so rows are rebuilt from the current list. A header
 * is decided by comparing a row's letter with the letter of the row before it, so equal letters
 * merge into one group only when the rows are adjacent.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.PinyinUtils;
import com.synerel.delivery.utils.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryTaskAdapter extends BaseAdapter{

	private Context mContext;
	private List<DeliveryTask> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Built rows keyed by position. Because a header depends on the neighbouring row, all rows
	 * must be rebuilt together, which clearing this map in notifyDataSetChanged does.
	 */
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	public DeliveryTaskAdapter() {
		
	}
	public DeliveryTaskAdapter(Context context, List<DeliveryTask> datas) {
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
	public void notifyDataSetChanged() {
		maps.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DeliveryTask dt = (DeliveryTask) getItem(position);
		ViewHolder vh = null;
		// Each position is built once and cached until the data set changes, so headers, colours
		// and texts reflect the list as of the last notifyDataSetChanged.
		if (maps.get(position) == null) {
			view = mInflater.inflate(R.layout.listview_delivery_task, null);
			vh = new ViewHolder();
			
			vh.tv_letter_category = (TextView)view.findViewById(R.id.tv_letter_category);
			vh.line_letter = view.findViewById(R.id.line_letter);
			
			// Rows with an empty name fall under the header --. Otherwise the first character of
			// the pinyin initials is used; for example, a name whose initials are ZS gives Z.
			String catalog = "--";
			if(!StringHelper.isEmpty(dt.getDelivery_name()))
				catalog = PinyinUtils.converterToFirstSpell(dt.getDelivery_name()).substring(0, 1);
			
            if (position == 0) {
            	vh.tv_letter_category.setVisibility(View.VISIBLE);
            	vh.line_letter.setVisibility(View.VISIBLE);
            	vh.tv_letter_category.setText(catalog);
            } else {
            	// An empty previous name leaves lastCatalog empty, which never equals --, so
            	// consecutive unnamed rows each show their own -- header.
            	String lastCatalog = "";
            	if(!StringHelper.isEmpty(mDatas.get(position - 1).getDelivery_name()))
            		lastCatalog =PinyinUtils.converterToFirstSpell(mDatas.get(position - 1).getDelivery_name()).substring(0, 1);
            	
				if (catalog.equals(lastCatalog)) {
					vh.tv_letter_category.setVisibility(View.GONE);
					vh.line_letter.setVisibility(View.GONE);
				} else {
					// Only the header text is made visible here; line_letter keeps whatever
					// visibility the freshly inflated layout gives it.
					vh.tv_letter_category.setVisibility(View.VISIBLE);
					vh.tv_letter_category.setText(catalog);
				}
            }
			
			vh.tv_serial_num = (TextView)view.findViewById(R.id.tv_serial_num);
			// Serial numbers are one-based: position 0 shows 1.
			vh.tv_serial_num.setText(String.valueOf(position + 1));
			vh.tv_truename = (TextView) view.findViewById(R.id.tv_truename);
			if(dt != null && !StringHelper.isEmpty(dt.getDelivery_name()))
				vh.tv_truename.setText(dt.getDelivery_name());
			vh.tv_order_id = (TextView)view.findViewById(R.id.tv_order_id);
			if(dt != null && !StringHelper.isEmpty(dt.getOrder_id())){
				// A notice flag of 1 shows the bracketed order id in red through HTML; any other
				// value shows it as plain text.
				if(dt.getNotice_flag() == 1)
					vh.tv_order_id.setText(Html.fromHtml("<font color='#ff0000'>("+dt.getOrder_id()+")</font>"));
				else vh.tv_order_id.setText("("+dt.getOrder_id()+")");
			}
					
			vh.tv_alram_date = (TextView) view.findViewById(R.id.tv_alram_date);
			vh.tv_receive_time = (TextView) view.findViewById(R.id.tv_receive_time);
			if(dt != null && !StringHelper.isEmpty(dt.getAppointment_date())
					&& !dt.getAppointment_date().equals("00-00")){
				String appointmentDate = dt.getAppointment_date();
				// A value containing a space is treated as a date plus a time. If it is not today
				// under the pattern yyyy-MM-dd, the row shows MM-dd built from characters 5–6 and
				// 8–9. If it is today, the row shows the part after the first space. A value
				// without a space is shown unchanged.
				if(appointmentDate.split(" ").length > 1){
					if(!DateTimeUtil.isToday(appointmentDate, "yyyy-MM-dd"))
						appointmentDate = appointmentDate.substring(5, 7)+"-"+appointmentDate.substring(8, 10);
					else appointmentDate = appointmentDate.split(" ")[1];
				}
				vh.tv_alram_date.setVisibility(View.VISIBLE);
				// Appointment date and receive time share one slot: exactly one of the two is
				// visible.
				vh.tv_receive_time.setVisibility(View.GONE);
				vh.tv_alram_date.setText(appointmentDate);
			}
			else {
				vh.tv_alram_date.setVisibility(View.GONE);
				vh.tv_receive_time.setVisibility(View.VISIBLE);
				vh.tv_receive_time.setText(dt.getDate_time());
			}
			vh.tv_address = (TextView) view.findViewById(R.id.tv_address);
			vh.tv_address.setText(dt.getAddress());
			
			//快到截止日期的高亮显示
			int cuttime = DateTimeUtil.getCutOffTime(dt.getCut_off_time());
			// Only a value from 1 through 48 returned by DateTimeUtil.getCutOffTime turns the row
			// green; zero, negative or larger values keep the layout's colours.
			if(cuttime > 0 && cuttime <= 48){ 
				System.out.println("快到截止日期的订单："+dt.getOrder_id());
				
				vh.tv_order_id.setTextColor(Color.GREEN);
				vh.tv_truename.setTextColor(Color.GREEN);
				vh.tv_address.setTextColor(Color.GREEN);
				vh.tv_alram_date.setTextColor(Color.GREEN);
				vh.tv_receive_time.setTextColor(Color.GREEN);
			}
			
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
		TextView tv_letter_category;//字母分类
		TextView tv_serial_num;
		View line_letter;
		TextView tv_truename;
		TextView tv_order_id;
		TextView tv_alram_date;
		TextView tv_receive_time;
		TextView tv_address;
	}

}
