/*
 * Builds a small popup from the popup_short layout with two text items, tv_auto and tv_manual,
 * both wired to one caller-supplied click listener. Its width is 30% of the display width, taken
 * when the popup is constructed. It has a transparent background and a focusable window, and it
 * dismisses itself when a touch is released above the pop_layout panel.
 */
package com.synerel.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.delivery.R;

/**
 * 发货单短信弹出层
 */

public class PopupShortWindow extends PopupWindow {

	private View mPopView;
	private Button btn_cancel;

	/**
	 * The warning suppressed here comes from the deprecated Display.getWidth call below.
	 */
	@SuppressWarnings("deprecation")
	public PopupShortWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.popup_short,
				null);
		// The width is in pixels. Multiplying by 0.3 and casting to int truncates the result: a
		// 1080 px display gives 324, and a 1000 px display gives 300.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		// Both items share one listener, which distinguishes them by view id.
		TextView tv_auto = (TextView) mPopView.findViewById(R.id.tv_auto);
		tv_auto.setOnClickListener(itemsOnClick);

		TextView  tv_manual = (TextView) mPopView.findViewById(R.id.tv_manual);
		tv_manual.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mPopView);
		// 设置弹出窗体的宽
		this.setWidth((int)(w*0.3)); 
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popup_short_window);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mPopView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mPopView.setOnTouchListener(new View.OnTouchListener() {

			// Same rule as the other popup: a release with y smaller than pop_layout's top lies
			// above the panel and dismisses the popup. Returning true consumes all background
			// touches.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mPopView.findViewById(R.id.pop_layout).getTop(); //选择框距离弹窗顶部的高度
				int y=(int) event.getY();// 获取触点距离弹窗顶部的高度
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){//只有满足条件时才进行判断是否消失
						dismiss();
					}
				}
				return true;
			}
		});
	}



	
}
