// Stand-in for the Landi POS SDK: the built-in scanner. start(timeout) arms it; a run plays a scan
// with simulateScan(barcode), which reaches the listener on the main thread; an armed scanner with
// no scan reports timeout (3) after the timeout.
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

public class InnerScanner {

	public interface OnScanListener {
		void onScanSuccess(String barcode);

		void onScanFail(int reason);

		void onCrash();
	}

	private static final InnerScanner INSTANCE = new InnerScanner();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnScanListener listener;
	private boolean armed;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (armed && listener != null) {
				armed = false;
				listener.onScanFail(3);
			}
		}
	};

	public static InnerScanner getInstance() {
		return INSTANCE;
	}

	public void setOnScanListener(OnScanListener listener) {
		this.listener = listener;
	}

	public void start(int timeoutSeconds) {
		armed = true;
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, timeoutSeconds * 1000L);
	}

	public void stop() {
		armed = false;
		handler.removeCallbacks(timeout);
	}

	/** Stops reporting; the listener stays, since the app arms the scanner again after onResume. */
	public void stopListen() {
		stop();
	}

	/** Plays a scan: an armed scanner hands the barcode to its listener on the main thread. */
	public static void simulateScan(final String barcode) {
		INSTANCE.handler.post(new Runnable() {
			@Override
			public void run() {
				if (INSTANCE.armed && INSTANCE.listener != null) {
					INSTANCE.stop();
					INSTANCE.listener.onScanSuccess(barcode);
				}
			}
		});
	}
}
