package com.synerel.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.utils.CommonUtils;

import java.util.List;

/**
 * Drop-down list of names under the title (layout popupwindow_listview). Row 0 is a
 * non-clickable "请选择" header, so the item at list index i is at position i + 1.
 */
public class MorePopupWindow extends PopupWindow {

	private final ListView listview;

	public MorePopupWindow(Activity activity, Context context, List<String> items) {
		super(activity);
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview, null);
		listview = (ListView) view.findViewById(R.id.listview);
		TextView header = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, listview, false);
		header.setText("请选择");
		listview.addHeaderView(header, null, false);
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setContentView(view);
		// Placed by the callers 10% of the screen width from the left, so 80% keeps it centred.
		setWidth((int) (CommonUtils.getScreenWidth(context) * 0.8));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_short_window);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnItemListener(AdapterView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}
}
