/*
 * Logs one info line through VLog for each broadcast it receives and takes no other action.
 */
package com.synerel.delivery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.delivery.utils.VLog;

public class NetWorkListenReceiver extends BroadcastReceiver {
	public static boolean netWorkChangeFlag = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		VLog.i("NetWorkListenReceiver", "------------------NetWorkListenReceiver.onReceive");
	}

}
