package com.synerel.delivery.utils;

import android.util.Log;

import com.synerel.delivery.BuildConfig;

/**
 * Log wrapper. The tag may be a String, a Class or any object (its simple class name is used).
 */
public class VLog {

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		return tag == null ? "VLog" : tag.getClass().getSimpleName();
	}
}
