/*
 * Binds a list of Pickup items to rows that show sender, pending count and address. A letter
 * header and line appear above a row only when its letter differs from the previous row's letter.
 * Because of this, the list must already be ordered so that equal letters are adjacent, or one
 * letter gets several headers. Reused row views keep their child views in a ViewHodler tag.
 */
package com.synerel.delivery.activity.oxo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;

import java.util.List;

public class PickUpAdapter extends BaseAdapter {

	List<Pickup> data;
	Activity context;
	LayoutInflater li;

	/**
	 * getView inflates through li, which only the constructor taking an Activity sets.
	 */
	public PickUpAdapter() {
	}

	public PickUpAdapter(List<Pickup> data) {
		this.data = data;
	}

	public PickUpAdapter(List<Pickup> data, Activity context) {
		this.data = data;
		this.context = context;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		Pickup pick = data.get(position);
		// 返回每个item的首字母
		String letter = pick.getLetter();
		// A new row is inflated and its child views cached in a holder; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = li.inflate(R.layout.item_pickup_oxo, null);
			holder.tvSender = (TextView) convertView
					.findViewById(R.id.item_pick_tv_sender);
			holder.tvUnPickCount = (TextView) convertView
					.findViewById(R.id.item_pick_tv_unpickcount);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.item_pick_tv_address);

			holder.tv_letter_category = (TextView) convertView
					.findViewById(R.id.tv_letter_category);
			holder.line_letter = convertView.findViewById(R.id.line_letter);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// 根据item的首字母为非控件赋值
		if (position == 0) {
			holder.tv_letter_category.setVisibility(View.VISIBLE);
			holder.tv_letter_category.setText(letter);
			holder.line_letter.setVisibility(View.VISIBLE);
		} else {
			String lastLetter = data.get(position - 1).getLetter();
			if (letter.equals(lastLetter)) {
				// The header must be hidden explicitly, because a recycled row may still show one
				// from its earlier use.
				holder.tv_letter_category.setVisibility(View.GONE);
				holder.line_letter.setVisibility(View.GONE);
			} else {
				holder.tv_letter_category.setVisibility(View.VISIBLE);
				holder.tv_letter_category.setText(letter);
				holder.line_letter.setVisibility(View.VISIBLE);
			}
		}
		holder.tvSender.setText("寄件人:" + data.get(position).sender_name);
		holder.tvUnPickCount.setText("待揽收:" + data.get(position).wait_picks);
		holder.tvAddress.setText("揽收地址:" + data.get(position).sender_addr);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodler {
		TextView tvSender;
		TextView tvUnPickCount;
		TextView tvAddress;
		TextView tv_letter_category;
		View line_letter;

	}
}
