/*
 * Lets the courier type an order number instead of scanning it, then looks that order up before
 * signing. initViews hides the scanner area, shows the manual entry panel and wires two buttons.
 * One button closes this activity; the other reads the trimmed number and, when it is not empty,
 * shows progress and calls async(2131). onConnection then sends the number with input_type=1.
 * onProcessData either opens DetailToReceiveEvaluate with the returned task or reports the
 * server's status code through showFailedDialog.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.synerel.delivery.R;
import com.synerel.delivery.decoding.CaptureActivityHandler;
import com.synerel.delivery.decoding.InactivityTimer;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.view.ViewfinderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

public class SignToReceiveByInputNumManualActivity extends CaptureActivity implements SurfaceHolder.Callback {
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;

	private Button btn_byfigure;
	private Button btn_fix_to;
	private TextView tv_result_num;
	private EditText tv_order_num;
	private View ll_order_fixing;
	private String order_num;
	private int result_num = 0;
	private View rl_scanner;
	private boolean ifScanMode = true;
	private TextView txtResult;
	private Context mContext;
	private RadioGroup radio_group;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_scanning);
		mContext = this;
		// 加入activity栈管理
		AppManager.getAppManager().addActivity(this);
		// The parent's capture setup runs first; initViews afterwards switches the shared layout
		// over to the manual panel.
		initCapture();
		initViews();
	}

	private void initViews() {
		showBackBtn(this);
		setTitle(this, R.string.input_order_to_sign);
		rl_scanner = findViewById(R.id.rl_scanner);
		rl_scanner.setVisibility(View.GONE);
		ll_order_fixing = findViewById(R.id.ll_order_fixing);
		ll_order_fixing.setVisibility(View.VISIBLE);
		tv_order_num = (EditText) findViewById(R.id.tv_order_num);

		btn_byfigure = (Button) findViewById(R.id.btn_byfigure);
		btn_byfigure.setVisibility(View.VISIBLE);
		// The button reuses the scan layout's mode label as a way back: it only finishes this
		// activity.
		btn_byfigure.setText(R.string.auto_mode);
		btn_byfigure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		btn_fix_to = (Button) findViewById(R.id.btn_fix_to);
		btn_fix_to.setText(R.string.order_num_confirm);
		btn_fix_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is kept in order_num because onConnection reads the field rather than
				// a parameter; whitespace-only input counts as empty.
				order_num = tv_order_num.getText().toString().trim();
				if (StringHelper.isEmpty(order_num)) {
					showToast(mContext, "请先输入订单号");
				} else {
					mProgressDialog = showProgress(mContext, "正在提交...");
					async(2131);
				}
			}
		});
	}

	public Object onConnection(int action, Object... params) throws Exception {
		List<String> reqParams = new ArrayList<String>();
		// input_type=1 goes with every request from this screen, since the number here is always
		// typed.
		reqParams.add("order_num=" + order_num);
		reqParams.add("input_type=1");
		String jsonData = "";
		try {
			jsonData = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_noSendByOid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String jsonData = data.toString();
		if (!validateResponse(mContext, jsonData))
			return;
		try {
			String code = JsonUtils.getSuccessJson(jsonData);
			// Each listed non-SUCCESS code, the *_BOUND_SUCCESS ones included, is only shown to
			// the user in a dialog; the order is not opened and the screen stays open.
			if (!code.equals("SUCCESS")) {
				if (code.equals("ORDERID_IS_EMPTY")) {
					showFailedDialog("评价提示", mContext.getString(R.string.order_is_empty));
				} else if (code.equals("USER_NOT_LOGIN")) {
					showFailedDialog("评价提示", mContext.getString(R.string.user_not_login));
				} else if (code.equals("ORDERID_EXISTS")) {
					showFailedDialog("评价提示", mContext.getString(R.string.orderid_exists));
				} else if (code.equals("NEW_BOUND_SUCCESS")) {
					showFailedDialog("评价提示", mContext.getString(R.string.new_bound_success));
				} else if (code.equals("RESET_BOUND_SUCCESS")) {
					showFailedDialog("评价提示", mContext.getString(R.string.reset_bound_success));
				} else if (code.equals("CHANGE_BOUND_SUCCESS")) {
					showFailedDialog("评价提示", mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
				} else if (code.equals("CARRIER_DELIVERY_NOT_PRE")) {
					showFailedDialog("评价提示", mContext.getString(R.string.CARRIER_DELIVERY_NOT_PRE));
				} else if (code.equals("ORDER_NOT_BOUND")) {
					showFailedDialog("评价提示", mContext.getString(R.string.ORDER_NOT_BOUND));
				} else if (code.equals("BOUND_USER_NOT_PRE")) {
					showFailedDialog("评价提示", "此订单并非您的配送任务，如果需要更改配送人，请扫描包裹上的条码。");
				} else if (handler != null) {
					handler.restartPreviewAndDecode();
				}
			} else {
				try {
					// Only the first parsed task is passed on, under key_order, the same key name
					// SignToReceiveActivity reads its task from; this activity is not finished, so
					// it stays in the back stack.
					DeliveryTask dt = JsonUtils.parseJson2List(jsonData, DeliveryTask.class).get(0);
					Intent intent = new Intent(mContext, DetailToReceiveEvaluate.class);
					intent.putExtra("key_order", dt);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(mContext, "连接服务器失败, 请检查您的网络");
		}
	}



	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a one-button notice: the cancel button and its divider are hidden, and confirm just
	 * dismisses the dialog.
	 */
	public void showFailedDialog(String title, String tip) {
		final Dialog d = DialogUtils.getDialog(mContext, "签收提示", tip);
		Button confirm = (Button) d.findViewById(R.id.btn_sure);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		d.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		d.show();
	}
}
