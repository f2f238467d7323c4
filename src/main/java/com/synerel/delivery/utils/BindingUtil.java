/*
 * Binds an order number to the logged-in session through an HTTP GET, then turns the server's
 * result code into a toast and a success flag.
 */
package com.synerel.delivery.utils;

import android.content.Context;

import com.synerel.delivery.R;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class BindingUtil {
	public static String binding(Context context, String order_num) {
		String result = "";

		List<String> params = new ArrayList<String>();
		params.add("PHPSESSID=" + PreferencesUtils.getSession(context));
		params.add("oid=" + order_num);
		// The query carries the stored session and the order id, for example oid=123 next to
		// PHPSESSID.
		String URL = UrlUtil.getURL("ac=orders_deliveryOrderBound", params);
		try {
			HttpUtil httpUtil = new HttpUtil();
			result = httpUtil.doGet(context, URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean bindingValidate(Context context, String code) {
		// code must not be null, since equals is called on it.
		if (code.equals("ORDERID_IS_EMPTY")) {
			ToastManager.show(context, context.getString(R.string.order_is_empty));
			return false;
		} else if (code.equals("USER_NOT_LOGIN")) {
			ToastManager.show(context,
					context.getString(R.string.user_not_login));
			return false;
		} else if (code.equals("ORDERID_EXISTS")) {
			ToastManager.show(context,
					context.getString(R.string.orderid_exists));
			return false;
		} else if (code.equals("NEW_BOUND_SUCCESS")) {
			ToastManager.show(context,
					context.getString(R.string.new_bound_success));
			return true; // 新绑定成功
		} else if (code.equals("RESET_BOUND_SUCCESS")) {
			ToastManager.show(context,
					context.getString(R.string.reset_bound_success));
			return true;// 重绑定成功
		} else if (code.equals("CHANGE_BOUND_SUCCESS") || code.equals("SUCCESS")) {
			return true;
		} else {
			return false;
		}
	}
}
