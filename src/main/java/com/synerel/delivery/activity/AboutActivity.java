/*
 * Shows the about screen, with the app version, links to two web pages, a version check and a
 * button that sets a logo on a card payment device. Clicking the version row shows a progress
 * dialog and calls async with ACTION_CHECK_UPDATE; onConnection fetches the version data from the
 * server, and onProcessData dismisses the dialog and hands that reply to version validation. A
 * broadcast receiver is registered while the views are set up and unregistered in onDestroy; it
 * passes device replies to processMposReceData.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.icbc.MposReponse;
import com.synerel.delivery.utils.MposUtil;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.utils.VersionUpdateUtil;

public class AboutActivity extends BaseActivity {
	/**
	 * Request code passed to async; neither onConnection nor onProcessData reads the action, so it
	 * only tells this request apart inside the base class.
	 */
	private static final int ACTION_CHECK_UPDATE = 1534235;
	private Context mContext;
	private static final String TAG = AboutActivity.class.getName();
	/**
	 * Kept in a field so onProcessData can dismiss it; it stays null until the version row is
	 * first clicked.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		initViews();
	}

	private void initViews() {
		setTitle(this, "关于");
		showBackBtn(this);
		String version = getVersionName();
		((TextView) findViewById(R.id.tv_version)).setText(version);

		findViewById(R.id.ll_version_update).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Indeterminate and not cancelable (true, false), so it stays up until
						// onProcessData dismisses it.
						dialog = ProgressDialog.show(mContext, "", "正在检测版本...",
								true, false);

						async(ACTION_CHECK_UPDATE);
					}
				});

		findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, WebViewActivity.class);
				i.putExtra("webview_url", RequestUtil.getURL_ABOUT());
				i.putExtra("title_key", "关于品骏达");
				startActivity(i);
			}
		});

		findViewById(R.id.ll_funcion_desc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, WebViewActivity.class);
				i.putExtra("webview_url", RequestUtil.getURL_FUNCTION_INTRODUCE());
				i.putExtra("title_key", "功能介绍");
				startActivity(i);
			}
		});
		// 设置VIPLOGO
		findViewById(R.id.ll_funcion_mpos_logo).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A failed reply with command code 1038 comes back through the receiver
						// and is shown as a toast by processMposReceData.
						MposUtil.setMposVipLogo(AboutActivity.this);
						
					}
				});
		
		
		initICBCmposAction();
	}
	
	/**
	 * Held in a field so onDestroy unregisters the same instance that was registered here.
	 */
	ICBCmposBroadcastReciver mposBroadcastReciver;
	// 注册mpos广播接收Action
	private void initICBCmposAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.abel.action.broadcast");
		mposBroadcastReciver = new ICBCmposBroadcastReciver();
		registerReceiver(mposBroadcastReciver, filter);
	}
	
	private class ICBCmposBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("ICBCAppDemoActivity", "action:" + action);
			if (action.equals("cn.abel.action.broadcast")) {
				// The RecvData extra holds the raw device reply, which processMposReceData parses.
				String RecvData = intent.getStringExtra("RecvData");
				Log.e("ICBCAppDemoActivity", "RecvData:" + RecvData);
				
				processMposReceData(RecvData);
			}
		}

	}
	/**
	 * Replies that parse to null are ignored. A return code of "00" means success, and a
	 * successful 1038 command does nothing. A failed 1038 shows a toast with the return code
	 * message, and failures for any other command code are ignored.
	 */
	protected void processMposReceData(String RecvData) {
		MposReponse obj = MposUtil.parseMposData(RecvData);
		if (obj != null) {
			VLog.i(this, "=====工行MPOS返回的数据: " + obj.toString());
			if ("00".equals(obj.getReturnCode())) {
				if ("1038".equals(obj.getCommandCode())) {
					
				}

			} else {
				if ("1038".equals(obj.getCommandCode())) {
					showToast(this,"设置工行MPOS LOGO 失败：" + obj.getReturnCodeMessage());
				} 
			
			}
		}

	}
	

	@Override
	public void onProcessData(int action, Object data , Object... params) {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
			
		// The server reply is converted with toString and compared against getVersionCode by
		// VersionUpdateUtil.
		String jsonData = data.toString();
		VersionUpdateUtil.versionValidate(mContext, jsonData,
				getVersionCode(), true);
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the receiver never outlives the activity.
		unregisterReceiver(mposBroadcastReciver);
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// The returned object becomes the data argument of onProcessData.
		return VersionUpdateUtil.getVersionFromServer(mContext); 
	}

}
