/*
 * Collects a delivery sign-off for the DeliveryTask passed in under "key_order": a sign type from
 * a spinner, the receiver's name and an optional remark. onCreate loads the task and calls
 * initViews, which pre-fills the receiver and calls initSpn to fill the sign-type spinner from the
 * SIGN_TYPE constants. Tapping the confirm button checks the input and then takes one of two
 * paths. With no network it offers an offline save through saveOfflineReceiveTask; otherwise it
 * shows progress and calls async(ACTION_RECEIVE), after which onConnection sends the request and
 * onProcessData handles the reply. Both paths build their parameters with getReqParams, which
 * reads the spinner, the text fields and the stored location at the moment it is called.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.MyApplication;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.LocationUtil;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.NetworkUtil;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SignToReceiveActivity extends BaseActivity implements View.OnClickListener {
	private static final int ACTION_RECEIVE = 112233;
	private Context mContext;

	private DeliveryTask deliveryTask;
	/**
	 * Fallback spinner rows used when no SIGN_TYPE constants are stored; row 0 is a prompt that
	 * the confirm button rejects.
	 */
	private String refuseReasons[] = new String[] {"请点击选择签收类型", "收货人不在家", "包装损坏", "快递服务差"};
	private String psArr[] = new String[] {"请点击选择签收备注", "收货人不在家", "包装损坏", "快递服务差"};

	@TAInjectView(id = R.id.spn)
	private Spinner spn;
	@TAInjectView(id = R.id.spn_ps)
	private Spinner spn_ps;
	/**
	 * When non-empty, cList.get(i) backs spinner row i + 1, an offset that getReqParams relies on.
	 */
	private List<VipConst> cList;// 签收类型
	private List<VipConst> psList;// 备注

	@TAInjectView(id = R.id.btn_sure)
	private Button btn_sure;
	@TAInjectView(id = R.id.btn_cancel)
	private Button btn_cancel;
	@TAInjectView(id = R.id.edt_receiver)
	private EditText edt_receiver;
	@TAInjectView(id = R.id.edt_ps)
	private EditText edt_ps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new LocationUtil().saveBDLocation(getApplicationContext());
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_sign_to_receive);

		// May be null if the intent lacks the extra; initViews and the confirm button both check
		// for that before using it.
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");

		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.receive_comfirm);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (null != iv_back) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getDelivery_name())) {
			edt_receiver.setText(deliveryTask.getDelivery_name());
		}
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Taps on the root layout reach onClick, which hides the soft keyboard.
		findViewById(R.id.rootview).setOnClickListener(this);
		initSpn();
	}

	private void initSpn() {
		// Row 0 stays a prompt, so the constants are shifted by one: with three constants the
		// array has four entries and constant 2 sits at row 3. If several names contain 本人签收 the
		// last one becomes the default; with none, row 0 (the prompt) stays selected.
		int defaultSelected = 0;
		cList = VipConstDBHelper.queryListByTypeCode(mContext, "SIGN_TYPE");
		// A null or empty query result keeps the fallback refuseReasons array.
		if (cList != null && cList.size() > 0) {
			this.refuseReasons = new String[cList.size() + 1];
			this.refuseReasons[0] = "请点击选择签收类型";
			for (int i = 0; i < cList.size(); i++) {
				this.refuseReasons[i + 1] = cList.get(i).getStype_name();
				if (cList.get(i).getStype_name().contains("本人签收")) {
					defaultSelected = i + 1;
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, refuseReasons);
		adapter.setDropDownViewResource(R.layout.simple_spinner);
		spn.setAdapter(adapter);
		spn.setSelection(defaultSelected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				// Checks run in order and stop at the first failure: sign type, then receiver,
				// then task, so nothing below reads a null deliveryTask.
				if (spn.getSelectedItemPosition() == 0) {
					showToast(mContext, "请先选择签收类型");
					return;
				}
				if (StringHelper.isEmpty(edt_receiver.getText().toString().trim())) {
					showToast(mContext, "请输入签收人");
					return;
				}

				if (null == deliveryTask) {
					showToast(mContext, "订单号不存在,请检查确认");
					return;
				}
				// With no connection nothing is sent now; the dialog lets the user defer the
				// sign-off instead.
				if (!NetworkUtil.isNetworkConnected(this)) {
					showAlarmAndInvoke(this, "签收提示", "当前无网络连接,是否离线签收，等有网络连接的时候再同步签收信息到服务端？", true, true,
							"saveOfflineReceiveTask", null, null);
				} else {
					mProgressDialog = showProgress(mContext);
					async(ACTION_RECEIVE);
				}
				break;
			case R.id.rootview:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				break;
			case R.id.btn_cancel:
				AppManager.getAppManager().finishActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * 无网络时由 showAlarmAndInvoke 按方法名回调，把签收信息保存到手机，等有网络时再同步
	 */
	public void saveOfflineReceiveTask() {
		ArrayList<String> reqParams = getReqParams();
		// Only a true result tells the user and closes the screen; on false the activity stays
		// open with no message.
		boolean result = MyApplication.getInstance().addOfflineReceiveTask(reqParams, deliveryTask);
		if (result) {
			showToast(this, "成功保存签收信息到手机");
			AppManager.getAppManager().finishActivity();
		}
	}

	ArrayList<String> getReqParams() {
		ArrayList<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + deliveryTask.getOrder_id());

		// Subtracts one because row 0 is the prompt, e.g. row 3 sends the value of cList.get(2).
		// Without stored constants the raw row index is sent as the reason instead.
		if (cList != null && cList.size() > 0) {
			reqParams.add("reason=" + cList.get(spn.getSelectedItemPosition() - 1).getStype_value());
		} else {
			reqParams.add("reason=" + spn.getSelectedItemPosition());
		}
		// The receiver and remark are sent as typed, while the emptiness checks use the trimmed
		// text.
		reqParams.add("receiver=" + edt_receiver.getText().toString());
		reqParams.add("pay_way=" + deliveryTask.getPay_type());
		reqParams.add("pay_status=" + deliveryTask.getPay_status());
		if (!StringHelper.isEmpty(edt_ps.getText().toString().trim())) {
			reqParams.add("remark=" + edt_ps.getText().toString());
		}
		// Coordinates are added only when positive, but the precise flag is added whenever any
		// location is stored: loc type 61 gives 1, 161 gives 0, anything else gives 2.
		MyLocation myLocation = PreferencesUtils.getLocation(mContext);
		if (null != myLocation && myLocation.getLongitude() > 0)
			reqParams.add("longitude=" + myLocation.getLongitude());
		if (null != myLocation && myLocation.getLatitude() > 0)
			reqParams.add("latitude=" + myLocation.getLatitude());
		if (null != myLocation) {
			if (myLocation.getLocType() == 61)
				reqParams.add("precise=1");
			else if (myLocation.getLocType() == 161)
				reqParams.add("precise=0");
			else
				reqParams.add("precise=2");
		}
		return reqParams;
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		List<String> reqParams = getReqParams();
		String result = "";
		// Any request exception becomes the string REQUEST_ERROR rather than being thrown, so the
		// failure reaches onProcessData as that string.
		try {
			result = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_receiving");
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Progress is dismissed first so that every outcome, including an invalid response, closes
		// the dialog.
		dismissProgress();
		String jsonData = data.toString();
		if (!validateResponse(mContext, jsonData))
			return;
		try {
			String code = JsonUtils.getSuccessJson(jsonData);
			if (code.equals("SUCCESS")) {
				// Marks the local task with status 9 before handing it on, so the evaluation
				// screen receives the updated object; the detail screen and this one are then both
				// closed.
				deliveryTask.setReceive_status(9);
				Intent intent = new Intent(mContext, ReceiveEvaluateActivity.class);
				intent.putExtra("RECEIVE_EAVALUATE", this.getString(R.string.receive_success));
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
				AppManager.getAppManager().finishActivity();
			} else if (code.equals("NOT_PAYED")) {
				showToast(mContext, "订单未支付，请支付后再签收");
			} else {
				showToast(mContext, "提交失败,请重试或稍候重试");
			}
		} catch (JSONException e) {
			showToast(mContext, "提交失败,请重试或稍候重试");
			e.printStackTrace();
		}

	}
}
