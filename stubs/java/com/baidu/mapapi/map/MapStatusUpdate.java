// Stand-in for the Baidu map SDK: a camera change for BaiduMap.setMapStatus/animateMapStatus: a new
// centre, or a new zoom (a whole status) that keeps the centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final MapStatus status;

	MapStatusUpdate(LatLng target, MapStatus status) {
		this.target = target;
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		return target != null ? new MapStatus(target, current.zoom)
				: new MapStatus(status.target != null ? status.target : current.target, status.zoom);
	}
}
