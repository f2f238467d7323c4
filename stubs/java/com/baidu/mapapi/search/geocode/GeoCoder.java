// Stand-in for the Baidu map SDK: address lookup. An address resolves, on the main thread, to a
// point near the device position (LocationClient.current), offset by a hash of city and address,
// so the same address always gives the same point; an empty address is not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		LatLng ll = null;
		if (!TextUtils.isEmpty(option.address)) {
			BDLocation here = LocationClient.current;
			int h = (option.city + "|" + option.address).hashCode();
			ll = new LatLng(here.getLatitude() + (h % 1000) / 1e5, here.getLongitude() + ((h / 1000) % 1000) / 1e5);
		}
		final GeoCodeResult result = new GeoCodeResult(ll);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
