/*
 * Lets a courier mark a delivery task as held over. onCreate reads the task passed under
 * "key_order", builds the spinner and registers two receivers for SMS sent and delivered results.
 * Picking a category opens a reason dialog, and the chosen reason comes back through
 * onReasonSelected, which overwrites the text of the selected spinner row. Confirming calls
 * async(ACTION_SET_DELAYED), so onConnection builds the request from that row text, the remark and
 * the stored location, and onProcessData reads the reply. On success it may offer to text the
 * recipient, then opens SetDelayResultActivity and closes this screen and DetailToReceiveEvaluate.
 */
package com.synerel.delivery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.LocationUtil;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SetDelayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action code handed to async and passed back to onConnection and onProcessData; neither
	 * method branches on it, so this is the one request the screen sends.
	 */
	private static final int ACTION_SET_DELAYED = 112233;
	@TAInjectView(id = R.id.btn_cancel)
	private Button btn_cancel;
	@TAInjectView(id = R.id.btn_sure)
	private Button btn_sure;
	@TAInjectView(id = R.id.edt_ps)
	private EditText edt_ps;
	@TAInjectView(id = R.id.spn)
	private Spinner spn;
	/**
	 * Index 0 is a prompt, not a reason: onClick refuses to submit while it is selected, and
	 * indices 1 to 3 each open their own dialog.
	 */
	private String[] refuseReasons = { "请点击选择滞留类型", "会员原因", "客观原因", "其他原因", };
	private List<VipConst> cList,psList;
	private DeliveryTask deliveryTask;
	private Context mContext;// 上下文
	/**
	 * Attached to every SMS part sent from onProcessData; their broadcasts reach sendReceiver and
	 * deliverReceiver through the action filters registered in onCreate.
	 */
	PendingIntent deliverPI, sentPI;
	BroadcastReceiver deliverReceiver, sendReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 启动定位
		LocationUtil lu=new LocationUtil();
		lu.saveBDLocation(getApplicationContext());
		
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_set_delay);
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra(
				"key_order");
		initViews();							

		//注册广播  接受短信发送失败或成功的提示
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 but differ in action, so Android keeps them as
        // separate broadcasts.
        sentPI = PendingIntent.getBroadcast(this, 0,sentIntent, 0);
        //register the Broadcast Receivers
        //when the SMS has been sent
        sendReceiver=new BroadcastReceiver() {
             @Override
             public void onReceive(Context context, Intent intent) {
                 // The result code is set by the SMS stack for the sent broadcast; codes not
                 // listed here show no toast.
                 switch (getResultCode())
                 {
                     case Activity.RESULT_OK:
                         ToastManager.show(SetDelayActivity.this, "短信发送成功");
                         break;
                     case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    	 ToastManager.show(SetDelayActivity.this, "Generic failure cause");
                         break;
                     case SmsManager.RESULT_ERROR_RADIO_OFF:
                    	 ToastManager.show(SetDelayActivity.this, "radio was explicitly turned off");
                         break;
                     case SmsManager.RESULT_ERROR_NULL_PDU:
                    	 ToastManager.show(SetDelayActivity.this, "no pdu provided");
                         break;
                 }
             }
        };

        //when the SMS has been delivered
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        deliverReceiver=new BroadcastReceiver() {

             @Override
             public void onReceive(Context context, Intent intent) {

            	 ToastManager.show(SetDelayActivity.this, "收信人已经成功接收");
             }
        };
        
		// Both receivers must be registered here, because onDestroy unregisters them and
		// unregistering one that was never registered throws IllegalArgumentException.
		registerReceiver(sendReceiver, new IntentFilter(SENT_SMS_ACTION));
        registerReceiver(deliverReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	private void initViews() {
		setTitle(this, "设置滞留件");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}

		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Tapping the background goes to the rootview case in onClick, which hides the keyboard
		// opened by the remark field.
		findViewById(R.id.rootview).setOnClickListener(this);

		initSpn();
	}

	private void initSpn() {
		// 设置原因类型
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item, refuseReasons);
		adapter.setDropDownViewResource(R.layout.simple_spinner);
		spn.setAdapter(adapter);
		// Starting on the prompt means no dialog opens when the screen loads, since the initial
		// selection reaches onItemSelected with position 0, which matches no branch.
		spn.setSelection(0);
		// 设置类型选择
		spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

					// Each category passes its own label with "DELAY_TYPE" to the dialog; position
					// 0 matches no branch, so selecting the prompt opens nothing.
					if (position == 1) {
					Dialog dialog = DialogUtils.getRejectDelayReasonDialog(mContext,"DELAY_TYPE", "会员原因");
					dialog.show();
				} else if (position == 2) {
					Dialog dialog = DialogUtils.getRejectDelayReasonDialog(mContext,"DELAY_TYPE", "客观原因");
					dialog.show();
				} else if (position == 3) {
					Dialog dialog = DialogUtils.getRejectDelayReasonDialog(mContext,"DELAY_TYPE", "其他原因");
					dialog.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * Resets to the prompt and reopens the drop-down so another category can be chosen; landing on
	 * position 0 opens no dialog.
	 */
	public void preStepOfReasonSelect(){
	   spn.setSelection(0);
	   spn.performClick();
	}
	
	/**
	 * Changes only the text of the selected row, not refuseReasons; onConnection and onProcessData
	 * read that row text, so the submitted reason is this value, or the category label if nothing
	 * was set. A null argument leaves the label in place.
	 */
	public void onReasonSelected(VipConst vConst){
		if(vConst!=null){
			TextView text1=(TextView)spn.getSelectedView().findViewById(R.id.text1);
			text1.setText(vConst.getStype_value());			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// With the prompt at position 0 still selected, only the toast shows and no request is
			// made.
			if (spn.getSelectedItemPosition() == 0) {
				showToast(mContext, "请先选择滞留类型");
				return;
			} else {
				if (deliveryTask == null) {
					showToast(mContext, "订单号不存在,请检查确认");
					return;
				}
				// The progress dialog is dismissed at the first step of onProcessData, whatever
				// the reply.
				mProgressDialog = showProgress(mContext);
				async(ACTION_SET_DELAYED);
			}
			break;
		case R.id.rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		case R.id.btn_cancel:
			AppManager.getAppManager().finishActivity();
			break;
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Parameters are "key=value" strings passed to HttpUtil together with "ac=received_delay";
		// deliveryTask is non-null here because onClick checks it before calling async.
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + deliveryTask.getOrder_id());
		reqParams.add("reason="
				+ ((TextView) spn.getSelectedView().findViewById(R.id.text1))
						.getText().toString());

		// The remark is added only when it is non-blank after trimming, but the untrimmed text is
		// what gets sent.
		if (!StringHelper.isEmpty(edt_ps.getText().toString().trim())) {
			reqParams.add("remark=" + edt_ps.getText().toString());
		}

		MyLocation myLocation = PreferencesUtils.getLocation(mContext);
		// Each coordinate is sent only when it is positive: for example, longitude 116.4 is sent,
		// while a latitude of 0 is dropped.
		if (myLocation != null && myLocation.getLongitude() > 0) {
			reqParams.add("longitude=" + myLocation.getLongitude());
		}
		if (myLocation != null && myLocation.getLatitude() > 0)
			reqParams.add("latitude=" + myLocation.getLatitude());
		if (myLocation != null) {
			// The location type maps to precise: 61 gives 1, 161 gives 0, and any other value
			// gives 2; with no stored location no precise field is sent.
			if (myLocation.getLocType() == 61)
				reqParams.add("precise=1");
			else if (myLocation.getLocType() == 161)
				reqParams.add("precise=0");
			else
				reqParams.add("precise=2");
		}

		String result;
		try {
			result = new HttpUtil().doGetWithParams(mContext, reqParams,
					"ac=received_delay");
		} catch (Exception e) {
			// Any exception becomes the string "REQUEST_ERROR", so onProcessData always gets a
			// non-null value to check.
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String jsonData = data.toString();
		// validateResponse decides failure; among failures, only a reply containing "-101" gets a
		// toast here.
		if (!validateResponse(mContext, jsonData)) {
			if (jsonData.contains("-101")) {
				showToast(mContext, "网络状态不佳,提交失败,请稍候重试");
			}
			return;
		} else {
			try {
				// Any value other than "SUCCESS", or a JSON parse error, shows the same failure
				// toast and keeps the screen open for a retry.
				if (JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")) {
					showToast(mContext, "提交成功");
					String reason=((TextView) spn.getSelectedView().findViewById(R.id.text1)).getText().toString();
					// Only this exact reason text, which can come from onReasonSelected, offers to
					// text the recipient; both dialog buttons end on the result screen.
					if("联系不上收件人".equals(reason)){
						DialogUtils.getDialog(this, "提示",
								"是否发送短信通知用户？", new View.OnClickListener() {
									public void onClick(View v) {
										String tmplate="尊敬的会员，我是快递员，您的订单"+deliveryTask.getOrder_id()+"已送达，刚刚致电给您，未能正常接通。您可联系我签收包裹。感谢您的支持！";
										SmsManager smsManager = SmsManager.getDefault();
										// divideMessage splits the template into parts that each
										// fit one SMS; each part is sent to the task's delivery
										// mobile with the shared PendingIntents, so each part can
										// raise its own toasts.
										List<String> divideContents = smsManager.divideMessage(tmplate);
										for (String text : divideContents) {
												smsManager.sendTextMessage(deliveryTask.getDelivery_mobile(), null, text, sentPI, deliverPI);
										}
										Intent intent = new Intent(mContext,SetDelayResultActivity.class);
										startActivity(intent);
										// DetailToReceiveEvaluate is closed as well as this
										// screen, so going back from the result screen skips both.
										AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
										AppManager.getAppManager().finishActivity();
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(mContext,SetDelayResultActivity.class);
										startActivity(intent);
										AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
										AppManager.getAppManager().finishActivity();
									}
								}).show();
					}else{
						Intent intent = new Intent(mContext,SetDelayResultActivity.class);
						startActivity(intent);
						AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
						AppManager.getAppManager().finishActivity();
					}
				} else
					showToast(mContext, "提交失败,请重试或稍候重试");
			} catch (JSONException e) {
				showToast(mContext, "提交失败,请重试或稍候重试");
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver calls in onCreate.
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliverReceiver);
	}
}
