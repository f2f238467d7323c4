/*
 * Resolves a delivery order number and looks it up on the server before signing for receipt. The
 * number arrives in one of three ways: a decode broadcast from the Urovo ScanManager caught by
 * mScanReceiver, manual entry confirmed with btn_fix_to, or a switch to the camera-scanning
 * activity. Both local paths show a progress dialog and call async(1111, number). onConnection
 * then fetches the reply through getDeliveryInfo, and onProcessData turns its result code into a
 * dialog or, on SUCCESS, opens the delivery detail screen. onResume creates the scanner and sound
 * and registers the receiver, onPause tears them down, and isStartScan tracks whether decoding is
 * running.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SignToReceiveByUrovoScanActivity extends BaseActivity {

	/**
	 * Broadcast action the scanner sends once a barcode is decoded; onResume registers
	 * mScanReceiver for it.
	 */
	private static final String SCAN_ACTION = "urovo.rcv.message";//扫描结束action
	private ScanManager mScanManager;
	private Vibrator mVibrator;
	private int soundid;
	private EditText tv_order_num;
	private SoundPool soundpool = null;
	private Button btn_fix_to;
	/**
	 * True while decoding runs; the scan button reads it to choose between stopScan and startScan.
	 */
	private boolean isStartScan = false;
	private Handler handler= new Handler();

	/**
	 * Runs on each decode broadcast. It plays the scan sound, vibrates for 100 ms and rebuilds the
	 * number from the barcode bytes, then stops decoding and starts the server lookup.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isStartScan = false;
			soundpool.play(soundid,1,  1,  0, 0,  1);        //播放声音
			tv_order_num.setText("");
			mVibrator.vibrate(100);           //启动震动

			byte[] barcode = intent.getByteArrayExtra ("barocode"); //获取扫描数据
			int barocodelen = intent.getIntExtra ("length", 0); //获取数据长度
			byte temp =intent.getByteExtra("barcodeType", (byte)0);    // 获取条码类型
			Log.i("debug", "----codetype--" + temp);
			// Only the first length bytes are decoded with the platform charset, so with length 12
			// the text is built from bytes 0 to 11 whatever else the array holds.
			order_num = new String(barcode, 0, barocodelen);
			if(order_num != null){
				tv_order_num.setText(order_num);
				//扫描到码后停止扫描
				if(null != mScanManager){
					mScanManager.stopDecode();	
					isStartScan = false;
					scanButton.setText("开始扫描");
				}
				showProgress(SignToReceiveByUrovoScanActivity.this,"正在读取订单信息。请稍候...");
				async(1111,order_num);
			}
		}
	};

	Button scanByCameraButton;
	String order_num;
	Button scanButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //设置屏幕常亮
		setContentView(R.layout.activity_sign_to_receive_by_landi_scan);
		mVibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);  //初始化震动
		AppManager.getAppManager().addActivity(this);
		initViews();
	}

	public void initScan(){
		// Called from every onResume, so each resume opens the scanner and builds a new one-stream
		// SoundPool, which onPause releases again.
		mScanManager = new ScanManager();
		mScanManager.openScanner();
		mScanManager.switchOutputMode( 0);
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load("/etc/Scan_new.ogg", 1);         //初始化声音
	}

	/**
	 * Runs the blocking GET for the order and returns the raw JSON text, or an empty string if the
	 * request throws. It also stores the number in order_num, which onProcessData puts in front of
	 * its messages.
	 */
	private String getDeliveryInfo(String orderNum){
		order_num = orderNum;
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + orderNum);
		reqParams.add("input_type=0");
		String jsonData = "";
		try {
			jsonData = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_noSendByOid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	private void initViews() {
		setTitle(this, R.string.scan_order_to_sign);
		showBackBtn(this);
		scanByCameraButton = (Button)findViewById(R.id.button_scan_by_camera);
		scanByCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//改用相机扫描前，取消本页延迟启动的扫描
				handler.removeCallbacks(startScanRunnable);
				Intent intent = new Intent();
				intent.setClass(mContext, SignToReceiveByScanActivity.class);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});
		tv_order_num = (EditText)findViewById(R.id.tv_order_num);
		btn_fix_to = (Button) findViewById(R.id.btn_fix_to);
		btn_fix_to.setText(R.string.order_num_confirm);

		btn_fix_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so an entry of only spaces counts as empty and shows a
				// toast instead of starting a lookup.
				order_num = tv_order_num.getText().toString().trim();
				if(StringHelper.isEmpty(order_num)){
					showToast(mContext, "请先输入订单号");
				}else{
					showProgress(SignToReceiveByUrovoScanActivity.this,"正在读取订单信息。请稍候...");
					async(1111,order_num);
				}

			}
		});

		scanButton = (Button)findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isStartScan){
					stopScan();
				}else{
					startScan();
				}
			}
		});
		// The first scan starts on its own 1.5 s after creation. By then onResume has run
		// initScan, which startScan needs because it uses mScanManager without a null check.
		handler.postDelayed(startScanRunnable,1500);
	}

	@Override
	public void startScan(){
		mScanManager.stopDecode();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mScanManager.startDecode();	
		scanButton.setText(R.string.stop_scan);
		isStartScan = true;
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		VLog.i("Delivery", "---onConnection-----" + params[0]);
		String order_num = params[0].toString();
		VLog.i(this,"----------------the orderNum scanned: "+ order_num);
		return getDeliveryInfo(order_num);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String jsonData = data.toString();
		String code;
		try {
			code = JsonUtils.getSuccessJson(jsonData);
			if(code.equals("ORDERID_IS_EMPTY")){
				showFailedDialog(mContext.getString(R.string.order_is_empty));
			}else if(code.equals("USER_NOT_LOGIN")){
				showFailedDialog(mContext.getString(R.string.user_not_login));
			}else if(code.equals("ORDERID_EXISTS")){
				showFailedDialog(order_num + mContext.getString(R.string.orderid_exists));
			}else if(code.equals("NEW_BOUND_SUCCESS")){
				// Success codes also go through showFailedDialog, and only new and reset binds
				// close this screen once confirmed.
				showFailedDialog(order_num + mContext.getString(R.string.new_bound_success));
			}else if(code.equals("RESET_BOUND_SUCCESS")){
				showFailedDialog(order_num + mContext.getString(R.string.reset_bound_success));
			}else if(code.equals("CHANGE_BOUND_SUCCESS")){
				showFailedDialog(order_num + mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
			}
			else if(code.equals("SUCCESS")){
				startToDeliveryDelitail(code, jsonData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(mContext, "连接服务器失败, 请检查您的网络");
		}
	}

	/**
	 * Shows a one-button dialog with the given text. On confirm it closes the dialog and, when the
	 * text ends with the new-bind or reset-bind success string, also finishes this activity.
	 */
	private void showFailedDialog(final String tip) {
		final Dialog dialog = DialogUtils.getDialog(mContext, "绑定提示", tip);                
		Button confirm = ((Button)dialog.findViewById(R.id.btn_sure));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(tip.endsWith(getString(R.string.new_bound_success)) || tip.endsWith(getString(R.string.reset_bound_success))
						|| tip.equals("SUCCESS")){
					AppManager.getAppManager().finishActivity();
				}
			}
		});                                                     
		// Cancel and its divider are hidden so that only the confirm button is left.
		dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		dialog.show();
	}

	Runnable startScanRunnable = new Runnable() {

		@Override
		public void run() {
			startScan();
		}
	};

	/**
	 * Parses the reply as a list of DeliveryTask and hands the first entry to
	 * DetailToReceiveEvaluate under key_order, then finishes this screen. A JSONException leaves
	 * the user here with no message.
	 */
	private void startToDeliveryDelitail(String code, String data) {
		if(code.equals("SUCCESS")){
			try {
				DeliveryTask deliveryTask = (DeliveryTask) JsonUtils.parseJson2List(data, DeliveryTask.class).get(0);
				Intent intent = new Intent(mContext, DetailToReceiveEvaluate.class);
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initScan runs before the receiver is registered, so soundpool and mScanManager exist by
		// the time the first broadcast arrives.
		initScan();
		tv_order_num.setText("");
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		registerReceiver(mScanReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mScanManager) {
			mScanManager.stopDecode();
			isStartScan = false;
		}
		// The pool is released on every pause, and the next onResume builds a new one.
		if (null != soundpool) {
			soundpool.release();
		}
		// Pairs with the registration in onResume, so the receiver is registered only while this
		// screen is resumed.
		unregisterReceiver(mScanReceiver);
	}


	/**
	 * Posts to the handler created with this activity, so the runnable runs on that thread after
	 * delay milliseconds.
	 */
	public void runOnUiThreadDelayed(Runnable runnable, int delay) {
		handler.postDelayed(runnable, delay);
	}

	@Override
	public void stopScan() {
		mScanManager.stopDecode();
		scanButton.setText(R.string.start_scan);
		isStartScan = false;
	}
}
