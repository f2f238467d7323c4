/*
 * Lets a courier look up an order to sign for, either by reading its number with the device's
 * built-in scanner or by typing it in. A scanned code or a typed number goes to async(1111,
 * number). onConnection then fetches the server reply for params[0], and onProcessData maps the
 * reply's status code to a dialog, or on SUCCESS parses a DeliveryTask and opens the
 * receive/evaluate detail screen. Scanning depends on a device-service login that onResume starts
 * and onPause ends. The scanner also starts on its own 1.5 s after the views are built, and the
 * camera button swaps this screen for the camera-based scanner.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.device.ScannerLandi;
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

public class SignToReceiveByLandiScanActivity extends BaseActivity {
	private Button btn_fix_to;
	Button scanButton, scanByCameraButton;
	
	private ScannerLandi scannerLandi;
	/**
	 * True only after DeviceService.login returns without throwing. Each login attempt clears it
	 * first, and so does logout.
	 */
	private boolean isDeviceServiceLogined = false;
	/**
	 * Lets the scan button toggle between start and stop. startScan and stopScan keep it in step
	 * with the button label.
	 */
	private boolean isStartScan = false;
	/**
	 * Created with the activity and used for the delayed auto-start and the login retries, both of
	 * which onPause removes.
	 */
	private Handler handler = new Handler();
	private EditText tv_order_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_to_receive_by_landi_scan);
		AppManager.getAppManager().addActivity(this);
		initViews();
	}
	
	/**
	 * Last order number looked up. The typed-number path and getDeliveryInfo both set it, and
	 * onProcessData puts it in front of the binding messages.
	 */
	String order_num;
	/**
	 * 获取订单信息
	 * @param orderNumber
	 */
	private String getDeliveryInfo(String orderNumber){

		order_num = orderNumber;
		// The query sends order_num plus input_type=0 to the received_noSendByOid action. Any
		// exception from the request makes the method return an empty string instead of throwing.
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + orderNumber);
		reqParams.add("input_type=0");
		
		String jsonData;
		try {
			jsonData = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_noSendByOid");
		} catch (Exception e) {
			jsonData = "";
			e.printStackTrace();
		}
		return jsonData;
	}
    private void initViews(){
    	setTitle(this, R.string.scan_order_to_sign);
    	showBackBtn(this);
    	// Routes scanner callbacks into this activity: a crash logs in again and stops scanning,
    	// device info shows as a toast, a decoded code starts the same lookup as a typed number,
    	// and a failure stops scanning.
    	scannerLandi = new ScannerLandi(this) {
			
			@Override
			protected void onDeviceServiceCrash() {
				SignToReceiveByLandiScanActivity.this.onDeviceServiceCrash();
				stopScan();
			}
			
			@Override
			protected void displayDeviceInfo(String info) {
				showToast(SignToReceiveByLandiScanActivity.this, info);
			}
			
			@Override
			protected void onScanSuccess(String code) {
				showProgress(SignToReceiveByLandiScanActivity.this, "正在读取订单信息。请稍候...");
				// Scanned and typed numbers use the same request id 1111. onConnection and
				// onProcessData do not check the id, so both kinds of input are handled alike.
				async(1111, code);
			}
			
			@Override
			protected void onScanFail(int error) {
				stopScan();
				
			}
		};
    	
    	scanByCameraButton = (Button) findViewById(R.id.button_scan_by_camera);
    	scanByCameraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels the pending auto-start so the built-in scanner is not started after this
				// screen hands over to the camera scanner.
				handler.removeCallbacks(startScanRunnable);
				
				Intent intent = new Intent();
				intent.setClass(mContext, SignToReceiveByScanActivity.class);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});
    	
    	tv_order_num = (EditText) findViewById(R.id.tv_order_num);
		btn_fix_to = (Button) findViewById(R.id.btn_fix_to);
		btn_fix_to.setText(R.string.order_num_confirm);
		
		btn_fix_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that whitespace-only input counts as empty; for example, "  " becomes
				// "" and shows the prompt instead of sending a request.
				order_num = tv_order_num.getText().toString().trim();
				if(StringHelper.isEmpty(order_num)){
					showToast(mContext, "请先输入订单号");
				}else{
					showProgress(SignToReceiveByLandiScanActivity.this, "正在读取订单信息。请稍候...");
					async(1111, order_num);
				}
			}
		});

    	
    	scanButton = (Button) findViewById(R.id.button_scan);
    	scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isStartScan) {
					stopScan();
				} else {
					startScan();
				}
			}
		});
    	// Starts the scanner automatically 1500 ms after setup. The camera button and onPause
    	// cancel it if it has not fired yet.
    	handler.postDelayed(startScanRunnable, 1500);
    }
    
    Runnable startScanRunnable = new Runnable() {
		
		@Override
		public void run() {
			startScan();
			
		}
	};
    @Override
    public void startScan(){
    	// The label and the flag change together so the next button press does the opposite
    	// action.
    	scannerLandi.start();
    	scanButton.setText(R.string.stop_scan);
    	isStartScan = true;
    }
    @Override
    public void stopScan(){
    	scannerLandi.stop();
    	scanButton.setText(R.string.start_scan);
    	isStartScan = false;
    }
    /**
     * Receives the parsed DeliveryTask on a SUCCESS reply, passes it to the receive/evaluate
     * detail screen as the key_order extra, then finishes this activity.
     */
    protected OnScanFinishListener mOnScanFinishListener = new OnScanFinishListener() {
		
		@Override
		public void onScanFinish(Object  scanResult) {
			DeliveryTask dt = (DeliveryTask) scanResult;
			Intent intent = new Intent(mContext, DetailToReceiveEvaluate.class);
			intent.putExtra("key_order", dt);
			startActivity(intent);
			// 关闭当前Activity
			AppManager.getAppManager().finishActivity();
		}
	};
	@Override
	public Object onConnection(int id, Object... params) throws Exception {
		VLog.i("Delivery", "---onConnection-----"+params[0]);
		String order_num = params[0].toString();
		VLog.i(this, "----------------the orderNum scanned: " + order_num);
		return getDeliveryInfo(order_num);
	}
	@Override
	public void onProcessData(int id, Object result, Object... params) {
		dismissProgress();
		
		
		// If the reply cannot be parsed, code stays empty, so none of the branches below match and
		// only the network toast shows.
		String jsonData = result.toString();
		String code;
		try {
			code = JsonUtils.getSuccessJson(jsonData);
		} catch (JSONException e1) {
			code  = "";
			e1.printStackTrace();
			showToast(mContext, "连接服务器失败, 请检查您的网络");
		}
		
		// Known codes map to string resources, and binding codes get the order number in front;
		// for example, order 123 with NEW_BOUND_SUCCESS shows "123" followed by the new-bound
		// text. Only SUCCESS goes on to the detail screen, and an unlisted code shows nothing.
		if (code.equals("ORDERID_IS_EMPTY")) {
			showFailedDialog(mContext.getString(R.string.order_is_empty));
		}else if (code.equals("USER_NOT_LOGIN")) {
			showFailedDialog(mContext.getString(R.string.user_not_login));
		}else if (code.equals("ORDERID_EXISTS")) {
			showFailedDialog(order_num + mContext.getString(R.string.orderid_exists));
		}else if (code.equals("NEW_BOUND_SUCCESS")) {
			showFailedDialog(order_num + mContext.getString(R.string.new_bound_success));
		}else if (code.equals("RESET_BOUND_SUCCESS")) {
			showFailedDialog(order_num + mContext.getString(R.string.reset_bound_success));
		}else if (code.equals("CHANGE_BOUND_SUCCESS")) {
			showFailedDialog(order_num + mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
		}else if (code.equals("SUCCESS")) {
			startToDeliveryDelitail(code, jsonData);
		}
	}
	private void showFailedDialog(final String tip) {
		// The confirm handler below reads tip to decide whether to leave the screen after
		// dismissing the dialog.
		final Dialog d = DialogUtils.getDialog(mContext, "绑定提示", tip);
		Button confirm = (Button) d.findViewById(R.id.btn_sure);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				//绑定成功，返回上一层列表页面
				if (tip.endsWith(getString(R.string.new_bound_success))
						|| tip.endsWith(getString(R.string.reset_bound_success))
						|| tip.equals("SUCCESS")) {
					AppManager.getAppManager().finishActivity();
				}
			}
		});
		// Hides the cancel button and its divider, so confirm is the dialog's only button.
		d.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		d.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		d.show();
	}

	/**
	 * 如果结果是成功，解析订单并跳转到订单详情页面
	 */
	private void startToDeliveryDelitail(String code, String jsonData){
		if (code.equals("SUCCESS")) {
			try {
				// Only the first element of the parsed list is used. A JSON error is just logged
				// and leaves the user on this screen.
				DeliveryTask dt = (DeliveryTask) JsonUtils.parseJson2List(jsonData, DeliveryTask.class).get(0);
				if (mOnScanFinishListener != null) {
					mOnScanFinishListener.onScanFinish(dt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Logs in to the device service before the base resume, every time the activity comes to
		// the foreground.
		bindDeviceService();
		super.onResume();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Removes the pending auto-start and login retry before logging out, so scanning cannot
		// begin without a service session and no login follows the logout.
		handler.removeCallbacks(startScanRunnable);
		handler.removeCallbacks(bindRetryRunnable);
		unbindDeviceService();
		super.onPause();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops the scanner listening when the activity is destroyed; by then onPause has already
		// logged out of the device service.
		scannerLandi.stopListen();
		super.onDestroy();
	}
	public void runOnUiThreadDelayed(Runnable r,int delayMillis){
		// Posts through the shared handler, so onPause can remove anything scheduled here as long
		// as it still holds the same Runnable.
		handler.postDelayed(r, delayMillis);
	}
	
	private Runnable bindRetryRunnable = new Runnable() {
		
		@Override
		public void run() {
			bindDeviceService();
		}
	};
	/**
	 * The flag is true only after login returns. A RequestException schedules a retry every 300 ms
	 * until login succeeds, another exception stops it, or onPause removes it. Other exceptions
	 * are only logged and leave the flag false.
	 */
	public void bindDeviceService() {
		try {
			// Cleared first so that a login that throws leaves the flag false, even after an
			// earlier successful login.
			isDeviceServiceLogined = false;
			DeviceService.login(this);
			isDeviceServiceLogined = true;
		} catch (RequestException e1) {
			runOnUiThreadDelayed(bindRetryRunnable, 300);
			e1.printStackTrace();
		} catch (ServiceOccupiedException e1) {
			e1.printStackTrace();
		} catch (ReloginException e1) {
			e1.printStackTrace();
		} catch (UnsupportMultiProcess e1) {
			e1.printStackTrace();
		}
	}
	
	public void unbindDeviceService() {
		DeviceService.logout();
		// Reset after logout whatever the login state was before; onPause calls this after
		// removing any pending retries.
		isDeviceServiceLogined = false;
	}
	public void onDeviceServiceCrash() {
		// A service crash starts a fresh login under the same retry rules, and the scanner
		// callback then stops scanning.
		bindDeviceService();	
	}
}
