// Stand-in for the Baidu map SDK: a camera state of the map.
package com.baidu.mapapi.map;

public class MapStatus {

	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
