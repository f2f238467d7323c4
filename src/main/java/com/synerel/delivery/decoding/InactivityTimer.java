package com.synerel.delivery.decoding;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the activity after 5 minutes without activity, so an idle scan screen does not keep the
 * camera running. Each onActivity starts the 5 minutes again.
 */
public final class InactivityTimer {

	private static final long								INACTIVITY_DELAY_MINUTES	= 5L;

	private static final ScheduledExecutorService			timer						= Executors
			.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "InactivityTimer");
				t.setDaemon(true);
				return t;
			});
	/**
	 * The pending finish per activity. A capture screen builds a new timer on every initCapture
	 * without shutting the old one down, so the newest timer replaces the older ones' countdown.
	 */
	private static final Map<Activity, ScheduledFuture<?>>	pending						= new HashMap<Activity, ScheduledFuture<?>>();

	private final Activity									activity;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		synchronized (pending) {
			shutdown();
			pending.put(activity, timer.schedule(() -> activity.runOnUiThread(activity::finish),
					INACTIVITY_DELAY_MINUTES, TimeUnit.MINUTES));
		}
	}

	public void shutdown() {
		synchronized (pending) {
			ScheduledFuture<?> future = pending.remove(activity);
			if (future != null) {
				future.cancel(false);
			}
		}
	}
}
