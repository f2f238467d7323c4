package com.synerel.delivery.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtil {

	/** Puts the drawable beside the text: side 0 left, 1 top, 2 right, 3 bottom. */
	public static void setTextDrawable(Context context, TextView tv, int drawableRes, int side) {
		Drawable[] drawables = new Drawable[4];
		drawables[side] = context.getResources().getDrawable(drawableRes);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/** Makes a ListView inside a ScrollView tall enough for all its rows, plus extra px. */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		listView.setLayoutParams(params);
	}
}
