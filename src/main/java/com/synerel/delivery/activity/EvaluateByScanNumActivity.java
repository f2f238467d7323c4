/*
 * Shows the barcode-scanning screen for delivery evaluation, building on CaptureActivity and
 * adding a back button, a button that switches to manual number entry, and a screen-state
 * broadcast receiver. onCreate sets the layout before initCapture and initViews look up views, and
 * it registers the receiver that onDestroy later unregisters, so both calls stay paired over the
 * activity's life. setResultNum raises a counter by one on each call and writes it to a TextView.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

public class EvaluateByScanNumActivity extends CaptureActivity implements
		SurfaceHolder.Callback {
	/**
	 * Kept null until a handler is assigned; the capture code can use that to tell whether
	 * decoding has started.
	 */
	private CaptureActivityHandler handler;
	/**
	 * Starts false on every creation because no preview surface exists until the SurfaceHolder
	 * callback reports one.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private static final float BEEP_VOLUME = 0.1f;
	private ViewfinderView viewfinderView;
	private TextView txtResult;
	private TextView tv_result_num;
	private EditText tv_order_num;
	private Context mContext;
	//扫描件数
	private int result_num = 0;
	private View rl_scanner;
	private View ll_order_fixing;
	private Button btn_byfigure;
	private Button btn_fix_to;
	/**
	 * Starts in scan mode. The panels looked up in initViews (rl_scanner, ll_order_fixing) are the
	 * views a mode switch would show or hide.
	 */
	private boolean ifScanMode = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_scanning);
		mContext = this;

		// Registered with AppManager so that the back button's finishActivity call can close this
		// screen.
		AppManager.getAppManager().addActivity(this);

		super.page = 2;

		// 注册屏幕广播监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		screenBroadcastReceiver = new ScreenBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy. Registering again without that call would
		// leak a receiver on each creation.
		registerReceiver(screenBroadcastReceiver, filter);
		hasSurface = false;
		// Runs after setContentView so the capture setup can find the layout's preview and
		// viewfinder views.
		super.initCapture();
		initViews();
	}

	private void initViews() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Capture is stopped before the activity is finished, so the camera is
					// released while the view is still alive.
					finishCapture();
					AppManager.getAppManager().finishActivity();
				}
			});
		}

		this.setTitle(this, R.string.delivery_evaluate);

		btn_byfigure = (Button) findViewById(R.id.btn_byfigure);
		btn_byfigure.setVisibility(View.VISIBLE);
		btn_byfigure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens manual entry on top of this screen, which stays in the back stack.
				Intent intent = new Intent(mContext, EvaluateByInputNumManualActivity.class);
				startActivity(intent);
			}
		});

		// Hides the running-count row, so this screen does not show the scan count.
		findViewById(R.id.ll_result_num).setVisibility(View.GONE);
		rl_scanner = findViewById(R.id.rl_scanner);
		ll_order_fixing = findViewById(R.id.ll_order_fixing);
		tv_order_num = (EditText) findViewById(R.id.tv_order_num);
	}

	@Override
	public void setResultNum() {
		// Each call adds one. For example, three calls take the count from 0 to 3 and display "3".
		result_num++;
		tv_result_num.setText(result_num + "");
		tv_result_num.invalidate();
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

}
