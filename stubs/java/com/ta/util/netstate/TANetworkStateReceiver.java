// Stand-in for the ThinkAndroid library: on each connectivity change, tells every registered
// observer whether the active network is connected and of which kind.
package com.ta.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class TANetworkStateReceiver extends BroadcastReceiver {
	private static final List<TANetChangeObserver> observers = new ArrayList<TANetChangeObserver>();

	public static void registerObserver(TANetChangeObserver observer) {
		if (!observers.contains(observer))
			observers.add(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			return;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		for (TANetChangeObserver o : new ArrayList<TANetChangeObserver>(observers)) {
			if (info != null && info.isConnected())
				o.onConnect(info.getType() == ConnectivityManager.TYPE_WIFI ? TANetWorkUtil.netType.wifi
						: "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? TANetWorkUtil.netType.CMWAP
								: TANetWorkUtil.netType.CMNET);
			else
				o.onDisConnect();
		}
	}
}
