// Stand-in for the Baidu location SDK: start() delivers one fix, the device position in
// {@link #current}, to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The position the device reports; a run sets it to play the device. */
	public static BDLocation current = new BDLocation(BDLocation.TypeGpsLocation, "北京市",
			"北京市东城区示例路1号", 39.915, 116.404);

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(current);
			}
		});
	}
}
