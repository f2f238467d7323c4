/*
 * Builds a wrap-content popup of six status items whose clicks all go to the one listener passed
 * in. The popup keeps no selection of its own, and nothing here dismisses it when an item is
 * clicked.
 */
package com.synerel.delivery.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.synerel.delivery.R;

/**
 * Status filter menu (layout popup_delivery_status). Every item goes to the caller's listener,
 * which tells them apart by view id.
 */
public class PopupReceiveStatusWindow extends PopupWindow {

	public PopupReceiveStatusWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_delivery_status, null);
		int[] items = { R.id.tv_all, R.id.tv_received, R.id.tv_refused, R.id.tv_getback, R.id.tv_getback_failed,
				R.id.tv_pickedup };
		for (int id : items) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with the non-null background set below, let a
		// touch outside the popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_short_window);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
