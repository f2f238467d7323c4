package com.synerel.delivery.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.synerel.delivery.R;

/**
 * Title-bar menu of the delivery task list (layout popup_mydelivery): its one item, the map,
 * goes to the caller's listener.
 */
public class MyDeliveryTaskPopupWindow extends PopupWindow {

	public MyDeliveryTaskPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_mydelivery, null);
		view.findViewById(R.id.tv_goto_baidumap).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_short_window);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
