// Stand-in for the Baidu map SDK: a camera change for BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	MapStatusUpdate() {
	}
}
