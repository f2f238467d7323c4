/*
 * Starts repeating device location through the location SDK and stores each fix. saveBDLocation
 * must be called first: it keeps the context that the listener later passes to PreferencesUtils,
 * registers the listener, applies the options from setLocationOption and starts the client. Each
 * callback appends a coordinate line to a file through FileUtil when a city is known. It then
 * saves a MyLocation to preferences and keeps the raw fix in mLocation.
 */
package com.synerel.delivery.activity.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.VLog;

public class LocationUtil {
	private Context mContext;
	boolean isLocationFinish = false;
	MyCityLocationListener myListener = new MyCityLocationListener();
	LocationClient mLocationClient = null;
	BDLocation mLocation = null;

	/**
	 * Static, so any LocationClient can be set up the same way; GPS is enabled and address and
	 * heading are requested, which the listener relies on for getCity and getAddrStr.
	 */
	public static void setLocationOption(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(30000);// 设置发起定位请求的间隔时间

		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	public void saveBDLocation(Context context) {
		mContext = context;
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption(mLocationClient);
		// Reset before start so the flag only turns true after a callback for this run.
		isLocationFinish = false;
		mLocationClient.start();
	}

	/**
	 * Private inner listener, separate from the package's public class of the same name; it writes
	 * to this object's fields.
	 */
	private class MyCityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			VLog.i(this, "----location city: " + location.getCity());
			if (!TextUtils.isEmpty(location.getCity())) {
				System.out.println("定位到：" + location.getAddrStr());
				StringBuffer buffer = new StringBuffer();
				// Each record has the form longitude,latitude,epoch millis plus a newline, e.g.
				// 116.4,39.9,1700000000000.
				buffer.append(location.getLongitude()).append(",");
				buffer.append(location.getLatitude()).append(",");
				buffer.append(System.currentTimeMillis()).append("\n");
				FileUtil.writeLocation2Sd(buffer.toString());
			}
			// Runs even when the city is empty, so preferences are overwritten by every fix,
			// including ones without an address.
			isLocationFinish = true;
			MyLocation myLocation = new MyLocation();
			myLocation.setLocType(location.getLocType());
			myLocation.setCname(location.getCity());
			myLocation.setAddress(location.getAddrStr());
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
			PreferencesUtils.saveLocation(mContext, myLocation);
			location.getLongitude();
			mLocation = location;
		}
	}
}
