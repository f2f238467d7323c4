/*
 * Classifies the running device by the prefix of Build.ID, falling back to MOBILE for any build it
 * does not recognise.
 */
package com.synerel.delivery.bean;

import android.os.Build;

import com.synerel.delivery.utils.VLog;

public enum AIO {
	LAND, UROVO, NEWLAND, MOBILE;
	
	private static final String TAG = AIO.class.getSimpleName();

	public static AIO getAIOType() {
		AIO type = MOBILE;

		String board = Build.ID;
		VLog.i(TAG, "一体机Build Id = " + board);
		// Only prefixes are compared, so any build ID that starts with these strings matches.
		if (board.startsWith("JDQ39")) {
			type = LAND;
		} else if (board.startsWith("SQ26")) {
			type = UROVO;
		} else {
			type = MOBILE;
		}

		return type;
	}
}
