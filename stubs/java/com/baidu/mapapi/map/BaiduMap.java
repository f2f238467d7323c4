// Stand-in for the Baidu map SDK: the map controller. It reports "loaded" on the main thread once a
// callback is set, keeps the camera, the markers added and the info window shown, and lets a run tap a
// marker (performMarkerClick) and read the markers and the info window.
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
	private MapStatus status = new MapStatus(null, 12);
	private InfoWindow infoWindow;

	BaiduMap() {
	}

	public void setMapType(int type) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public MapStatus getMapStatus() {
		return status;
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
		Marker m = new Marker(((MarkerOptions) options).position);
		markers.add(m);
		return m;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	/** The markers added so far, in order. */
	public List<Marker> markers() {
		return new ArrayList<Marker>(markers);
	}

	/** The info window shown last, or null. */
	public InfoWindow shownInfoWindow() {
		return infoWindow;
	}

	/** Taps the index-th marker added, as a user would. */
	public boolean performMarkerClick(int index) {
		return markerClickListener != null && markerClickListener.onMarkerClick(markers.get(index));
	}
}
