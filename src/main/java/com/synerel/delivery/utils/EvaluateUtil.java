/*
 * Requests the server evaluation for one order. It builds the orders_evaluateOrderAfter URL with
 * the session id and order number and returns the body of the GET response.
 */
package com.synerel.delivery.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EvaluateUtil {

	public static String evaluate(Context context, String order_num) {
		String jsonData = "";
		List<String> paramList = new ArrayList<String>();
		paramList.add("PHPSESSID=" + PreferencesUtils.getSession(context));
		paramList.add("oid=" + order_num);
		String url = UrlUtil.getURL("ac=orders_evaluateOrderAfter", paramList);
		try {
			HttpUtil httpUtil = new HttpUtil();
			jsonData = httpUtil.doGet(context, url);
		} catch (Exception e) {
			// A failed request is only printed, so the caller receives an empty string.
			e.printStackTrace();
		}
		return jsonData;
	}
}
