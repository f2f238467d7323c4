// Stand-in for the Landi POS SDK: the device service session; login always succeeds (loggedIn tells a run).
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {
	public static boolean loggedIn;

	public static void login(Context context)
			throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
		loggedIn = true;
	}

	public static void logout() {
		loggedIn = false;
	}
}
