/*
 * Lets a courier bind an order by typing its number instead of scanning it: the camera area is
 * hidden and the manual entry panel is shown. Tapping the bind button stores the typed number in
 * order_num, shows a blocking progress dialog and calls async(1, ...). onConnection then sends
 * that stored number through BindingUtil.binding. onProcessData closes the progress dialog, reads
 * the result code from the JSON reply and shows a matching message in a one-button dialog. Two
 * success codes raise the on-screen counter, and confirming some success messages closes the
 * screen.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.synerel.delivery.R;
import com.synerel.delivery.decoding.CaptureActivityHandler;
import com.synerel.delivery.decoding.InactivityTimer;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.BindingUtil;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

import org.json.JSONException;

public class OrderManualBindingActivity extends CaptureActivity implements SurfaceHolder.Callback  {
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private Context mContext;
	private View ll_order_fixing;
	private EditText tv_order_num;
	private Button btn_byfigure;
	private Button btn_fix_to;
	private View rl_scanner;
	private TextView txtResult;
	/**
	 * Holds the last number submitted; onConnection and the result dialogs both read it, so it
	 * must be set before async is called.
	 */
	private String order_num;
	/**
	 * Number of bindings counted on this screen; it starts at 0 and only setResultNum raises it.
	 */
	private int result_num = 0;
	private TextView tv_result_num;
	public ProgressDialog dialog;
	private CaptureActivityHandler handler;
	private boolean ifScanMode = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views by id.
		setContentView(R.layout.activity_orders_scanning);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		initCapture();
		initViews();
	}

	private void initViews() {
		showBackBtn(this);
		setTitle(this, R.string.orders_scanning);
		rl_scanner = findViewById(R.id.rl_scanner);
		// Manual mode: the camera area is hidden and the typed-number panel is shown in its place.
		rl_scanner.setVisibility(View.GONE);
		ll_order_fixing = findViewById(R.id.ll_order_fixing);
		ll_order_fixing.setVisibility(View.VISIBLE);
		tv_order_num = (EditText) findViewById(R.id.tv_order_num);
		tv_result_num = (TextView) findViewById(R.id.tv_result_num); // the counter setResultNum raises
		btn_byfigure = (Button) findViewById(R.id.btn_byfigure);
		btn_byfigure.setVisibility(View.VISIBLE);
		// This button is relabelled as the switch to automatic mode, and pressing it just calls
		// AppManager's finishActivity.
		btn_byfigure.setText(R.string.auto_mode);
		btn_byfigure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		findViewById(R.id.btn_fix_to).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						order_num = tv_order_num.getText().toString();
						// An empty entry only shows a toast; no progress dialog or request is
						// started.
						if (StringHelper.isEmpty(order_num)) {
							ToastManager.show(mContext, "请先输入订单号");
						} else {
							// The progress dialog is indeterminate and can't be cancelled, so it
							// stays up until onProcessData dismisses it.
							dialog = ProgressDialog
									.show(mContext, "", "正在绑定...", true, false);
							async(1, order_num);
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setResultNum() {
		result_num++;
		// Appending to an empty string turns the int into text; passing a bare int to setText
		// would make Android treat it as a resource id.
		tv_result_num.setText(result_num + "");
		tv_result_num.invalidate();
	}

	@Override
	public Object onConnection(int action, Object... parameter) throws Exception {
		// The action and parameters are ignored; the request always uses the order_num field
		// rather than a value passed in.
		return BindingUtil.binding(mContext, order_num);
	}

	@Override
	public void onProcessData(int action, Object data, Object... parameter) {
		// The spinner is closed before anything else, so no result dialog appears beneath it.
		if (null != dialog && dialog.isShowing())
			dialog.dismiss();
		String res = data.toString();
		VLog.i(TAG, "---onProcessData-----" + data.toString());
		String code = "";
		// If the JSON cannot be parsed, code stays "" and the failed-connection message is shown.
		try {
			code = JsonUtils.getSuccessJson(res);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Results are handled only when the inherited page value is 1; otherwise the only effect
		// is closing the progress dialog.
		if (page == 1) {
			VLog.i(TAG, "---------code: " + code);
			// Each known code maps to one message; a code not listed here shows no dialog at all.
			if (code.equals("ORDERID_IS_EMPTY")) {
				showFailedDialog(mContext.getString(R.string.order_is_empty));
			} else if (code.equals("USER_NOT_LOGIN")) {
				showFailedDialog(mContext.getString(R.string.user_not_login));
			} else if (code.equals("ORDERID_EXISTS")) {
				showFailedDialog(order_num
						+ mContext.getString(R.string.orderid_exists));
			} else if (code.equals("NEW_BOUND_SUCCESS")) {
				showFailedDialog(order_num
						+ mContext.getString(R.string.new_bound_success));
			} else if (code.equals("RESET_BOUND_SUCCESS")) {
				showFailedDialog(order_num
						+ mContext.getString(R.string.reset_bound_success));
			} else if (code.equals("CHANGE_BOUND_SUCCESS")){
				showFailedDialog(order_num
						+ mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
				setResultNum();
			} else if (code.equals("SUCCESS")){
				showFailedDialog("绑定成功");
				setResultNum();
			} else if (code.equals("")) {
				showFailedDialog("连接服务器失败, 请检查您的网络");
			}
		}

	}

	/**
	 * 绑定结果对话框
	 * 
	 * @param tip
	 */
	private void showFailedDialog(final String tip) {
		final Dialog d = DialogUtils.getDialog(mContext, "绑定提示", tip);
		final Button btn_sure = (Button) d.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				// The screen closes only when the tip matches a new-binding, reset-binding or
				// plain success message built the same way. For order A1 with NEW_BOUND_SUCCESS,
				// the tip is A1 followed by that string, so it matches. The change-binding message
				// leaves the screen open for the next order.
				if (tip.equals(order_num + getString(R.string.new_bound_success))
						||tip.equals(order_num + getString(R.string.reset_bound_success))
						||tip.equals("绑定成功") ) {
					AppManager.getAppManager().finishActivity();
				}
			}
		});
		d.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		d.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		d.show();
	}

	/**
	 * Log tag, set to the fully qualified class name.
	 */
	private final static String TAG = OrderManualBindingActivity.class
			.getName();

}
