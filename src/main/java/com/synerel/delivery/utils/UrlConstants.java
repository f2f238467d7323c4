/*
 * Holds fixed host URLs and a request action name; getAPP_HOST_URL instead reads the configured
 * "base_host" at call time.
 */
package com.synerel.delivery.utils;

import com.synerel.delivery.activity.SwitchHostActivity;

public class UrlConstants {

	public final static String ALIPAY_HOST_URL = "http://payment.example";  
	
	public final static String APP_HOST_SIGN = "http://sign.example";

	public final static String APP_HOST_URL = "http://app.example";
	public static String getAPP_HOST_URL(){
		VConfig config= VConfig.instance();
		// Falls back to SwitchHostActivity.HOST_JAVA_RELEAR when no "base_host" value is stored.
		return config.getString("base_host", SwitchHostActivity.HOST_JAVA_RELEAR);
	}
	public static final String ACTION_GET_VERSION = "index_getVersion";
}
