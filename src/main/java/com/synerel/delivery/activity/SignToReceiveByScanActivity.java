/*
 * Camera-based order scanning for signing receipt, built on CaptureActivity, whose capture setup
 * runs through initCapture in onCreate. onCreate registers a receiver for screen-off, screen-on
 * and user-present broadcasts, and onDestroy unregisters it, so it stays registered for the whole
 * life of the activity. A button opens manual order-number entry. The finish listener sends a
 * decoded DeliveryTask to the receive/evaluate detail screen and finishes this activity.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.synerel.delivery.R;
import com.synerel.delivery.decoding.CaptureActivityHandler;
import com.synerel.delivery.decoding.InactivityTimer;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

public class SignToReceiveByScanActivity extends CaptureActivity implements	SurfaceHolder.Callback {

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private CaptureActivityHandler handler;
	private TextView txtResult;
	private TextView tv_result_num;
	/**
	 * Count shown in tv_result_num; each setResultNum call adds one.
	 */
	private int result_num = 0;
	private View ll_order_fixing ,rl_scanner;
	private EditText tv_order_num;
	private boolean ifScanMode = true;
	private Button  btn_fix_to, btn_byfigure;
	/**
	 * Set to this in onCreate so the anonymous listeners can start activities.
	 */
	private Context mContext;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orders_scanning);

		mContext = this;

		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		
		page = 3;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		screenBroadcastReceiver = new ScreenBroadcastReceiver();
		// Stays registered while the activity is paused, because only onDestroy undoes this
		// registration.
		registerReceiver(screenBroadcastReceiver, filter);//注册广播
		
		hasSurface = false;
		
		initCapture();
		
		initViews();
	}
	
	private void initViews(){
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back icon may be missing from the layout, so it is checked first; when present, it
		// is made visible and finishes this activity.
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}
		
		setTitle(this, R.string.scan_order_to_sign);
		
		btn_byfigure = (Button) findViewById(R.id.btn_byfigure);
		btn_byfigure.setVisibility(View.VISIBLE);
		btn_byfigure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SignToReceiveByInputNumManualActivity.class);
				// This screen is not finished here, so leaving manual entry returns to the camera
				// scanner.
				startActivity(intent);
				
			}
		});
		findViewById(R.id.ll_result_num).setVisibility(View.GONE);
		rl_scanner = findViewById(R.id.rl_scanner);
		ll_order_fixing = findViewById(R.id.ll_order_fixing);
		
		tv_order_num = (EditText) findViewById(R.id.tv_order_num);

		// The cast below only works if the result handed to this listener is a DeliveryTask.
		setOnScanFinishListener(new OnScanFinishListener() {
			
			@Override
			public void onScanFinish(Object result) {
				DeliveryTask dt = (DeliveryTask) result;
				Intent intent = new Intent(mContext, DetailToReceiveEvaluate.class);
				intent.putExtra("key_order", dt);
				startActivity(intent);
				// 关闭当前Activity
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	@Override
	protected void onPause() {
		VLog.i(getClass().getSimpleName(), "-------------------onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		VLog.i(getClass().getSimpleName(), "-------------------onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		VLog.i(getClass().getSimpleName(), "-------------------onDestroy");
		super.onDestroy();
		unregisterReceiver(screenBroadcastReceiver);
	}

	@Override
	public void setResultNum() {
		// Increments before displaying, so the first call shows 1.
		this.result_num++;
		tv_result_num.setText(result_num+"");
		tv_result_num.invalidate();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}
}
