/*
 * Lets the user type an order number instead of scanning it, looks the order up for evaluation and
 * opens the evaluation detail screen from the result. initViews hides the scanner area and shows
 * the manual input. The confirm button stores the text in order_num, shows a non-cancelable
 * progress dialog and calls async; onConnection then passes order_num to EvaluateUtil.evaluate and
 * onProcessData handles the returned JSON. A SUCCESS or ORDER_HAVE_EVALUATE code opens
 * DeliveryDetailToEvaluate with the parsed OrderInfo, other known codes show a matching message,
 * and anything else shows a generic retry message.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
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
import com.synerel.delivery.model.OrderInfo;
import com.synerel.delivery.utils.EvaluateUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

import org.json.JSONException;

/**
 * 
 * 单个评价</br>
 * 
 */
public class EvaluateByInputNumManualActivity extends CaptureActivity implements SurfaceHolder.Callback {
	private Context mContext;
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
	private TextView txtResult;
	private EditText tv_order_num;
	private TextView tv_result_num;
	private int result_num = 0;
	private RadioGroup radio_group;
	private Button btn_byfigure;
	private Button btn_fix_to;
	private View rl_scanner;
	private View ll_order_fixing;
	/**
	 * Order number typed by the user; set before async so onConnection reads the value that was
	 * confirmed.
	 */
	private String order_num;
	/**
	 * 扫描模式，默认为一直扫描
	 */
	private boolean ifScanMode=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_scanning);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		initCapture();
		initViews();
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		showBackBtn(this);
		setTitle(this, R.string.delivery_evaluate);
		// 扫描模式
		rl_scanner = findViewById(R.id.rl_scanner);
		// The camera scanning area stays hidden; this screen works only through manual entry.
		rl_scanner.setVisibility(View.GONE);
		// 手动模式
		ll_order_fixing = findViewById(R.id.ll_order_fixing);
		ll_order_fixing.setVisibility(View.VISIBLE);
		tv_order_num = (EditText) findViewById(R.id.tv_order_num);
		btn_byfigure = (Button) findViewById(R.id.btn_byfigure);

		btn_byfigure.setVisibility(View.VISIBLE);
		// Labelled as the automatic mode, this button leaves by calling AppManager's
		// finishActivity rather than starting another screen.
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
				order_num = tv_order_num.getText().toString();
				// Empty input is refused with a toast and no request is sent.
				if (StringHelper.isEmpty(order_num)) {
					ToastManager.show(mContext, "请先输入订单号");
					return;
				}
				// The dialog cannot be cancelled by the user; onProcessData dismisses it when the
				// response arrives.
				dialog = ProgressDialog.show(mContext, "", "正在获取数据...", true, false);
				// onConnection reads neither the action code nor the argument; it evaluates
				// order_num.
				async(124, "");
			}
		});
	}


	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Ignores action and params, so the request depends only on order_num.
		return EvaluateUtil.evaluate(mContext, order_num);
	}
	
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Closes the progress dialog opened by the confirm button before handling the response.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		String jsonData = data.toString();
		try {
			String code = JsonUtils.getSuccessJson(jsonData);
			// SUCCESS returns right after trying to open the detail screen, so the code chain
			// below runs only for other codes; a parse failure there is only logged and no screen
			// opens.
			if (code.equals("SUCCESS")) {
				try {
					OrderInfo order = (OrderInfo) JsonUtils.parseJsonData2Obj(jsonData, OrderInfo.class);
					Intent intent = new Intent(mContext, DeliveryDetailToEvaluate.class);
					intent.putExtra("key_order", order);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			}
			// Each known failure code maps to its own string resource, shown in the same titled
			// dialog.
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
				showFailedDialog("评价提示", mContext.getString(R.string.BOUND_USER_NOT_PRE));
			} else if (code.equals("ORDER_HAVE_EVALUATE")) {
				// An already-evaluated order still opens the detail screen, with the
				// ORDER_ALREADY_EVA extra marking that state.
				try {
					OrderInfo order = (OrderInfo) JsonUtils.parseJsonData2Obj(jsonData, OrderInfo.class);
					Intent intent = new Intent(mContext, DeliveryDetailToEvaluate.class);
					intent.putExtra("key_order", order);
					intent.putExtra("ORDER_ALREADY_EVA", "ORDER_ALREADY_EVA");
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showFailedDialog("评价提示", "扫描订单号失败,请重试或者手动输入");
			}
		} catch (JSONException e) {
			// A response that cannot be parsed is logged and the generic retry message is shown.
			e.printStackTrace();
			showFailedDialog("评价提示", "扫描订单号失败,请重试或者手动输入");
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

	
}
