/*
 * Plain holder of one location fix: a type code, a city name, an address and the coordinates, each
 * with a getter and setter that do no checks.
 */
package com.synerel.delivery.activity.location;

/**
 * 定位结果: filled by LocationUtil, saved to and read from preferences by PreferencesUtils.
 */
public class MyLocation {

	// 定位类型, as BDLocation.getLocType()
	private int locType;
	// 城市
	private String cname;
	private String address;
	/**
	 * Latitude and longitude stay 0.0 until set, so an unfilled location reads as the point 0,0.
	 */
	private double latitude;
	private double longitude;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
