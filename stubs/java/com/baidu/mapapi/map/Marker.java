// Stand-in for the Baidu map SDK: a marker on the map, carrying the caller's extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {
	private Bundle extraInfo;

	Marker() {
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
