/*
 * Shows the city of each received location in the given TextView; the two-argument form also keeps
 * a city field, which is overwritten only when it already holds a non-null value.
 */
package com.synerel.delivery.activity.location;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyCityLocationListener implements BDLocationListener {

	private TextView tv;
	private String city;

	public MyCityLocationListener(TextView tv) {
		this.tv = tv;
	}

	public MyCityLocationListener(TextView tv, String city) {
		this.tv = tv;
		this.city = city;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		tv.setText(location.getCity());
		if (city != null) {
			city = location.getCity();
		}
	}
}
