/*
 * Reads the current Wi-Fi and mobile network states on each broadcast and sorts them into three
 * cases: only mobile connected, neither connected, or Wi-Fi connected. None of the branches runs
 * any code.
 */
package com.synerel.delivery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo mobileInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// Mobile info can be null on devices without mobile data; gprs is then null and only the
		// Wi-Fi branch can match.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo info = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == gprs) {
			// 仅移动网络已连接
		} else if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != gprs) {
			// wifi与移动网络均未连接
		} else if (wifi != null && NetworkInfo.State.CONNECTED == wifi && info.isConnected()) {
			// wifi已连接
		}

	}

}
