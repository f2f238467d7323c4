package com.synerel.delivery.activity.device;

import android.content.Context;

/**
 * Base of the Landi POS device helpers (ScannerLandi): keeps the context and tells the screen
 * when the device service has crashed, so it can log in to the service again.
 */
public abstract class AbstractLandi {

	protected Context mContext;

	public AbstractLandi(Context ctx) {
		mContext = ctx;
	}

	protected abstract void onDeviceServiceCrash();
}
