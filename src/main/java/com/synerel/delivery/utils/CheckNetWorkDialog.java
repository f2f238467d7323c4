package com.synerel.delivery.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "network unavailable" dialog, offering the system's network settings.
 */
public class CheckNetWorkDialog {

	/** The dialog last shown; dismissed by MyApplication when the network comes back. */
	public static Dialog dialog;

	/**
	 * Shows the dialog on the given activity, unless it is already showing.
	 */
	public static void checkNetworkState(final Context context) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(context).setTitle("网络提示")
				.setMessage("当前网络不可用,请检查网络设置")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null).show();
	}
}
