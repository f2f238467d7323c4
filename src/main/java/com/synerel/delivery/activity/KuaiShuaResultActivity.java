/*
 * Shows the outcome of a card payment whose result comes back into the app as a deep link.
 * afterSetContentView checks the intent's URI against the app's own scheme prefix and passes it to
 * onKuaiQianResponse. That method picks a branch by a marker word in the URI, parses the text
 * after the marker into a KuaiQianResponse and writes a message to tv_result. Only the
 * kuaiqian_pay_init branch also stores orderId and starts the background query
 * AC_KUAI_SHUA_PAY_RESULT; onConnection sends orderId to the server and onProcessData rewrites the
 * message from the answer and fills deliveryTask. The bottom button opens the sign-for-receipt
 * screen only once deliveryTask has an order id.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.quickswipe.KuaiQianResponse;
import com.synerel.delivery.model.quickswipe.PayResult;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KuaiShuaResultActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Action code passed to async and matched in onConnection and onProcessData to route the
	 * payment-status query.
	 */
	public static final int AC_KUAI_SHUA_PAY_RESULT = 20360;
	/**
	 * Set from the parsed response in the pay_init branch before async runs, then read by
	 * onConnection for the query; it stays empty for every other branch.
	 */
	private String orderId = "";
	@TAInjectView(id = R.id.tv_result)
	private TextView tv_result;
	@TAInjectView(id = R.id.btn)
	private Button btn;
	/**
	 * Holds the courier name from preferences and, after a confirmed payment, the order id and pay
	 * fields handed to SignToReceiveActivity; while its order id is empty the button only closes
	 * this screen.
	 */
	DeliveryTask deliveryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		deliveryTask = new DeliveryTask();
		// Must run after deliveryTask is created, because it writes into that object.
		loadDeliveryNameFromPref();
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_kuaishua_result);
	}

	@Override
	protected void afterSetContentView() {
		showBackBtn(this);
		setTitle(this, "快刷支付结果");
		Intent intent = getIntent();
		Uri uri = intent.getData();
		String strUrl = null;
		// Any other URI, or no URI at all, ends at the plain failure text.
		if (uri != null && uri.toString().contains("vipdelivery://www.synerel.com/")) {
			strUrl = uri.toString();
			onKuaiQianResponse(strUrl);
		} else {
			VLog.i(this, "========uri is null");
			tv_result.setText("支付失败");
		}

		// The screen closes in every case; the sign-for-receipt screen is started first only when
		// onProcessData has confirmed payment and set the order id.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 打开签收界面
				if (!StringHelper.isEmpty(deliveryTask.getOrder_id())) {
					Intent intent = new Intent(mContext, SignToReceiveActivity.class);
					intent.putExtra("key_order", deliveryTask);
					startActivity(intent);
				}
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	private KuaiQianResponse onKuaiQianResponse(String uri) {
		String result = "";
		KuaiQianResponse kuaiQianResponse = null;
		VLog.i(this, "===============uri: " + uri);
		// Here and for kuaiqian_pay_only the response is only parsed, so the screen keeps its
		// layout text.
		if (uri.contains("kuaiqian_init")) {

			try {
				result = uri.substring(uri.indexOf("kuaiqian_init") + "kuaiqian_init".length() + 1);
				kuaiQianResponse = KuaiQianResponse.newFromUrl(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_oqs")) {

			try {
				result = uri.substring(uri.indexOf("kuaiqian_oqs") + "kuaiqian_oqs".length() + 1);
				kuaiQianResponse = KuaiQianResponse.newFromUrl(result);
				if (kuaiQianResponse != null) {
					// Only a non-empty error message changes the text; without one the layout text
					// stays.
					if (!StringHelper.isEmpty(kuaiQianResponse.getErrorMsg())) {
						result = "支付失败" + "\n订单号: " + kuaiQianResponse.getOrderId() + "\n原因: " + kuaiQianResponse.getErrorMsg();
						tv_result.setText(result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_pay_only")) {

			try {
				result = uri.substring(uri.indexOf("kuaiqian_pay_only") + "kuaiqian_pay_only".length() + 1);
				kuaiQianResponse = KuaiQianResponse.newFromUrl(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_pay_init")) {
			try {
				result = uri.substring(uri.indexOf("kuaiqian_pay_init") + "kuaiqian_pay_init".length() + 1);
				kuaiQianResponse = KuaiQianResponse.newFromUrl(result);
				if (kuaiQianResponse != null) {
					// 返回230错误码,客户端未激活请联系管理员
					if (kuaiQianResponse.getResultCode() == 230) {
						result = "支付失败\n原因:快刷客户端未激活，请联系管理员！";
						tv_result.setText(result);
					} else {
						VLog.i(this, "==========kuaiQianResponse: " + kuaiQianResponse.toString());
						// orderId has to be stored before async, since onConnection reads it to
						// build the query.
						orderId = kuaiQianResponse.getOrderId();
						showProgress(mContext, "正在获取支付结果...");
						// The query runs while the local result below is shown at once;
						// onProcessData may later replace that text.
						async(AC_KUAI_SHUA_PAY_RESULT, kuaiQianResponse);
						if (kuaiQianResponse.getPayResult().equals("00")) {
							// The amount is rounded and then divided by 100.00, so a getPayAmt of
							// 1234.6 rounds to 1235 and shows as 12.35.
							result = "支付成功" + "\n订单号: " + kuaiQianResponse.getOrderId() + "\n交易金额: " + (Math.round(kuaiQianResponse.getPayAmt())) / 100.00;
							if (!StringHelper.isEmpty(kuaiQianResponse.getMsg())) {
								result = result + "\n" + kuaiQianResponse.getMsg();
							}
							tv_result.setText(result);
						} else if (kuaiQianResponse.getPayResult().equals("01")) {
							result = "未支付";
							if (!StringHelper.isEmpty(kuaiQianResponse.getMsg())) {
								result = result + "\n" + kuaiQianResponse.getMsg();
							}
							tv_result.setText(result);
						} else if (kuaiQianResponse.getPayResult().equals("02")) {
							result = "支付失败:" + "\n订单号: " + kuaiQianResponse.getOrderId() + "\n交易金额: " + (Math.round(kuaiQianResponse.getPayAmt())) / 100.00;
							if (!StringHelper.isEmpty(kuaiQianResponse.getMsg())) {
								result = result + "\n" + kuaiQianResponse.getMsg();
							}
							tv_result.setText(result);
						}
					}
				} else {
					VLog.i(this, "==========kuaiQianResponse is null");
					tv_result.setText("支付失败");
				}
			} catch (Exception e) {
				// Any exception in this branch is only logged and toasted; tv_result keeps
				// whatever it showed.
				VLog.i(this, "==========解释kuaiQianResponse异常");
				showToast(mContext, "快刷支付失败");
				e.printStackTrace();
			}

		}
		return kuaiQianResponse;
	}

	/**
	 * Copies the saved courier name into deliveryTask; an empty or missing value leaves the name
	 * unset.
	 */
	void loadDeliveryNameFromPref() {
		String deliveryName = PreferencesUtils.getValueByKey(this, "DeliveryNamePrefKey", String.class);
		if (!StringHelper.isEmpty(deliveryName)) {
			deliveryTask.setDelivery_name(deliveryName);
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String data = "";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		case AC_KUAI_SHUA_PAY_RESULT: {
			reqParams.clear();
			reqParams.add("orderid=" + orderId);
			try {

				// 请求快刷查询接口
				data = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php", "ac=pay_kuaishuaResult");
			} catch (Exception e) {
				data = "REQUEST_ERROR";
				e.printStackTrace();
			}
		}
			break;
		}
		return data;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The progress dialog is dismissed before any parsing, so it closes even when the JSON
		// cannot be read.
		String result = data.toString();
		dismissProgress();
		try {
			switch (action) {
			case AC_KUAI_SHUA_PAY_RESULT:
				VLog.i(this, "==============快刷支付结果查询接口: " + result);
				// Only a response accepted by validateResponse is examined; otherwise tv_result
				// keeps the text set from the deep link.
				if (validateResponse(mContext, result)) {

					String resultCode = JsonUtils.getSuccessJson(result);
					if (resultCode.equals("SUCCESS")) {
						PayResult presult = (PayResult) JsonUtils.parseJsonData2Obj(result, PayResult.class);
						if (presult != null) {
							// Status 1 is the only case that fills deliveryTask and so lets the
							// button open sign-for-receipt; statuses other than 0, 1 and 7 leave
							// the text unchanged.
							if (presult.getStatus() == 0) {
								result = "未支付";
								tv_result.setText(result);
							} else if (presult.getStatus() == 1) {
								// params[0] is the KuaiQianResponse given to async, so the amount
								// comes from the deep link while the order id is the stored
								// orderId.
								KuaiQianResponse kuaiQianResponse = (KuaiQianResponse) params[0];
								result = "支付成功" + "\n订单号: " + orderId + "\n交易金额: " + (Math.round(kuaiQianResponse.getPayAmt())) / 100.00;
								tv_result.setText(result);
								deliveryTask.setOrder_id(orderId);
								deliveryTask.setPay_status(1);
								deliveryTask.setPay_type(14);
							} else if (presult.getStatus() == 7) {
								result = "支付状态待确认";
								tv_result.setText(result);
							}
						}
					} else if (resultCode.equals("PARAM_ERROR")) {
						result = "支付状态待确认支付失败,原因:获取支付信息时发生参数错误";
						tv_result.setText(result);
					} else if (resultCode.equals("ORDER_PAY_UNCONFIRM")) {
						result = "支付状态待确认";
						tv_result.setText(result);
					} else if (resultCode.equals("QUERY_ERROR")) {
						String msg = JsonUtils.getByKeyInData(result, "msg");
						result = "支付状态待确认支付失败,原因:" + msg;
						tv_result.setText(result);
					}
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
