/*
 * Shows GetBackTask entries as ListView rows, each inflated once per position and kept in a
 * SparseArray; convertView is not used. Rows are grouped under a letter header: the first
 * character of PinyinUtils.converterToFirstSpell for the delivery name. The header shows on the
 * first row and wherever that letter differs from the previous row's, so each letter heads one
 * group only when the list is sorted by it. Each row also shows a 1-based serial number, the name,
 * the order id in parentheses, the address, and either the appointment time or, without one, the
 * task's date_time.
 */
package com.synerel.delivery.adapter.getback;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.PinyinUtils;
import com.synerel.delivery.utils.StringHelper;

import java.util.List;

public class GetBackListAdapter extends BaseAdapter
{

	private Context mContext;

	private LayoutInflater mInflater;

	private List<GetBackTask> mDatas;

	/**
	 * Rows keyed by position and reused as built; nothing here clears the map.
	 */
	private SparseArray<View> viewMaps;

	public GetBackListAdapter()
	{
		super();
	}

	public GetBackListAdapter(Context mContext, List<GetBackTask> mDatas)
	{
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		viewMaps = new SparseArray<View>();
	}

	// 获取D条目条数
	@Override
	public int getCount()
	{
		return mDatas != null ? mDatas.size() : 0;
	}

	// 获取D（pos）条目
	@Override
	public Object getItem(int position)
	{
		return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
	}

	// 获取D条目ID
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GetBackTask task = (GetBackTask) getItem(position);
		View view;
		if (viewMaps.get(position) == null)
		{
			view = mInflater.inflate(R.layout.listview_delivery_task, null);
			ViewHolder holder = new ViewHolder();

			holder.tv_letter_category = (TextView) view.findViewById(R.id.tv_letter_category);
			holder.line_letter = view.findViewById(R.id.line_letter);

			// Only the first character is kept, so rows compare by initial alone.
			String currentCategory = PinyinUtils.converterToFirstSpell(task.getDelivery_name());
			if (!StringHelper.isEmpty(currentCategory))
			{
				currentCategory = currentCategory.substring(0, 1);
			}

			// The first row always opens a group.
			if (position == 0)
			{
				holder.tv_letter_category.setVisibility(View.VISIBLE);
				holder.line_letter.setVisibility(View.VISIBLE);
				holder.tv_letter_category.setText(currentCategory);
			} else
			{
				// The previous row's letter comes straight from mDatas, derived the same way as
				// the current one.
				String lastCategory = PinyinUtils
						.converterToFirstSpell(mDatas.get(position - 1).getDelivery_name());
				if (!StringHelper.isEmpty(lastCategory))
				{
					lastCategory = lastCategory.substring(0, 1);
				}
				// With previous "Z" and current "Z" the header hides; with "Y" then "Z" it shows
				// "Z".
				if (currentCategory.equals(lastCategory))
				{
					holder.tv_letter_category.setVisibility(View.GONE);
					holder.line_letter.setVisibility(View.GONE);
				} else
				{
					holder.tv_letter_category.setVisibility(View.VISIBLE);
					holder.tv_letter_category.setText(currentCategory);
				}
			}

			holder.tv_serial_num = (TextView) view.findViewById(R.id.tv_serial_num);
			// Serial number is the 1-based position, not a task field.
			holder.tv_serial_num.setText((position + 1) + "");

			holder.tv_truename = (TextView) view.findViewById(R.id.tv_truename);
			// The name is shown only when the task has one.
			if (task != null && !StringHelper.isEmpty(task.getDelivery_name()))
				holder.tv_truename.setText(task.getDelivery_name());

			holder.tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
			holder.tv_order_id.setText("(" + task.getOrder_id() + ")");

			holder.tv_alram_date = (TextView) view.findViewById(R.id.tv_alram_date);
			holder.tv_receive_time = (TextView) view.findViewById(R.id.tv_receive_time);

			// "00-00" counts as no appointment, so the row falls back to date_time.
			if (task != null && !StringHelper.isEmpty(task.getAppointment_date())
					&& !task.getAppointment_date().equals("00-00"))
			{
				String alarm_date = task.getAppointment_date();
				// Only a value containing a space is shortened. For "yyyy-MM-dd HH:mm" dated today
				// the part after the space ("HH:mm") remains; on any other day characters 5–6 and
				// 8–9 give "MM-dd". A value without a space is shown unchanged.
				if (alarm_date.split(" ").length > 1)
				{
					if (DateTimeUtil.isToday(alarm_date, "yyyy-MM-dd"))
					{
						alarm_date = alarm_date.split(" ")[1];
					} else
					{
						alarm_date = alarm_date.substring(5, 7) + "-"
								+ alarm_date.substring(8, 10);
					}
				}
				// The appointment and receive-time views are exclusive: one visible, the other
				// gone.
				holder.tv_alram_date.setVisibility(View.VISIBLE);
				holder.tv_receive_time.setVisibility(View.GONE);
				holder.tv_alram_date.setText(alarm_date);
			} else
			{
				holder.tv_alram_date.setVisibility(View.GONE);
				holder.tv_receive_time.setVisibility(View.VISIBLE);
				holder.tv_receive_time.setText(task.getDate_time());
			}
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.tv_address.setText(task.getAddress());

			view.setTag(holder);
			// Stored so the next getView for this position skips inflation and binding.
			viewMaps.put(position, view);
		} else
		{
			view = viewMaps.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	class ViewHolder
	{
		TextView tv_letter_category;// "A"
		View line_letter;

		TextView tv_serial_num;// "1"
		TextView tv_truename;
		TextView tv_order_id;
		TextView tv_alram_date; // "12:00"
		TextView tv_address;// 收货地址
		TextView tv_receive_time;// 接单时间，用于和预约时间以状态做区分
	}
}
