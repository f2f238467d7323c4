// Stand-in for the Baidu map SDK: the map controller. It reports "loaded" on the main thread once a
// callback is set, keeps the markers added, and lets a run tap one (performMarkerClick).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker m = new Marker();
		markers.add(m);
		return m;
	}

	public void showInfoWindow(InfoWindow window) {
	}

	/** Taps the index-th marker added, as a user would. */
	public boolean performMarkerClick(int index) {
		return markerClickListener != null && markerClickListener.onMarkerClick(markers.get(index));
	}
}
