/*
 * Waybill-number scanner built on CaptureActivity. It sets page to 4, uses its own layout and
 * hides the result-count area before initCapture starts scanning. The back key finishes the screen
 * through AppManager.
 */
package com.synerel.delivery.activity.oxo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.CaptureActivity;
import com.synerel.delivery.manager.AppManager;

/**
 * 扫描运单号
 * 
 */
public class ScanActivity extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Set before initCapture is called.
		page = 4;
		setContentView(R.layout.activity_scan_pickup);
		showBackBtn(this);
		setTitle(this, "扫描运单号");
		findViewById(R.id.ll_result_num).setVisibility(View.GONE);
		initCapture();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up returns true, so all key-up events are consumed here, not just back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity();
		}
		return true;
	}

}
