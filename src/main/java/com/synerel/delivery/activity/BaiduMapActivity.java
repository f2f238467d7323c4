/*
 * Shows the addresses of one or more delivery tasks as markers on a Baidu map. onCreate reads the
 * task list from the intent, chooses single or multiple mode, sets up the map and geocoder, sets
 * the user's position from the saved location and geocodes the first address. Geocoding runs as a
 * chain: each result callback adds a marker for dtlist.get(index) and then starts the request for
 * the next index, so only one request is in flight at a time. Each marker carries a Bundle that
 * the marker click handler reads to show an info window. Lifecycle calls are forwarded to the
 * MapView.
 */
package com.synerel.delivery.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.PreferencesUtils;

import java.util.List;

public class BaiduMapActivity extends BaseActivity {

	MapView mMapView;
	BaiduMap mBaiduMap;

	/**
	 * Cleared by loadedCallback once the map has finished loading.
	 */
	boolean isLoading = true;

	/**
	 * Stays true unless the intent's list has more than one task. It selects the zoom level in
	 * init and whether every marker recentres the map.
	 */
	boolean isSingle = true;
	/**
	 * In multiple mode, only the first marker found moves the view.
	 */
	boolean  isFirst = true;
	List<DeliveryTask> dtlist;
	/**
	 * City from the saved location; geocoding is skipped while it is null.
	 */
	String city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_baidumap);
		dtlist = (List<DeliveryTask>) getIntent().getSerializableExtra(
				"dtlist");
		// A list of zero or one task keeps single mode.
		if (dtlist != null && dtlist.size() > 1) {
			isSingle = false;
		}
		// Must run after isSingle is set, because init picks the zoom from it, and before
		// startGeoCode, which needs mSearch.
		init();
		MyLocation location = PreferencesUtils.getLocation(this);
		city = location.getCname();

		MyLocationData locData = new MyLocationData.Builder()
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Starts the chain at index 0.
		startGeoCode(dtlist.get(index).getAddress());
	}

	BaiduMap.OnMapLoadedCallback loadedCallback = new BaiduMap.OnMapLoadedCallback() {
		@Override
		public void onMapLoaded() {
			isLoading = false;
		}
	};
	GeoCoder mSearch;
	/**
	 * Position in dtlist of the address being geocoded; the result callback attributes each result
	 * to this task and then advances it.
	 */
	int index = 0;
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null){
				if( result.error != SearchResult.ERRORNO.NO_ERROR){
					
				}
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null){
				if( result.error != SearchResult.ERRORNO.NO_ERROR){
				}
			}
			// 地址解析获得的经纬度
			LatLng ll = result.getLocation();
			// When no location is found, no marker is added, but the chain below still moves on.
			if (ll != null) {
				// 标记图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				// 设置经纬度在地图上显示
				OverlayOptions option = new MarkerOptions().position(ll).icon(
						bitmap);
				Marker marker = (Marker) mBaiduMap.addOverlay(option);
				Bundle b = new Bundle();
				// 把信息附加到标记上
				DeliveryTask dt = dtlist.get(index);
				b.putString("addr", dt.getAddress());
				b.putDouble("latitude", ll.latitude);
				b.putDouble("longitude", ll.longitude);
				b.putString("name", dt.getDelivery_name());
				b.putString("mobile", dt.getDelivery_mobile());
				// onMarkerClick reads this Bundle back to build the info window.
				marker.setExtraInfo(b);
				// 如果为单个 ，视角移动到标记点位置
				if (isSingle) {
					// Single mode centres on its only marker.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				} else {
					// 多个标记点
					// 第一个视角移动到标记点
					if (isFirst) {
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						isFirst = false;
					}
				}
			}
			// With three tasks, indexes 0, 1 and 2 are geocoded in turn, and at index 2 the test 2
			// < 2 fails and the chain stops. Single mode never advances.
			if (!isSingle && index < dtlist.size() - 1) {
				index++;
				// 重新执行gecode
				startGeoCode(dtlist.get(index).getAddress());
			}
		}
	};
	private void startGeoCode(String addr) {
		// With no city no request is sent, so no callback arrives and the chain ends here.
		if(city != null){
			mSearch.geocode(new GeoCodeOption()
		    .city(city).address(addr));
		}
	}

	// 初始化控件参数
	private void init() {
		setTitle(this, "查看地图");
		showBackBtn(this);
		// 获取百度地图控件
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 显示模式：普通
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 显示建筑
		mBaiduMap.setBuildingsEnabled(true);
		// 判断是根据多地址还是单个地址进行缩放比例
		if (isSingle) {
			// Zoom 19 shows a close view of one address; 15 in multiple mode shows a wider area.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(19).build()));
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		}
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Registered before onCreate issues its first geocode, so no result is missed.
		mSearch.setOnGetGeoCodeResultListener(listener);

		// 地图定位按钮
		Button map_mode_loc_btn = (Button) findViewById(R.id.map_mode_loc_btn);
		map_mode_loc_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the saved location again on each click rather than reusing the one from
				// onCreate.
				MyLocation location = PreferencesUtils
						.getLocation(BaiduMapActivity.this);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		});
		// 设置地图加载完毕回调
		mBaiduMap.setOnMapLoadedCallback(loadedCallback);

		// 标记点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// 获取标记所带的信息
				System.out.println("点击的是：");
				Bundle b = marker.getExtraInfo();
				System.out.println(b.getString("addr"));
				System.out.println(b.getDouble("latitude"));
				System.out.println(b.getDouble("longitude"));
				System.out.println(b.getString("name"));
				System.out.println(b.getString("mobile"));
				// A plain button showing only the address serves as the info window's view.
				Button button = new Button(getApplicationContext());
				button.setText(b.getString("addr"));
				button.setTextColor(Color.WHITE);
				// 显示的气泡背景
				button.setBackgroundResource(R.drawable.toolbar_bg_black);

				LatLng ll = new LatLng(b.getDouble("latitude"),
						b.getDouble("longitude"));

				// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
	}

	// 生命周期管理
	@Override
	protected void onDestroy() {
		// Both the geocoder and the map view are released before super.onDestroy.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must get the activity's resume and pause calls so its rendering follows the
		// activity's lifecycle.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
