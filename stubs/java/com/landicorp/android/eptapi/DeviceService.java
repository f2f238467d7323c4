// Stand-in for the Landi POS SDK: the device service session; login always succeeds.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {

	public static void login(Context context)
			throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
	}

	public static void logout() {
	}
}
