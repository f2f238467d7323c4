package com.synerel.delivery.utils;

import android.content.Context;
import android.os.Environment;

public class Utils {

	public static boolean notNull(Object o) {
		return o != null;
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	/** The external storage root. */
	public static String getSdCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The screen width in px. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
