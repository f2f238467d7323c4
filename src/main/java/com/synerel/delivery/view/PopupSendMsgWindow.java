/*
 * Builds a popup from the popup_make_appointment layout with three text items: appointment,
 * contact failed and cancel. All three report to one click listener passed in by the caller. The
 * popup is 300 px wide, wraps its content's height, is focusable and has a transparent background.
 * It closes itself only when a touch is released above the pop_layout panel, and getView exposes
 * the inflated layout to callers.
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
 * 自定义的送货单底部选择弹出框
 */

public class PopupSendMsgWindow extends PopupWindow {

	private View mPopView;
	private Button btn_cancel;

	/**
	 * Because one listener serves all three items, it has to tell them apart by the clicked view's
	 * id. Closing the popup after an item is clicked is left to that listener.
	 */
	public PopupSendMsgWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.popup_make_appointment,
				null);

		TextView tv_appointment = (TextView) mPopView.findViewById(R.id.tv_appointment);
		tv_appointment.setOnClickListener(itemsOnClick);
		TextView  tv_contact_failed = (TextView) mPopView.findViewById(R.id.tv_contact_failed);
		tv_contact_failed.setOnClickListener(itemsOnClick);
		//取消
		TextView tv_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mPopView);
		// 设置弹出窗体的宽
		this.setWidth(300);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mPopView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mPopView.setOnTouchListener(new View.OnTouchListener() {

			// The event's y is measured from the top of mPopView, and getTop gives pop_layout's
			// offset inside it. With the panel at 400 px, releasing at y=250 dismisses the popup,
			// while y=500 leaves it open.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mPopView.findViewById(R.id.pop_layout).getTop(); //选择框距离弹窗顶部的高度
				int y=(int) event.getY();// 获取触点距离弹窗顶部的高度
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){//只有满足条件时才进行判断是否消失
						dismiss();
					}
				}
				// Returning true consumes every touch on the background, including ACTION_DOWN, so
				// the matching ACTION_UP is also delivered here.
				return true;
			}
		});
	}

	/**
	 * Returns the same view that was set as content, so callers can look up further child views by
	 * id.
	 */
	public View getView() {
		return this.mPopView;
	}


	
}
