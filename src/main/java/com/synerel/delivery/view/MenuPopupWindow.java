package com.synerel.delivery.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.ModifyPwdActivity;
import com.synerel.delivery.activity.MsgCenterActivity;
import com.synerel.delivery.activity.MyInfoActivity;
import com.synerel.delivery.activity.OfflineReceiveTaskActivity;
import com.synerel.delivery.activity.WebViewActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.utils.VConfig;

/**
 * The home screen's "more" menu (layout top). Each item opens its screen itself, then passes the
 * click to the caller's listener. Logout is handed back through LogoutOperate.
 */
public class MenuPopupWindow extends PopupWindow {

	public interface LogoutOperate {
		void logout();
	}

	private LogoutOperate logoutOperate;

	public MenuPopupWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.top, null);
		View.OnClickListener onItem = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_my_info:
					context.startActivity(new Intent(context, MyInfoActivity.class));
					break;
				case R.id.ll_msg_center:
					context.startActivity(new Intent(context, MsgCenterActivity.class));
					break;
				case R.id.ll_modify_pwd:
					context.startActivity(new Intent(context, ModifyPwdActivity.class));
					break;
				case R.id.ll_offlineReceive:
					context.startActivity(new Intent(context, OfflineReceiveTaskActivity.class));
					break;
				case R.id.ll_help_center:
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("webview_url", RequestUtil.getURL_HELP_CENTER());
					intent.putExtra("title_key", "帮助中心");
					context.startActivity(intent);
					break;
				case R.id.ll_logout:
					if (logoutOperate != null) {
						logoutOperate.logout();
					}
					break;
				case R.id.quit:
					AppManager.getAppManager().AppExit(context);
					break;
				}
				itemsOnClick.onClick(v);
			}
		};
		int[] items = { R.id.ll_my_info, R.id.ll_msg_center, R.id.ll_modify_pwd, R.id.ll_offlineReceive,
				R.id.ll_help_center, R.id.ll_logout, R.id.quit };
		for (int id : items) {
			view.findViewById(id).setOnClickListener(onItem);
		}
		// Unread messages, as the home screen last stored them.
		int count = VConfig.instance().getInt("message_new_count", 0);
		if (count > 0) {
			TextView tv_msg_count = (TextView) view.findViewById(R.id.tv_msg_count);
			tv_msg_count.setText(String.valueOf(count));
			tv_msg_count.setVisibility(View.VISIBLE);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_short_window);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setLogoutOperate(LogoutOperate logoutOperate) {
		this.logoutOperate = logoutOperate;
	}
}
