package com.synerel.delivery.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class CommonUtils {

	/** Whether the main screen still has to check for a new version in this process. */
	public static boolean IF_CHECK_UPDATE = true;

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Calls the public method methodName(paramTypes) on the activity context with args; null
	 * paramTypes means a method without parameters. Failures are only logged.
	 */
	public static void invokeActivityMethod(Context context, String methodName, Class[] paramTypes, Object... args) {
		try {
			if (paramTypes == null) {
				paramTypes = new Class[0];
				args = new Object[0];
			}
			Method method = context.getClass().getMethod(methodName, paramTypes);
			method.invoke(context, args);
		} catch (Exception e) {
			VLog.e(CommonUtils.class, "invoke " + methodName + " failed: " + e);
		}
	}

	public static boolean notNull(Object o) {
		return o != null;
	}
}
