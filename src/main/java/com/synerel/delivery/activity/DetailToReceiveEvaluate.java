/*
 * Shows one delivery order received as the "key_order" extra and lets the courier call or message
 * the recipient, change the payment way and status, and move on to signing, refusing, delaying,
 * booking or evaluating. Payment runs through several channels: QR-code pages for pay types 11, 12
 * and 17, an MPOS app for type 13, a URI-scheme swipe app for type 14, and card-terminal apps for
 * types 15 and 16 chosen by AIO.getAIOType(). Each network step is keyed by an action code passed
 * to async or sync. onConnection builds the request for that code and returns the response text,
 * and onProcessData parses it under the same code. deliveryTask is the shared state that every
 * request reads its order id from, that results write pay_status and pay_type back to, and that
 * initViews redraws the screen from.
 */
package com.synerel.delivery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.LocationUtil;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.adapter.PayWayAdapter;
import com.synerel.delivery.apk_signature.SignatureMD5;
import com.synerel.delivery.bean.AIO;
import com.synerel.delivery.dbhelper.DeliveryTaskDBHelper;
import com.synerel.delivery.dbhelper.KQSignDBTool;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.Alipay2DCodeResult;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.model.icbc.MposReponse;
import com.synerel.delivery.model.icbc.MposRequest;
import com.synerel.delivery.model.quickswipe.KuaiQianResponse;
import com.synerel.delivery.model.quickswipe.PayRequest;
import com.synerel.delivery.model.quickswipe.PayResult;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.MposUtil;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.U;
import com.synerel.delivery.utils.UploadUtil;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.PopupSendMsgWindow;
import com.synerel.delivery.view.ToastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派件/评价 详情
 */
public class DetailToReceiveEvaluate extends BaseActivity implements View.OnClickListener {
	/** 工行MPOS支付请求 */
	public static final int AC_ICBC_MPOS_PAY_REQUEST = 36987;
	/** 工行MPOS支付结果上报 */
	public static final int AC_ICBC_MPOS_PAY_RESULT = 7896523;
	/** 启动快刷POS刷卡 */
	public static final int AC_KUAI_SHUA_POS_REQUEST = 1000;
	/** 上报快刷POS刷卡结果 */
	public static final int AC_KUAI_SHUA_POS_RESULT = 1002;
	/** 启动通联POS刷卡 */
	public static final int AC_TONG_LIAN_POS_REQUEST = 1001;
	/** 上报通联POS刷卡结果 */
	public static final int AC_TONG_LIAN_POS_RESULT = 1003;

	/** 快钱初始化交互 */
	public static final int AC_KUAI_QIAN_PAY_INIT = 13698756;
	/** 快刷MPOS支付请求 */
	public static final int AC_KUAI_SHUA_PAY_REQUEST = 2589760;
	/** 快钱查询OQS交互 */
	public static final int AC_KUAI_QIAN_OQS = 98765897;
	/** 快刷支付结果查询接口 */
	public static final int AC_KUAI_SHUA_PAY_RESULT = 20360;
	/** 快钱付款交互 */
	public static final int AC_KUAI_QIAN_PAY = 69874695;
	/** 快钱付款交互并初始化 */
	public static final int AC_KUAI_QIAN_PAY_AND_INIT_STATUS = 85236987;

	/**
	 * Preference key under which the recipient's name is saved just before control passes to the
	 * external swipe app, both for the order query and for the pay request.
	 */
	public static final String DeliveryNamePrefKey = "DeliveryNamePrefKey";

	/** 重置订单支付状态 */
	public static final int REQUEST_CODE_RESET = 333;
	/** 扫码支付返回 */
	public static final int REQUEST_CODE_TO_PAY_CODE = 123;


	/** 通过快刷APP刷卡返回 */
	public static final int REQUEST_CODE_KUAISHUA_LAND = 100;
	/** 通过通联APP刷卡返回 */
	public static final int REQUEST_CODE_TONGLIAN_LAND = 101;
	/** 快刷APP订单支付状态查询返回 */
	public static final int REQUEST_CODE_KS_ISPAYED_LAND = 110;
	/** 通联APP订单支付状态查询返回 */
	public static final int REQUEST_CODE_TL_ISPAYED_LAND = 111;

	/** 通过快刷APP刷卡返回 */
	public static final int REQUEST_CODE_KUAISHUA_UROVO = 200;
	/** 通过通联APP刷卡返回 */
	public static final int REQUEST_CODE_TONGLIAN_UROVO = 201;
	/** 快刷APP订单支付状态查询返回 */
	public static final int REQUEST_CODE_KS_ISPAYED_UROVO = 210;
	/** 通联APP订单支付状态查询返回 */
	public static final int REQUEST_CODE_TL_ISPAYED_UROVO = 211;

	/** 获取订单详情 */
	private static final int AC_GET_DELIVERY_INFO_BY_ORDERID = 2589702;
	/** 签收接单 */
	private static final int ACTION_SIGN_TO_RECEIVE = 223311;

	/** 预约派送时间页面返回 */
	public static final int ACTION_MAKE_APPOINTMENT = 443322;
	/** 修改配送信息页面返回 */
	private static final int ACTION_EDIT_DELIVERY_INFO = 332211;
	/** 拒签操作返回 */
	private static final int ACTION_REFUSE = 112233;

	/** 发送提示信息 */
	public static final int ACTION_SEND_MESSAGE = 332244;
	/**
	 * Action code for fetching a payment QR code. async is given the pay type (11, 12 or 17) and
	 * the pay way label, which both onConnection and onProcessData read back as params[0] and
	 * params[1].
	 */
	public static final int ACTION_SCAN_CODE_URL_REQUEST = 3698963;

	/**
	 * Each TAInjectView field names the layout id it is bound to. initViews reads these views
	 * right after setContentView in onCreate, so any new field needs its id to exist in
	 * activity_detail_2_receive_evaluate.
	 */
	@TAInjectView(id = R.id.tv_order_num)
	private TextView tv_order_num;
	@TAInjectView(id = R.id.tv_recipient)
	private TextView tv_recipient;
	@TAInjectView(id = R.id.tv_mobile)
	private TextView tv_mobile;
	@TAInjectView(id = R.id.btn_call)
	private ImageButton btn_call;
	@TAInjectView(id = R.id.btn_msm)
	private ImageButton btn_msm;
	@TAInjectView(id = R.id.tv_address)
	private TextView tv_address;
	@TAInjectView(id = R.id.ll_cash_receivables)
	private View ll_cash_receivables;
	@TAInjectView(id = R.id.tv_cash_receivables)
	private TextView tv_cash_receivables;
	@TAInjectView(id = R.id.ll_pay_way)
	private View ll_pay_way;
	@TAInjectView(id = R.id.tv_pay_way)
	private TextView tv_pay_way;
	@TAInjectView(id = R.id.btn_pay_way_change)
	private Button btn_pay_way_change;
	@TAInjectView(id = R.id.btn_pay_way_confirm)
	private Button btn_pay_way_confirm;
	@TAInjectView(id = R.id.ll_pay_status)
	private View ll_pay_status;
	@TAInjectView(id = R.id.tv_pay_status)
	private TextView tv_pay_status;

	@TAInjectView(id = R.id.tv_receive_status)
	private TextView tv_receive_status;
	@TAInjectView(id = R.id.iv_shut)
	private View iv_shut;

	@TAInjectView(id = R.id.divider2_3)
	private View divider2_3;
	@TAInjectView(id = R.id.tv_appointment_time)
	private TextView tv_appointment_time;
	@TAInjectView(id = R.id.btn_time_appointment)
	private Button btn_time_appointment;
	@TAInjectView(id = R.id.ll_time_appointment)
	private View ll_time_appointment;

	@TAInjectView(id = R.id.ll_receive_operation)
	private View ll_receive_operation;
	@TAInjectView(id = R.id.btn_refuse)
	private Button btn_refuse;
	@TAInjectView(id = R.id.btn_set_delay)
	private Button btn_set_delay;
	@TAInjectView(id = R.id.btn_receive)
	private Button btn_receive;

	@TAInjectView(id = R.id.ll_evaluate_operation)
	private View ll_evaluate_operation;
	@TAInjectView(id = R.id.tv_evaluate_status)
	private TextView tv_evaluate_status;
	@TAInjectView(id = R.id.btn_invite_2_evaluate)
	private Button btn_invite_2_evaluate;

	@TAInjectView(id = R.id.btn_edit_info)
	private Button btn_edit_info;
	@TAInjectView(id = R.id.btn_shut)
	private Button btn_shut;
	/**
	 * Bound to btn_byfigure and shown as the refresh button; onClick matches it by
	 * R.id.btn_byfigure and reloads the order from the server.
	 */
	@TAInjectView(id = R.id.btn_byfigure)
	private Button btn_reflesh;
	@TAInjectView(id = R.id.ll_msg_float)
	private View ll_msg_float;
	/**
	 * onClick has a case for this id that stores the recipient name and launches the order-status
	 * query URI.
	 */
	@TAInjectView(id = R.id.btn_kuaishua_oqs)
	private Button btn_kuaishua_oqs;
	/**
	 * The order on screen. It starts as the "key_order" extra and is replaced by the server copy
	 * after a refresh and by the copies returned from the refuse and appointment screens. Every
	 * screen opened from here gets it as "key_order".
	 */
	private DeliveryTask deliveryTask;

	/**
	 * Read by comfirmReceiveListener, which dismisses it and takes the receiver name from its
	 * edt_receiver field.
	 */
	Dialog confirmReceiveDialog;

	private PopupSendMsgWindow mPopupSendMsgWindow;
	/**
	 * true:进入选择预约时间界面 false:进入查看预约时间 界面 默认为进入选择预约时间界面
	 */
	private boolean ifMakeOrLookupAppointment = true;

	/**
	 * Each dialog is assigned when it is shown and dismissed by its own listener before that
	 * listener acts on the pick.
	 */
	private Dialog selectMsmTypeDialg, payWayDialog, payStatusDialog;
	/**
	 * Sent as the "type" value when MPOS results are reported. It is set to 1 before a payment is
	 * launched and to 2 before a confirmation query, so a report always carries the kind of
	 * request that produced it.
	 */
	private int icbcMposType = 1; // 默认为刷卡交易, 2:为刷卡交易确认

	/**
	 * Set just before the pay type 14 app is launched. On the next onResume it is cleared and one
	 * result query is sent, so returning from the external app triggers exactly one check.
	 */
	private boolean kuaiPaying = false;
	/**
	 * Counts onResume calls. The order-detail handler redraws from the old data after a failed
	 * load only while this is still 0, that is, before the first resume.
	 */
	private int pageLoadTime = 0;

	/** 工行MPOS */
	private static final String mposPackageName = "com.icbc.mpos";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so MPOS broadcasts are handled only
	 * while this activity exists.
	 */
	ICBCmposBroadcastReciver mposBroadcastReciver;

	private Context mContext;

	/**
	 * Set to true when the server accepts a notice message; onClick passes it on when the
	 * message-type dialog is opened.
	 */
	private boolean ifMakeAppointMsgSended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A location snapshot is taken through LocationUtil as the screen opens. The sign
		// submission later reads a stored location through PreferencesUtils.getLocation to add
		// coordinates and precision.
		new LocationUtil().saveBDLocation(getApplicationContext());

		super.onCreate(savedInstanceState);
		mContext = this;
		// Registered with AppManager, whose finishActivity() is what shutActivity, the evaluate
		// button and the post-sign path call to close screens.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_detail_2_receive_evaluate);
		// The extra may be absent, so the first checks in initViews guard against a null
		// deliveryTask.
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");

		// The result receiver is set up before the screen is filled so that an MPOS broadcast
		// arriving at any point during the activity's life is handled.
		initICBCmposAction();

		initViews();
	}

	/**
	 * 初始化工行MPOS 接收返回支付结果的Receiver
	 */
	private void initICBCmposAction() {
		// Only broadcasts with this action reach the receiver, and the receiver checks the action
		// again before it reads RecvData.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");

		mposBroadcastReciver = new ICBCmposBroadcastReciver();
		registerReceiver(mposBroadcastReciver, intentFilter);
	}

	/**
	 * 启动工行MPOS
	 * 
	 * @param sendData
	 */
	private void startMposActivity(String sendData) {
		// sendData is either the server-built request string from MposRequest.toMposRequestString
		// or the confirmation string from processPayUnconfirm.
		MposUtil.startMposActivity(this, sendData);
	}

	/**
	 * 加载订单详情
	 */
	void initDatas() {
		// The response arrives in onProcessData under AC_GET_DELIVERY_INFO_BY_ORDERID, which
		// replaces deliveryTask and calls initViews again.
		showProgress(mContext);
		async(AC_GET_DELIVERY_INFO_BY_ORDERID);
	}

	/**
	 * 初始化界面控件并加载数据
	 */
	private void initViews() {
		// This runs on create and again each time deliveryTask is replaced, so most branches set a
		// view both visible and hidden explicitly instead of relying on the layout's defaults.
		setTitle(this, R.string.detail_of_package);
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getOrder_id())) {
			tv_order_num.setText(deliveryTask.getOrder_id());
		}
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getDelivery_name())) {
			tv_recipient.setText(deliveryTask.getDelivery_name());
		}

		tv_mobile.setOnClickListener(this);
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getDelivery_mobile())) {
			delivery_mobile = deliveryTask.getDelivery_mobile();
			// Masks the middle digits: "12345678901" becomes "1234****8901", an 8-digit value
			// "12345678" becomes "1234****", and anything shorter than 8 characters is shown
			// unchanged.
			tv_mobile.setText(delivery_mobile.length() < 8 ? delivery_mobile
					: delivery_mobile.subSequence(0, 4) + "****" + delivery_mobile.substring(8));// 隐藏中间四位
		} else {
			tv_mobile.setText("未知电话号码");
		}
		btn_call.setOnClickListener(this);
		btn_msm.setOnClickListener(this);
		if (deliveryTask != null) {
			tv_address.setText(deliveryTask.getAddress());
			tv_address.setOnClickListener(this);
		}
		if (deliveryTask != null) {
			tv_cash_receivables.setText(deliveryTask.getCash_receivables() + "");
		}

		// Pay type 1 is treated as already paid below and hides both payment rows. A missing order
		// hides them as well.
		if (deliveryTask == null || deliveryTask.getPay_type() == 1) {
			ll_pay_way.setVisibility(View.GONE);
			ll_pay_status.setVisibility(View.GONE);
		}

		tv_pay_way.setOnClickListener(this);
		btn_pay_way_confirm.setOnClickListener(this);

		if (deliveryTask != null) {
			if (deliveryTask.getPay_type() != 1) {
				ll_pay_way.setVisibility(View.VISIBLE);
				ll_pay_status.setVisibility(View.VISIBLE);

				// The label comes from the local VipConst table, keyed by the pay type as text. If
				// no name is found, the row keeps whatever text it already had.
				String payway = VipConstDBHelper.queryPayWayName(mContext, deliveryTask.getPay_type() + "");
				if (!StringHelper.isEmpty(payway)) {
					tv_pay_way.setText(payway);
				}
			}

			// Pay status 1, or pay type 1, reads as paid. Status 7 reads as unconfirmed and offers
			// the confirm button only for types 13 to 16, which onClick can re-check. Every other
			// status reads as unpaid.
			if (deliveryTask.getPay_status() == 1 || deliveryTask.getPay_type() == 1) {
				// 已支付
				tv_pay_status.setText("已支付");
				btn_pay_way_confirm.setVisibility(View.GONE);
			} else if (deliveryTask.getPay_status() == 7) { // 收款状态:未确认

				if (deliveryTask.getPay_type() == 13 || deliveryTask.getPay_type() == 14
						|| deliveryTask.getPay_type() == 15 || deliveryTask.getPay_type() == 16) {
					btn_pay_way_confirm.setVisibility(View.VISIBLE);
				} else {
					btn_pay_way_confirm.setVisibility(View.GONE);
				}
				tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未确认</font>"));
			} else {
				hidePayWayConfirmButton();
			}
		} else {
			hidePayWayConfirmButton();
		}

		if (deliveryTask != null) {
			// Receive status 9 (signed) and 7 (refused) hide the floating panel here, but the
			// notice_flag check at the end of this method sets its final visibility.
			if (deliveryTask.getReceive_status() != 9 && deliveryTask.getReceive_status() != 7) {// 已签收或拒签不显示
				ll_msg_float.setVisibility(View.VISIBLE);
			} else {
				ll_msg_float.setVisibility(View.GONE);
			}
			setReceiveStatus(deliveryTask.getReceive_status());
		}

		iv_shut.setOnClickListener(this);
		if (deliveryTask != null) {
			setEvaluateStatus(deliveryTask.getEvaluate_status());
		}
		// An existing appointment date switches the button to "lookup"; with none, the field is
		// cleared and the button reads "set".
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getAppointment_date())) {
			String appointmentDate = deliveryTask.getAppointment_date();
			tv_appointment_time.setText(appointmentDate);
			btn_time_appointment.setText(R.string.lookup);
			ifMakeOrLookupAppointment = false;
		} else {
			tv_appointment_time.setText("");
			btn_time_appointment.setText(R.string.set);
			ifMakeOrLookupAppointment = true;
		}

		btn_time_appointment.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
		btn_receive.setOnClickListener(this);
		btn_set_delay.setOnClickListener(this);
		// Status 0 or 4 counts as not yet signed and shows the sign, refuse and delay controls.
		// Status 4 makes the delay button INVISIBLE, which keeps its space in the row instead of
		// collapsing it.
		if (deliveryTask != null
				&& (deliveryTask.getReceive_status() == 0 || deliveryTask.getReceive_status() == 4)) {// 未签收，进行签收操作
				if (deliveryTask.getReceive_status() == 4) {
					btn_set_delay.setVisibility(View.INVISIBLE);
				} else {
					btn_set_delay.setVisibility(View.VISIBLE);
				}
				ll_time_appointment.setVisibility(View.VISIBLE);
				divider2_3.setVisibility(View.VISIBLE);
				ll_receive_operation.setVisibility(View.VISIBLE);
				ll_evaluate_operation.setVisibility(View.GONE);
		} else {// 已完成，不进行签收操作
			// Any other status swaps in the evaluation panel. In this branch the evaluate button
			// follows evaluate_status and the edit button follows editable.
			ll_time_appointment.setVisibility(View.GONE);
			divider2_3.setVisibility(View.GONE);
			ll_receive_operation.setVisibility(View.GONE);
			ll_evaluate_operation.setVisibility(View.VISIBLE);

			if (deliveryTask.getEvaluate_status() == 1) {// 已评价
				btn_invite_2_evaluate.setVisibility(View.GONE);
			} else {
				btn_invite_2_evaluate.setVisibility(View.VISIBLE);
			}
			// A positive editable value shows the edit button, whose click swaps the operation
			// panel back in.
			if (deliveryTask != null && deliveryTask.getEditable() > 0) {// 可修改
				btn_edit_info.setVisibility(View.VISIBLE);
			} else {
				btn_edit_info.setVisibility(View.GONE);
			}
		}
		btn_edit_info.setOnClickListener(this);
		btn_shut.setOnClickListener(this);

		showBackBtn(this);
		btn_reflesh.setVisibility(View.VISIBLE);
		btn_reflesh.setOnClickListener(this);
		btn_reflesh.setText("刷新");
		// Any non-empty ORDER_ALREADY_EVA extra hides and disables the evaluate button, whatever
		// evaluate_status says.
		String haveEva = getIntent().getStringExtra("ORDER_ALREADY_EVA");
		if (!StringHelper.isEmpty(haveEva)) {
			btn_invite_2_evaluate.setVisibility(View.GONE);
			btn_invite_2_evaluate.setEnabled(false);
			btn_invite_2_evaluate.setBackgroundResource(R.drawable.shape_pop_menu_item_pressed);
		}
		// Opens the evaluation screen with the current order and then closes screens through
		// AppManager.
		btn_invite_2_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DeliveryEvaluate.class);
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});

		// Notice flag 1 fills the floating panel's title and content from the order and shows it;
		// any other value hides the panel.
		if (deliveryTask.getNotice_flag() == 1) {
			ll_msg_float.setVisibility(View.VISIBLE);
			TextView tv_title_notice = (TextView) ll_msg_float.findViewById(R.id.tv_title);
			tv_title_notice.setText(deliveryTask.getNotice_title());
			TextView tv_content = (TextView) ll_msg_float.findViewById(R.id.tv_content);
			tv_content.setText(deliveryTask.getNotice_msg());
		} else {
			ll_msg_float.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理签收状态
	 * 
	 * @param receive_status
	 */
	private void setReceiveStatus(int receive_status) {
		// Status 9 also hides the call and SMS buttons; status 7 and everything else only change
		// the label.
		if (receive_status == 9) {
			tv_receive_status.setText("已签收");
			btn_call.setVisibility(View.GONE);
			btn_msm.setVisibility(View.GONE);
		} else if (receive_status == 7) {
			tv_receive_status.setText("拒签");
		} else {
			tv_receive_status.setText("未签收");
		}
	}

	/**
	 * 处理评价状态
	 * 
	 * @param evaluate_status
	 */
	private void setEvaluateStatus(int evaluate_status) {
		if (evaluate_status == 1) {
			tv_evaluate_status.setText("已评价");
		} else {
			tv_evaluate_status.setText("未评价");
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 初始化弹出式发送消息列表项
	 */
	private void initSendMsgPopup(boolean flag) {
		// The popup is rebuilt on each call. When flag is false, the appointment item is removed
		// before it is shown.
		mPopupSendMsgWindow = new PopupSendMsgWindow(this, pupupItemClickListener);
		if (!flag) { // 不显示预约项
			mPopupSendMsgWindow.getView().findViewById(R.id.tv_appointment).setVisibility(View.GONE);
		}

		int[] locations = new int[2];
		btn_msm.getLocationOnScreen(locations);
		// Placed at the button's left edge, one pixel above its bottom: a button at y=300 with
		// height 60 puts the popup at y=359.
		mPopupSendMsgWindow.showAtLocation((View) findViewById(R.id.btn_msm), Gravity.NO_GRAVITY, locations[0], locations[1]
				+ btn_msm.getHeight() - 1);
	}

	/**
	 * 初始化发送消息的对话框
	 */
	private void initSendMsgTypeDialog(boolean flag) {
		// A pick in this dialog goes to deliverySMSItemClickListener, which asks the server to
		// send the chosen message type to the recipient.
		selectMsmTypeDialg = DialogUtils.getSelectSendMsgTypeDialog(mContext, deliverySMSItemClickListener);
		selectMsmTypeDialg.show();
	}

	/**
	 * 关闭当前界面
	 */
	private void shutActivity() {
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * 弹出拨打电话提示框
	 */
	private void showCallDialog() {
		// Calling needs a non-empty number. Only the dialog's btn_sure leads to makeCall, so every
		// call goes through a confirmation first.
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getDelivery_mobile())) {
			final Dialog callDialog = DialogUtils.getDialog(mContext, "拨打电话提醒",
					"是否确定拨打电话:" + deliveryTask.getDelivery_mobile());
			Button btnSure = (Button) callDialog.findViewById(R.id.btn_sure);
			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callDialog.dismiss();
					makeCall();
				}
			});
			callDialog.show();
		} else {
			showToast(mContext, "不能拨打未知的电话号码");
		}
	}

	private void makeCall() {
		Intent intent = new Intent();
		// ACTION_CALL dials straight away instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + deliveryTask.getDelivery_mobile()));
		startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @param msg
	 */
	private void sendMsm(String msg) {
		// Opens the SMS app with the recipient and the body filled in; the user still sends the
		// message from there.
		Uri smsToUri = Uri.parse("smsto:" + deliveryTask.getDelivery_mobile());
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", msg);
		startActivity(intent);
	}

	/**
	 * 不通过发消息界面直接发送短信
	 */
	private void sendSmsDirectly() {
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits the text into SMS-sized parts, and each part is sent as its own
		// message.
		ArrayList<String> texts = smsManager.divideMessage("Send message testing");
		for (String text : texts) {
			smsManager.sendTextMessage("13000000000", null, text, null, null);
		}
	}

	/**
	 * 初始化支付方式选择对话框
	 */
	private void initPayWayDialog() {
		// The check is made on the label text: a pay way label containing "线上已支付" blocks the
		// change dialog.
		if (tv_pay_way.getText().toString().contains("线上已支付")) {
			showToast(mContext, "已线上支付,不能修改");
			return;
		}
		payWayDialog = DialogUtils.getPayWayChangeDialog(mContext, payWaySelectedListener, deliveryTask);
		payWayDialog.show();
	}

	/**
	 * 调用快刷POS刷卡
	 */
	private void doKuaiqianPospay(int money) {
		// money is in cents, the same value that is passed as orderAmt in cents elsewhere.
		// AIO.NEWLAND falls through without doing anything, and unknown terminals get a toast.
		AIO aio = AIO.getAIOType();
		DecimalFormat df = new DecimalFormat("000000000000");
		switch (aio) {
		case NEWLAND:
			break;
		case UROVO:
			/** 优博讯 **/
			if (U.isAppInstalled(this, "com.urovo.sq26KQ")) {
				Intent intentU = new Intent("com.urovo.posclient_KQ.action.SALE");
				// The UROVO app takes a float in whole units, so 1250 cents becomes 12.5.
				float aMount = money / 100f;
				intentU.putExtra("AMOUNT", aMount);
				intentU.putExtra("ORDERNO", deliveryTask.getOrder_id());
				intentU.addCategory(Intent.CATEGORY_DEFAULT);
				intentU.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The result comes back to onActivityResult under REQUEST_CODE_KUAISHUA_UROVO.
				startActivityForResult(intentU, REQUEST_CODE_KUAISHUA_UROVO);
			} else {
				ToastManager.show(DetailToReceiveEvaluate.this, "确认本机是否安装了快钱app");
			}
			break;
		case LAND:
			if (U.isAppInstalled(this, "com.landicorp.android.billpay")) {
				Intent intent = new Intent();
				// The LAND app is addressed by an explicit component. Its amount is a 12-digit
				// zero-padded cent string, so 1250 becomes "000000001250".
				intent.setComponent(new ComponentName("com.landicorp.android.billpay",
						"com.landicorp.android.billpay.MainActivity"));
				intent.putExtra("transName", "消费");
				intent.putExtra("amount", df.format(money));
				intent.putExtra("orderNo", deliveryTask.getOrder_id());
				// The result comes back under REQUEST_CODE_KUAISHUA_LAND with the transaction
				// fields as extras.
				startActivityForResult(intent, REQUEST_CODE_KUAISHUA_LAND);
			} else {
				ToastManager.show(DetailToReceiveEvaluate.this, "确认本机是否安装了快钱app");
			}
			break;
		default:
			ToastManager.show(DetailToReceiveEvaluate.this, "手机终端不支持刷卡");
			break;
		}
	}

	/**
	 * 调用通联POS刷卡
	 */
	private void doTonglianPospay(int money) {
		// Works like doKuaiqianPospay, but also passes the recipient mobile, the courier id from
		// getDid and a fixed split identity, and reports back under the TONGLIAN request codes.
		AIO aio = AIO.getAIOType();
		DecimalFormat df = new DecimalFormat("000000000000");
		switch (aio) {
		case NEWLAND:
			break;
		case UROVO:
			/** 优博讯 **/
			if (U.isAppInstalled(this, "com.urovo.WPHTl821")) {
				Intent intentU = new Intent("com.urovo.posclient821.action.SALE");
				float aMount = money / 100f;
				intentU.putExtra("AMOUNT", aMount);
				intentU.putExtra("mobile", deliveryTask.getDelivery_mobile());
				intentU.putExtra("splitIdentity", "A000001");
				intentU.putExtra("employeeNum", deliveryTask.getDid());
				intentU.putExtra("waybillNum", deliveryTask.getOrder_id());
				intentU.addCategory(Intent.CATEGORY_DEFAULT);
				intentU.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intentU, REQUEST_CODE_TONGLIAN_UROVO);
			} else {
				ToastManager.show(DetailToReceiveEvaluate.this, "确认本机是否安装了通联app");
			}
			break;
		case LAND:
			if (U.isAppInstalled(this, "com.landicorp.android.allinpay")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.landicorp.android.allinpay",
						"com.landicorp.android.allinpay.MainActivity"));
				intent.putExtra("transName", "消费");
				intent.putExtra("amount", df.format(money));
				intent.putExtra("waybillNum", deliveryTask.getOrder_id());
				intent.putExtra("employeeNum", deliveryTask.getDid());
				intent.putExtra("splitIdentity", "A000001");
				startActivityForResult(intent, REQUEST_CODE_TONGLIAN_LAND);
			} else {
				ToastManager.show(DetailToReceiveEvaluate.this, "确认本机是否安装了通联app");
			}
			break;
		default:
			ToastManager.show(DetailToReceiveEvaluate.this, "手机终端不支持刷卡");
			break;
		}
	}

	/**
	 * 快钱初始化交互
	 */
	private void kuaiQianInit() {
		// Builds an M001 init URI for the swipe app. Only callbackUri is URL-encoded, turning its
		// colon and slashes into %3A and %2F so it stays a single query value.
		StringBuffer sb = new StringBuffer();
		sb.append("kuaishua://www.99bill.com/pay");
		sb.append("?urlType=M001");
		sb.append("&activeCode=20bitcode"); // 激活码
		try {
			sb.append("&callbackUri=" + URLEncoder.encode("VipDelivery://www.synerel.com/kuaiqian_init", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse(sb.toString());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * 快钱查询OQS交互
	 * 
	 * @param orderId 订单号
	 * @throws Exception
	 */
	private void kuaiQianOQS(String orderId) throws Exception {
		// Builds an M002 order-status URI for orderId with brushType 4; the app answers through
		// the kuaiqian_oqs callback.
		StringBuffer sb = new StringBuffer();
		sb.append("kuaishua://www.99bill.com/pay");
		sb.append("?urlType=M002");
		sb.append("&orderId=" + orderId);
		sb.append("&brushType=4"); // 刷卡类型
		try {
			sb.append("&callbackUri=" + URLEncoder.encode("vipdelivery://www.synerel.com/kuaiqian_oqs", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse(sb.toString());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * 快钱付款交互
	 * 
	 * @param orderId 订单号
	 * @param orderAmt 支付金额（单位为：分）
	 * @param productName 商品名称
	 * @param customId 证件号
	 * @param holderName 持卡人姓名
	 * @param stMerchantId 快钱商户号
	 * @param stlMerchantName 结算商户名称
	 * @param appendData 附加数据
	 * @param brushType 刷卡类型
	 */
	private void kuaiQianPay(String orderId, int orderAmt, String productName, String customId,
			String holderName, String stMerchantId, String stlMerchantName, String appendData,
			String brushType) {
		// Builds an M003 pay URI. orderId and orderAmt are always present, and each optional field
		// is added only when non-empty. Only the callback is URL-encoded; the other values go in
		// as given.
		StringBuffer sb = new StringBuffer();
		sb.append("kuaishua://www.99bill.com/pay");
		sb.append("?urlType=M003");
		sb.append("&orderId=" + orderId);
		sb.append("&orderAmt=" + orderAmt);
		if (!StringHelper.isEmpty(productName)) {
			sb.append("&productName=" + productName);
		}
		if (!StringHelper.isEmpty(customId)) {
			sb.append("&id=" + customId);
		}
		if (!StringHelper.isEmpty(holderName)) {
			sb.append("&holderName=" + holderName);
		}
		if (!StringHelper.isEmpty(stMerchantId)) {
			sb.append("&stMerchantId=" + stMerchantId);
		}
		if (!StringHelper.isEmpty(stlMerchantName)) {
			sb.append("&stlMerchantName=" + stlMerchantName);
		}
		if (!StringHelper.isEmpty(appendData)) {
			sb.append("&appendData=" + appendData);
		}
		if (!StringHelper.isEmpty(brushType)) {
			sb.append("&brushType=" + brushType);
		}
		try {
			sb.append("&callbackUri=" + URLEncoder.encode("vipdelivery://www.synerel.com/kuaiqian_pay_only", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse(sb.toString());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * 快钱付款交互并初始化
	 * 
	 * @param orderId 订单号
	 * @param orderAmt 支付金额（单位为：分）
	 * @param productName 商品名称
	 * @param customId 证件号
	 * @param holderName 持卡人姓名
	 * @param stMerchantId 快钱商户号
	 * @param stlMerchantName 结算商户名称
	 * @param appendData 附加数据
	 * @param brushType 刷卡类型, 可以为空
	 */
	private void kuaiQianPayAndInitStatus(String orderId, int orderAmt, String productName, String customId,
			String holderName, String stMerchantId, String stlMerchantName, String appendData,
			String brushType) {
		// Same as kuaiQianPay but with urlType M004 and its own callback. The launch sits inside
		// the try, so an encoding failure skips it and shows the install toast instead.
		StringBuffer sb = new StringBuffer();
		sb.append("kuaishua://www.99bill.com/pay");
		sb.append("?urlType=M004");
		sb.append("&orderId=" + orderId);
		sb.append("&orderAmt=" + orderAmt);
		if (!StringHelper.isEmpty(productName)) {
			sb.append("&productName=" + productName);
		}
		if (!StringHelper.isEmpty(customId)) {
			sb.append("&id=" + customId);
		}
		if (!StringHelper.isEmpty(holderName)) {
			sb.append("&holderName=" + holderName);
		}
		if (!StringHelper.isEmpty(stMerchantId)) {
			sb.append("&stMerchantId=" + stMerchantId);
		}
		if (!StringHelper.isEmpty(stlMerchantName)) {
			sb.append("&stlMerchantName=" + stlMerchantName);
		}
		if (!StringHelper.isEmpty(appendData)) {
			sb.append("&appendData=" + appendData);
		}
		if (!StringHelper.isEmpty(brushType)) {
			sb.append("&brushType=" + brushType);
		}
		try {
			sb.append("&callbackUri=" + URLEncoder.encode("vipdelivery://www.synerel.com/kuaiqian_pay_init", "UTF-8"));
			Uri uri = Uri.parse(sb.toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			showToast(mContext, "请确认手机上已经安装了快刷");
		}
	}

	/** 处理快钱终端返回信息 */
	private KuaiQianResponse onKuaiQianResponse(String uri) {
		// Parses the swipe app's callback URI, checking the markers in order: kuaiqian_init,
		// kuaiqian_oqs, kuaiqian_pay. Everything from the first key onward is split on "&" and
		// then "=": "...?resultCode=0&errorMsg=ok" gives resultCode 0 and errorMsg "ok". Keys it
		// does not know are ignored.
		KuaiQianResponse kuaiQianResponse = null;
		String[] results = null;
		if (uri.contains("kuaiqian_init")) {
			try {
				// A missing key makes indexOf return -1, so substring throws; the catch then
				// leaves the method to return null.
				results = uri.substring(uri.indexOf("resultCode")).split("&");
				if (results.length > 0) {
					kuaiQianResponse = new KuaiQianResponse();
					for (String res : results) {
						String[] keyValue = res.split("=");
						if (keyValue[0].equals("resultCode")) {
							// A non-numeric value, or a pair without "=", throws here. After the
							// catch the method still returns the object filled with the pairs read
							// up to that point.
							kuaiQianResponse.setResultCode(Integer.valueOf(keyValue[1]));
						} else if (keyValue[0].equals("errorMsg")) {
							kuaiQianResponse.setErrorMsg(keyValue[1]);
						}
					}
					return kuaiQianResponse;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_oqs")) {
			try {
				// The query result is read starting from payResult, so any parameters that come
				// before it in the URI are skipped.
				results = uri.substring(uri.indexOf("payResult")).split("&");
				if (results.length > 0) {
					kuaiQianResponse = new KuaiQianResponse();
					for (String res : results) {
						String[] keyValue = res.split("=");
						if (keyValue[0].equals("payResult")) {
							kuaiQianResponse.setPayResult(keyValue[1]);
						} else if (keyValue[0].equals("orderId")) {
							kuaiQianResponse.setOrderId(keyValue[1]);
						} else if (keyValue[0].equals("txnReferenceId")) {
							kuaiQianResponse.setTxnReferenceId(keyValue[1]);
						} else if (keyValue[0].equals("payAmt")) {
							kuaiQianResponse.setPayAmt(Integer.valueOf(keyValue[1]));
						} else if (keyValue[0].equals("errorMsg")) {
							kuaiQianResponse.setErrorMsg(keyValue[1]);
						}
					}
					return kuaiQianResponse;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_pay")) {
			try {
				results = uri.substring(uri.indexOf("payResult")).split("&");
				if (results.length > 0) {
					kuaiQianResponse = new KuaiQianResponse();
					for (String res : results) {
						String[] keyValue = res.split("=");
						if (keyValue[0].equals("payResult")) {
							kuaiQianResponse.setPayResult(keyValue[1]);
						} else if (keyValue[0].equals("orderId")) {
							kuaiQianResponse.setOrderId(keyValue[1]);
						} else if (keyValue[0].equals("txnReferenceId")) {
							kuaiQianResponse.setTxnReferenceId(keyValue[1]);
						} else if (keyValue[0].equals("payAmt")) {
							kuaiQianResponse.setPayAmt(Integer.valueOf(keyValue[1]));
						} else if (keyValue[0].equals("stlMerchantId")) {
							kuaiQianResponse.setStlMerchantId(keyValue[1]);
						} else if (keyValue[0].equals("stlMerchantName")) {
							kuaiQianResponse.setStlMerchantName(keyValue[1]);
						} else if (keyValue[0].equals("errorMsg")) {
							kuaiQianResponse.setErrorMsg(keyValue[1]);
						}
					}
					return kuaiQianResponse;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (uri.contains("kuaiqian_pay_init")) {
			try {
				results = uri.substring(uri.indexOf("payResult")).split("&");
				if (results.length > 0) {
					kuaiQianResponse = new KuaiQianResponse();
					for (String res : results) {
						String[] keyValue = res.split("=");
						if (keyValue[0].equals("payResult")) {
							kuaiQianResponse.setPayResult(keyValue[1]);
						} else if (keyValue[0].equals("orderId")) {
							kuaiQianResponse.setOrderId(keyValue[1]);
						} else if (keyValue[0].equals("txnReferenceId")) {
							kuaiQianResponse.setTxnReferenceId(keyValue[1]);
						} else if (keyValue[0].equals("payAmt")) {
							kuaiQianResponse.setPayAmt(Integer.valueOf(keyValue[1]));
						} else if (keyValue[0].equals("stlMerchantId")) {
							kuaiQianResponse.setStlMerchantId(keyValue[1]);
						}
					}
					return kuaiQianResponse;
				}
			} catch (Exception e) {
				showToast(mContext, "快刷支付失败");
				e.printStackTrace();
			}
		}
		return kuaiQianResponse;
	}

	/**
	 * 初始化支付状态选择对话框
	 */
	private void initPayStatusDialog() {
		// The dialog is given the current pay status, and payStatusSelectedListener writes back 1
		// or 0 by hand.
		payStatusDialog = DialogUtils.getPayStatusChangeDialog(mContext, payStatusSelectedListener,
				deliveryTask.getPay_status());
		payStatusDialog.show();
	}

	/**
	 * 进入MakeAppointmentActivity
	 */
	private void goIntoAppointment() {
		// Started for a result, so the ACTION_MAKE_APPOINTMENT case can take the updated order
		// back and redraw.
		Intent intent = new Intent(mContext, MakeAppointmentActivity.class);
		intent.putExtra("key_order", deliveryTask);
		startActivityForResult(intent, ACTION_MAKE_APPOINTMENT);
	}

	/** 进入拒签界面 */
	public void comfirmRefuse() {
		// Started with startActivity, so this screen gets no result back from the refuse screen
		// through this call.
		Intent intent = new Intent(mContext, RefuseToReceiveActivity.class);
		intent.putExtra("key_order", deliveryTask);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code. Successful payments are first recorded on deliveryTask
		// and then reported through async. Refuse and appointment results replace the order and
		// redraw.
		PosResult pr;
		String reason;
		switch (requestCode) {
		case 1: // 工行MPOS返回
			// Request code 1 is the MPOS app's return. Without data there is nothing to parse, so
			// the user is told and the method stops.
			if(data==null){
				showToast(mContext, "工行MPOS支付失败:未知原因 \n请选择其它支付方式或稍候重试");
				return;
			}
			String RecvData = data.getStringExtra("RecvData");
			processMposReceData(RecvData);
			break;
		// LAND swipe success marks the order paid with type 15 before reporting, because
		// postPosReault sends these local values. The signature image named by "uri" is uploaded
		// separately.
		case REQUEST_CODE_KUAISHUA_LAND:
			switch (resultCode) {
			case RESULT_OK:
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(15);
				pr = new PosResult();
				pr.traceNo = data.getStringExtra("traceNo"); // 流水号
				pr.referenceNo = data.getStringExtra("referenceNo"); // 交易参考号
				pr.amount = data.getStringExtra("amount"); // 交易金额
				pr.cardNo = data.getStringExtra("cardNo"); // 银行卡号
				pr.time = data.getStringExtra("time"); // 交易时间
				pr.date = data.getStringExtra("date"); // 交易日期
				pr.merchantId = data.getStringExtra("merchantId");// 商户号
				pr.terminalId = data.getStringExtra("terminalId");// 终端号
				pr.authorizationCode = data.getStringExtra("authorizationCode");// 授权码
				pr.uri = data.getStringExtra("uri");
				doUploadSignPic(pr, AIO.LAND);
				async(AC_KUAI_SHUA_POS_RESULT, pr);
				break;
			// A cancel without a "reason" extra changes nothing. With a reason, the order shows
			// and records unpaid.
			case RESULT_CANCELED:
				reason = data != null ? data.getStringExtra("reason") : null;// 交易失败时的信息
				if(reason!=null){
					ToastManager.show(DetailToReceiveEvaluate.this, reason);
					tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
					deliveryTask.setPay_status(0);
				}
				break;
			}
			break;
		// Same as the LAND swipe case, but with pay type 16, the refresh flag set for the task
		// list, and no signature upload.
		case REQUEST_CODE_TONGLIAN_LAND:
			switch (resultCode) {
			case RESULT_OK:
				MyDeliveryTaskActivity.recieved2refresh = true;
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(16);
				pr = new PosResult();
				pr.traceNo = data.getStringExtra("traceNo"); // 流水号
				pr.referenceNo = data.getStringExtra("referenceNo"); // 交易参考号
				pr.amount = data.getStringExtra("amount"); // 交易金额
				pr.cardNo = data.getStringExtra("cardNo"); // 银行卡号
				pr.time = data.getStringExtra("time"); // 交易时间
				pr.date = data.getStringExtra("date"); // 交易日期
				pr.merchantId = data.getStringExtra("merchantId");// 商户号
				pr.terminalId = data.getStringExtra("terminalId");// 终端号
				pr.authorizationCode = data.getStringExtra("authorizationCode");// 授权码
				async(AC_TONG_LIAN_POS_RESULT, pr);
				break;
			case RESULT_CANCELED:
				reason = data != null ? data.getStringExtra("reason") : null;
				if(reason!=null){
					ToastManager.show(DetailToReceiveEvaluate.this, reason);
					tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
					deliveryTask.setPay_status(0);
				}
				break;
			}
			break;
		case REQUEST_CODE_KS_ISPAYED_LAND:
			// Only "0" and "1" are acted on. A missing status, or any other value, leaves both the
			// server and the screen as they were.
			String status = data != null ? data.getStringExtra("status") : null;// status 1为已支付0为未支付
			if ("0".equals(status)) {
				// "0" means the terminal has no payment, so the server-side pay state is reset and
				// the confirm button is cleared.
				sync(REQUEST_CODE_RESET);
			} else if ("1".equals(status)) {
				MyDeliveryTaskActivity.recieved2refresh = true;
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(15);
				pr = new PosResult();
				pr.traceNo = data.getStringExtra("traceNo"); // 流水号
				pr.referenceNo = data.getStringExtra("referenceNo"); // 交易参考号
				pr.amount = data.getStringExtra("amount"); // 交易金额
				pr.cardNo = data.getStringExtra("cardNo"); // 银行卡号
				pr.time = data.getStringExtra("time"); // 交易时间
				pr.date = data.getStringExtra("date"); // 交易日期
				pr.merchantId = data.getStringExtra("merchantId");// 商户号
				pr.terminalId = data.getStringExtra("terminalId");// 终端号
				pr.authorizationCode = data.getStringExtra("authorizationCode");// 授权码
				async(AC_KUAI_SHUA_POS_RESULT, pr);
			}
			break;
		case REQUEST_CODE_TL_ISPAYED_LAND:
			// Unlike the query branch above, a missing status here is treated like "0" and resets
			// the order on the server.
			String sTL = data != null ? data.getStringExtra("status") : null;
			if (sTL == null || "0".equals(sTL)) {
				sync(REQUEST_CODE_RESET);
			} else if ("1".equals(sTL)) {
				MyDeliveryTaskActivity.recieved2refresh = true;
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(16);
				pr = new PosResult();
				pr.traceNo = data.getStringExtra("traceNo"); // 流水号
				pr.referenceNo = data.getStringExtra("referenceNo"); // 交易参考号
				pr.amount = data.getStringExtra("amount"); // 交易金额
				pr.cardNo = data.getStringExtra("cardNo"); // 银行卡号
				pr.time = data.getStringExtra("time"); // 交易时间
				pr.date = data.getStringExtra("date"); // 交易日期
				pr.merchantId = data.getStringExtra("merchantId");// 商户号
				pr.terminalId = data.getStringExtra("terminalId");// 终端号
				pr.authorizationCode = data.getStringExtra("authorizationCode");// 授权码
				async(AC_TONG_LIAN_POS_RESULT, pr);
			}
			break;
		case REQUEST_CODE_KUAISHUA_UROVO: // 优博讯
		case REQUEST_CODE_KS_ISPAYED_UROVO:
			// The sale and the status query share this code; the sale toast appears only for the
			// sale. Any status other than "0", including none, takes the paid path. Gson maps the
			// RESULT JSON onto PosResult by field name.
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("RESULT");
				String s = data.getStringExtra("status");
				System.out.println("优博讯状态:" + s);
				System.out.println("优博讯返回:" + result);
				if ("0".equals(s)) {
					if (requestCode == REQUEST_CODE_KUAISHUA_UROVO) {
						ToastManager.show(this, result);
					}
					sync(REQUEST_CODE_RESET);
				} else {
					Gson gson = new Gson();
					PosResult pr1 = gson.fromJson(result, PosResult.class);
					deliveryTask.setPay_status(1);
					deliveryTask.setPay_type(15);
					MyDeliveryTaskActivity.recieved2refresh = true;
					doUploadSignPic(pr1, AIO.UROVO);
					async(AC_KUAI_SHUA_POS_RESULT, pr1);
				}
			}
			break;
		// Same as the UROVO swipe case with pay type 16, but no signature image is uploaded.
		case REQUEST_CODE_TONGLIAN_UROVO: // 优博讯
		case REQUEST_CODE_TL_ISPAYED_UROVO:
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("RESULT");
				String s = data.getStringExtra("status");
				System.out.println("优博讯状态:" + s);
				System.out.println("优博讯返回:" + result);
				if ("0".equals(s)) {
					if (requestCode == REQUEST_CODE_TONGLIAN_UROVO) {
						ToastManager.show(this, result);
					}
					sync(REQUEST_CODE_RESET);
				} else {
					Gson gson = new Gson();
					PosResult pr1 = gson.fromJson(result, PosResult.class);
					deliveryTask.setPay_status(1);
					deliveryTask.setPay_type(16);
					MyDeliveryTaskActivity.recieved2refresh = true;
					async(AC_TONG_LIAN_POS_RESULT, pr1);
				}
			}
			break;
		// Both screens return the edited order under "key_order", and initViews redraws the whole
		// page from it.
		case ACTION_REFUSE:
			if (resultCode == RESULT_OK) {
				deliveryTask = (DeliveryTask) data.getSerializableExtra("key_order");
				initViews();
			}
			break;
		case ACTION_MAKE_APPOINTMENT:
			if (resultCode == RESULT_OK) {
				deliveryTask = (DeliveryTask) data.getSerializableExtra("key_order");
				initViews();
			}
			break;
		// Result codes: 111/110 are pay type 11 success/failure, 121/120 are type 12, 131/130 are
		// type 17, and 115 means abandoned. On success the held label in tempPayWay goes into the
		// pay way row.
		case REQUEST_CODE_TO_PAY_CODE:
			// 返回值
			if (resultCode == 111) {// 成功
				showToast(mContext, "微信扫码支付成功");
				tv_pay_status.setText(Html.fromHtml("已支付"));
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(11);
				tv_pay_way.setText(tempPayWay);
				MyDeliveryTaskActivity.recieved2refresh = true;
			} else if (resultCode == 110) {// 失败
				showToast(mContext, "微信扫码支付失败");
				tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
				deliveryTask.setPay_status(0);
				MyDeliveryTaskActivity.recieved2refresh = true;
			} else if (resultCode == 121) {
				showToast(mContext, " 支付宝扫码支付成功");
				tv_pay_status.setText(Html.fromHtml("已支付"));
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(12);
				tv_pay_way.setText(tempPayWay);
				MyDeliveryTaskActivity.recieved2refresh = true;
			} else if (resultCode == 120) {
				showToast(mContext, " 支付宝扫码支付失败");
				tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
				deliveryTask.setPay_status(0);
			} else if (resultCode == 131) {// 成功
				showToast(mContext, "唯宝扫码支付成功");
				tv_pay_status.setText(Html.fromHtml("已支付"));
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(17);
				tv_pay_way.setText(tempPayWay);
				MyDeliveryTaskActivity.recieved2refresh = true;
			} else if (resultCode == 130) {// 失败
				showToast(mContext, "唯宝扫码支付失败");
				tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
				deliveryTask.setPay_status(0);
			} else if (resultCode == 115) {
				showToast(mContext, " 已放弃扫码支付");
			}
			break;
		}
	}

	/**
	 * Writes receData to a fixed file in its entirety. A new FileOutputStream truncates any
	 * previous content, and getBytes uses the platform default charset.
	 */
	void saveMposReceData(String receData) {
		File file = new File("/sdcard/vip/receMpos.txt");
		OutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write(receData.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 处理工行MPOS的返回数据, 区分交易成功失败
	 * 
	 * @param recvData
	 */
	protected void processMposReceData(String recvData) {
		// Sorts the MPOS reply by return code and command code. A null parse result does nothing.
		MposReponse mposReponse = MposUtil.parseMposData(recvData);

		if (mposReponse != null) {
			VLog.i(this, "=====工行MPOS返回的数据: " + mposReponse.toString());
			/** 检测工行MPOS返回码 */
			if ("00".equals(mposReponse.getReturnCode())) {
				if (!"1038".equals(mposReponse.getCommandCode())) {
					showProgress(mContext); // 除1038外都上报服务器
					async(AC_ICBC_MPOS_PAY_RESULT, mposReponse);
				}
			} else if ("1038".equals(mposReponse.getCommandCode())) {
				showToast(this, "设置工行MPOS LOGO 失败：" + mposReponse.getReturnCodeMessage());

			} else if ("1015".equals(mposReponse.getCommandCode())) {
				if ("03".equals(mposReponse.getReturnCode())) {
					showToast(this, "无原交易记录" + mposReponse.getReturnCodeMessage());
					hidePayWayConfirmButton();
					deliveryTask.setPay_status(0);
					async(AC_ICBC_MPOS_PAY_RESULT, mposReponse);
				}
			} else {
				// The confirm button is hidden first, so "02" is the only case that shows it
				// again, letting the courier re-check a payment whose outcome is unknown. Every
				// case in this branch records unpaid and reports.
				btn_pay_way_confirm.setVisibility(View.GONE);
				if ("01".equals(mposReponse.getReturnCode())) {
					showToast(mContext, "工行MPOS交易取消:" + mposReponse.getReturnCodeMessage() + "\n请选择其它支付方式或重试");
					hidePayWayConfirmButton();
				} else if ("02".equals(mposReponse.getReturnCode())) {
					showToast(mContext, "工行MPOS支付超时或电子签名上送失败:" + mposReponse.getReturnCodeMessage()
							+ "\n请确认支付是否成功");
					showPayWayConfirmButton();
				} else if ("03".equals(mposReponse.getReturnCode())) {
					showToast(mContext, "工行MPOS交易失败:" + mposReponse.getReturnCodeMessage() + "\n请选择其它支付方式或稍后重试");
					hidePayWayConfirmButton();
				} else {
					showToast(mContext, "工行MPOS交易失败:" + mposReponse.getReturnCodeMessage() + "\n请选择其它支付方式或稍后重试");
					hidePayWayConfirmButton();
				}

				deliveryTask.setPay_status(0);
				async(AC_ICBC_MPOS_PAY_RESULT, mposReponse);
			}
		}
	}

	/**
	 * 进入签收页
	 */
	public void showComfirmReceiveDialog() {
		// Its name is passed as the string "showComfirmReceiveDialog" to showAlarmAndInvoke in
		// onClick, so a rename has to change that string as well.
		Intent intent = new Intent(mContext, SignToReceiveActivity.class);
		intent.putExtra("key_order", deliveryTask);
		startActivity(intent);
	}

	/**
	 * 提交签收
	 */
	private void receiveConfirmSubmit(String receiver) {
		// The receiver name travels as params[0] of ACTION_SIGN_TO_RECEIVE.
		mProgressDialog = showProgress(mContext, "正在提交...");

		async(ACTION_SIGN_TO_RECEIVE, receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mobile:
			showCallDialog();
			break;
		case R.id.btn_call:
			showCallDialog();
			break;
		case R.id.btn_msm:
			initSendMsgTypeDialog(ifMakeAppointMsgSended);
			break;
		case R.id.tv_address:
			// An empty address stops here. Otherwise the map screen gets a one-item list under
			// "dtlist".
			String addr = tv_address.getText().toString();
			if (StringHelper.isEmpty(addr)) {
				ToastManager.show(this, "收货地址为空");
				break;
			}

			Bundle op = new Bundle();
			List<DeliveryTask> dtlist = new ArrayList<DeliveryTask>();
			dtlist.add(deliveryTask);
			op.putSerializable("dtlist", (Serializable) dtlist);
			openActivity(BaiduMapActivity.class, op);

			break;
		case R.id.btn_pay_way_confirm:
			// Re-checks an unconfirmed payment for the order's type. Type 13 repeats the MPOS
			// request, whose ORDER_PAY_UNCONFIRM reply starts a confirmation query. Type 14 asks
			// the server for the result. Types 15 and 16 repeat the POS request, which asks the
			// terminal app when unconfirmed.
			if (deliveryTask.getPay_type() == 13) {
				showProgress(mContext, "正在校验支付状态...");
				async(AC_ICBC_MPOS_PAY_REQUEST, "");
			} else if (deliveryTask.getPay_type() == 14) {
				showProgress(mContext, "正在校验支付状态...");
				async(AC_KUAI_SHUA_PAY_RESULT);
			} else if (deliveryTask.getPay_type() == 15) {
				showProgress(mContext, "正在校验支付状态...");
				async(AC_KUAI_SHUA_POS_REQUEST);
			} else if (deliveryTask.getPay_type() == 16) {
				showProgress(mContext, "正在校验支付状态...");
				async(AC_TONG_LIAN_POS_REQUEST);
			}
			break;
		case R.id.tv_pay_way:
			// 可修改支付方式的状态
			if (deliveryTask.getPay_status() == 0 || deliveryTask.getPay_status() == 2
					|| deliveryTask.getPay_status() == 3 || deliveryTask.getPay_status() == 4
					|| (deliveryTask.getPay_status() == 1 && (deliveryTask.getPay_type() == 4 || deliveryTask
							.getPay_type() == 3)))
				initPayWayDialog();
			break;
		case R.id.btn_kuaishua_oqs:
			try {
				// The name is stored before the launch. Any failure, including a missing app, is
				// turned into the install toast.
				PreferencesUtils.addConfigInfo(this, DeliveryNamePrefKey, deliveryTask.getDelivery_name());
				kuaiQianOQS(deliveryTask.getOrder_id());
			} catch (Exception e) {
				e.printStackTrace();
				showToast(mContext, "请确认您手机上安装了快钱软件");
			}
			break;
		case R.id.tv_pay_status:
			initPayStatusDialog();
			break;
		case R.id.btn_time_appointment:
			goIntoAppointment();
			break;
		case R.id.btn_refuse:
			// The visible confirm button acts as the marker of an unconfirmed payment, so refusing
			// and signing both wait until it is gone.
			if (btn_pay_way_confirm.getVisibility() == View.VISIBLE) {
				showToast(this, "订单未确认是否已经支付成功。请确认后再执行下一步操作");
			} else {
				comfirmRefuse();
			}
			break;
		case R.id.btn_set_delay:
			Intent intent = new Intent(mContext, SetDelayActivity.class);
			intent.putExtra("key_order", deliveryTask);
			startActivity(intent);
			break;
		case R.id.btn_receive:
			if (btn_pay_way_confirm.getVisibility() == View.VISIBLE) {
				showToast(this, "订单未确认是否已经支付成功。请确认后再执行下一步操作");
			} else {
				// Pay types 2 and 3 first show a prompt asking the courier to confirm that the
				// order is paid, and only then open the sign screen.
				if (deliveryTask.getPay_type() == 2 || deliveryTask.getPay_type() == 3) {
					showAlarmAndInvoke((Activity) mContext, "签收提示", "您当前选择的支付方式为:"
							+ tv_pay_way.getText().toString() + "," + "请确认订单已支付。", true, true,
							"showComfirmReceiveDialog", null, null);
				} else {
					showComfirmReceiveDialog();
				}
			}
			break;
		case R.id.btn_edit_info:
			// Edit only swaps the panels back so that the sign and refuse controls can be used
			// again.
			ll_receive_operation.setVisibility(View.VISIBLE);
			ll_evaluate_operation.setVisibility(View.GONE);
			break;
		case R.id.btn_byfigure:// 刷新
			initDatas();
			break;
		case R.id.btn_shut:
			shutActivity();
			break;
		case R.id.iv_shut:
			if (ll_msg_float != null && ll_msg_float.getVisibility() == View.VISIBLE) {
				ll_msg_float.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 发送短信时的选择对话框的列表项
	 */
	AdapterView.OnItemClickListener deliverySMSItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The chosen VipConst's stype_value becomes msg_type in the ACTION_SEND_MESSAGE
			// request.
			selectMsmTypeDialg.dismiss();
			VipConst vc = (VipConst) parent.getAdapter().getItem(position);
			showProgress(mContext, "正在发送信息...");

			async(ACTION_SEND_MESSAGE, vc.getStype_value());
		}
	};

	/**
	 * 签收确认对话框的点击监听事件
	 */
	View.OnClickListener comfirmReceiveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before its field is read, and the read still works on the
			// dismissed dialog's views. A blank name shows a toast and sends nothing.
			if (confirmReceiveDialog != null && confirmReceiveDialog.isShowing()) {
				confirmReceiveDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_sure:
				String receiver = ((EditText) confirmReceiveDialog.findViewById(R.id.edt_receiver)).getText()
						.toString().trim();
				if (StringHelper.isEmpty(receiver)) {
					showToast(mContext, "请输入签收人");
					break;
				}
				receiveConfirmSubmit(receiver);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 弹出式发送消息列表项的点击监听事件
	 */
	View.OnClickListener pupupItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes whichever of the popup and the two dialogs is still showing.
			if (mPopupSendMsgWindow != null && mPopupSendMsgWindow.isShowing()) {
				mPopupSendMsgWindow.dismiss();
			}
			if (selectMsmTypeDialg != null && selectMsmTypeDialg.isShowing()) {
				selectMsmTypeDialg.dismiss();
			}
			if (payWayDialog != null && payWayDialog.isShowing()) {
				payWayDialog.dismiss();
			}
			v.getId();
		}
	};

	/**
	 * Raw recipient number kept for the masked display; calls and SMS read the number from
	 * deliveryTask directly.
	 */
	private String delivery_mobile;

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Builds and sends the request for one action code and returns the response text. An
		// unknown code returns "", and most network failures return "REQUEST_ERROR". Each code
		// here needs a matching case in onProcessData.
		String result = "";
		switch (action) {
		case REQUEST_CODE_RESET:
			result = reset();
			break;
		case AC_ICBC_MPOS_PAY_REQUEST:
			List<String> reqParams = new ArrayList<String>();
			reqParams.add("orderid=" + deliveryTask.getOrder_id());
			try {
				result = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",
						"ac=pay_icbcMposRequest");
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case AC_ICBC_MPOS_PAY_RESULT:
			final MposReponse mposReponse = (MposReponse) params[0];
			VLog.w(this, "" + mposReponse);
			reqParams = new ArrayList<String>();
			// A 1015 confirmation report sends the order amount in cents. Math.round matters:
			// 19.99*100.0 is 1998.9999999999998, which rounds to 1999, while a plain cast would
			// give 1998.
			if ("1015".equals(mposReponse.getCommandCode())) { // 交易确认
				reqParams.add("orderid=" + deliveryTask.getOrder_id());
				reqParams.add("type=" + icbcMposType);
				reqParams.add("payid=" + mposReponse.getAppCode());
				int cost = (int) Math.round(deliveryTask.getCash_receivables() * 100.0);
				reqParams.add("money=" + cost);
				reqParams.add("retcode=" + mposReponse.getReturnCode());
			} else {
				// Any other command reports the full MPOS field set, taking the amount from the
				// reply's own cost.
				reqParams.add("orderid=" + deliveryTask.getOrder_id());
				reqParams.add("type=" + icbcMposType);
				reqParams.add("payid=" + mposReponse.getAppCode());
				reqParams.add("money=" + mposReponse.getCost());
				reqParams.add("retcode=" + mposReponse.getReturnCode());
				reqParams.add("retmsg=" + mposReponse.getReturnCodeMessage());
				reqParams.add("paytime=" + mposReponse.getDealTime());
				reqParams.add("paydate=" + mposReponse.getDealDate());
				reqParams.add("card_valid=" + mposReponse.getValidityTerm());
				reqParams.add("card_no=" + mposReponse.getCardNum());
				reqParams.add("card_type=" + mposReponse.getCardType());
				reqParams.add("pay_cdesc=" + mposReponse.getDealName()); // 交易类型(动作名称)
				reqParams.add("server_num=" + mposReponse.getMainFrame());
				reqParams.add("qcode=" + mposReponse.getAuthCode());
				reqParams.add("tc=" + mposReponse.getTcPrintInfo());
				reqParams.add("client_no=" + mposReponse.getCleintNum()); // 终端号
				reqParams.add("merchant_no=" + mposReponse.getMerchantCode());
				reqParams.add("merchant_ename=" + mposReponse.getMerchantEnName());
				reqParams.add("merchant_cname=" + mposReponse.getMerchantZhName());
				reqParams.add("client_id=" + mposReponse.getClientSerialNum());
				reqParams.add("client_batch_id=" + mposReponse.getClientBatchNum());
				reqParams.add("iccard_id=" + mposReponse.getIcCardSerialNum());
				reqParams.add("othercard_id=" + mposReponse.getOutsideCardSerialNum());
				reqParams.add("init_flag=" + mposReponse.getInitialSerialTag());
				reqParams.add("mask_card_no=" + mposReponse.getCardNumForbidden());
				reqParams.add("pay_edesc=" + mposReponse.getDealEnName());
				reqParams.add("memo=" + mposReponse.getIcbcPSInfo());
				reqParams.add("unionpay_merchant_no=" + mposReponse.getUnitPayMerchantCode());
				reqParams.add("emoney=" + mposReponse.geteMoneyLeft());
				reqParams.add("trade_no=" + mposReponse.getSearchCode());
				reqParams.add("sign_code=" + mposReponse.geteSpecCode());
			}

			try {
				// Unlike the other PHP calls, this report goes out as a POST with the session
				// token.
				result = new HttpUtil().doPostWithToken(mContext, "ac=pay_icbcMposResult", reqParams);
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case AC_KUAI_SHUA_POS_REQUEST: // 启动刷卡
			// payRequet asks the server whether POS payment of this type may start; onProcessData
			// launches the terminal app on SUCCESS.
			result = payRequet(15);
			break;
		case AC_KUAI_SHUA_POS_RESULT:// 交易返回处理
			result = postPosReault(((PosResult) params[0]));
			break;
		case AC_TONG_LIAN_POS_REQUEST: // 启动刷卡
			result = payRequet(16);
			break;
		case AC_TONG_LIAN_POS_RESULT:// 交易返回处理
			result = postPosReault(((PosResult) params[0]));
			break;
		case ACTION_SCAN_CODE_URL_REQUEST:
			reqParams = new ArrayList<String>();
			// paytype is sent on every path. Types 12 and 17 go to the Java QR endpoints with
			// order_num, and anything else goes to the PHP pay_request action with orderid.
			reqParams.add("paytype=" + params[0]);
			try {
				if ((Integer) params[0] == 12) {// 支 付 宝 扫码支付接口
					reqParams.add("order_num=" + deliveryTask.getOrder_id());
					result = new HttpUtil().doJavaGetWithNoParam(mContext, reqParams, "/alipay/qrCode");
				} else if ((Integer) params[0] == 17) {// 唯宝
					reqParams.add("order_num=" + deliveryTask.getOrder_id());
					result = new HttpUtil().doJavaGet(mContext, reqParams, "/weibao/qrCode");
				} else {// 微 信 扫码支付接口
					reqParams.add("orderid=" + deliveryTask.getOrder_id());
					result = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",
							"ac=pay_request");
				}
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case AC_KUAI_SHUA_PAY_REQUEST:// 快刷MPOS支付请求
			reqParams = new ArrayList<String>();
			reqParams.add("orderid=" + deliveryTask.getOrder_id());
			try {
				result = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",
						"ac=pay_kuaishuaRequest");
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case AC_KUAI_SHUA_PAY_RESULT:// 快刷MPOS支付结果查询
			reqParams = new ArrayList<String>();
			reqParams.clear();
			reqParams.add("orderid=" + deliveryTask.getOrder_id());
			try {
				result = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",
						"ac=pay_kuaishuaResult");
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case AC_GET_DELIVERY_INFO_BY_ORDERID:
			try {
				reqParams = new ArrayList<String>();
				// On failure this returns "" instead of "REQUEST_ERROR", and the handler then
				// falls back to redrawing from the current order.
				reqParams.add("order_num=" + deliveryTask.getOrder_id()); // 此处用 订单号
				result = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_noSendByOid");
			} catch (Exception e) {
				result = "";
				e.printStackTrace();
			}
			break;
		case ACTION_SIGN_TO_RECEIVE:
			// The pay way and status sent are whatever deliveryTask holds at that moment, so a
			// manual status change is submitted as well.
			String receiver = (String) params[0];
			reqParams = new ArrayList<String>();
			reqParams.add("order_num=" + deliveryTask.getOrder_id());
			reqParams.add("receiver=" + receiver);
			reqParams.add("pay_way=" + deliveryTask.getPay_type());
			reqParams.add("pay_status=" + deliveryTask.getPay_status()); // 支付状态

			// Without a stored location, no location parameter is sent. A coordinate of 0 or below
			// is left out on its own, while precise is still sent.
			MyLocation myLocation = PreferencesUtils.getLocation(mContext);
			if (myLocation != null && myLocation.getLongitude() > 0.0) {
				reqParams.add("longitude=" + myLocation.getLongitude()); // 经度
			}
			if (myLocation != null && myLocation.getLatitude() > 0.0) {
				reqParams.add("latitude=" + myLocation.getLatitude()); // 纬度
			}
			if (myLocation != null) {
				if (myLocation.getLocType() == 61) {
					reqParams.add("precise=1"); // GPS定位结果
				} else if (myLocation.getLocType() == 161) {
					reqParams.add("precise=0"); // 网络定位结果
				} else {
					reqParams.add("precise=2"); // 其他定位方式
				}
			}
			try {
				result = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_receiving");
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		case ACTION_SEND_MESSAGE:
			reqParams = new ArrayList<String>();
			reqParams.add("order_id=" + deliveryTask.getOrder_id());
			// params[0] is the stype_value chosen in the message-type dialog.
			reqParams.add("msg_type=" + params[0]);
			try {
				result = new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",
						"ac=received_sendNoticeMsg");
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			break;
		}
		return result;
	}

	/**
	 * Reports a terminal payment. Callers set pay_status and pay_type on deliveryTask before
	 * calling async, and those values are sent here. A missing field is concatenated as the text
	 * "null".
	 */
	String postPosReault(PosResult p) {
		// 支付状态 0:未支付 1:已支付 7:未确认
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("oid=" + deliveryTask.getOrder_id());
		reqParams.add("pay_status=" + deliveryTask.getPay_status());
		reqParams.add("pay_type=" + deliveryTask.getPay_type());
		reqParams.add("traceNo=" + p.traceNo); // 流水号
		reqParams.add("referenceNo=" + p.referenceNo); // 交易参考号
		reqParams.add("cardNo=" + p.cardNo); // 银行卡号
		reqParams.add("amount=" + p.amount); // 交易金额
		reqParams.add("date=" + p.date); // 交易日期
		reqParams.add("time=" + p.time); // 交易时间
		reqParams.add("authorizationCode=" + p.authorizationCode);// 授权码
		reqParams.add("merchantId=" + p.merchantId); // 商户号
		reqParams.add("terminalId=" + p.terminalId); // 终端号
		String result = "";
		try {
			result = new HttpUtil().doJavaGet(mContext, reqParams, "/pay/posResult");
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asks the server to clear the order's POS pay state; on SUCCESS, changeStateForConfirmButton
	 * resets the screen and the model to unpaid.
	 */
	String reset() {
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("oid=" + deliveryTask.getOrder_id());
		String result = "";
		try {
			result = new HttpUtil().doJavaGet(mContext, reqParams, "/pay/posReset");
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * pay_type is 15 or 16 and selects which terminal channel the server should prepare.
	 */
	String payRequet(int pay_type) {
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("orderid=" + deliveryTask.getOrder_id());
		reqParams.add("pay_type=" + pay_type);
		String result = "";
		try {
			result = new HttpUtil().doJavaGet(mContext, reqParams, "/pay/posRequest");
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The progress dialog is closed first for every action, including actions that fail
		// validation.
		dismissProgress();
		String jsonData = data.toString();
		switch (action) {
		case REQUEST_CODE_RESET:// 重置订单支付状态
			// A failed reset is only logged, so the screen keeps its old state.
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						changeStateForConfirmButton();
					} else {
						System.err.println("重置订单失败");
					}
				} catch (JSONException e) {
					System.err.println("重置订单失败");
					// 不做显示
					e.printStackTrace();
				}
			}
			break;
		case AC_KUAI_SHUA_POS_REQUEST:// 快刷POS刷卡请求
			System.out.println(data);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						PayRequest payRequest = (PayRequest) JsonUtils.parseJsonData2Obj(jsonData,
								PayRequest.class);
						// A missing body or an amount of 0 or less starts nothing and shows no
						// message.
						if (payRequest != null && payRequest.getMoney() > 0) {
							doKuaiqianPospay(payRequest.getMoney());
						}
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						// The server already has an unconfirmed attempt, so the terminal app is
						// asked for the real outcome before any new swipe.
						ToastManager.show(this, "未确认");
						// 快刷
						askKuaishuaAppIsPayed();
					} else if (code.equals("NOT_SUPPORT")) {
						ToastManager.show(this, "订单所属承运商不支持该方式");
					} else if (code.equals("ORDER_PAYED")) {
						ToastManager.show(this, "订单已支付");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case AC_TONG_LIAN_POS_REQUEST:// 通联POS刷卡请求
			System.out.println(data);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						PayRequest payRequest = (PayRequest) JsonUtils.parseJsonData2Obj(jsonData,
								PayRequest.class);
						if (payRequest != null && payRequest.getMoney() > 0) {
							doTonglianPospay(payRequest.getMoney());
						}
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						ToastManager.show(this, "未确认");
						// 通联
						askTonglianAppIsPayed();
					} else if (code.equals("NOT_SUPPORT")) {
						ToastManager.show(this, "订单所属承运商不支持该方式");
					} else if (code.equals("ORDER_PAYED")) {
						ToastManager.show(this, "订单已支付");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case AC_KUAI_SHUA_POS_RESULT:// 快刷POS刷卡结果--交易
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					// On SUCCESS, the confirm button is hidden before performClick so that
					// btn_receive's guard passes and the flow goes straight to signing.
					if (code.equals("SUCCESS")) {
						tv_pay_status.setText(Html.fromHtml("已支付"));
						deliveryTask.setPay_status(1);
						deliveryTask.setPay_type(15);// 快刷
						tv_pay_way.setText(tempPayWay);
						btn_pay_way_confirm.setVisibility(View.GONE);
						btn_receive.performClick();
					} else {
						// Any other code, or a parse error, records unpaid without changing the
						// labels.
						deliveryTask.setPay_status(0);
					}
				} catch (JSONException e) {
					deliveryTask.setPay_status(0);
					e.printStackTrace();
				}
			}
			break;
		case AC_TONG_LIAN_POS_RESULT:// 通联APP刷卡结果--交易
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						tv_pay_status.setText(Html.fromHtml("已支付"));
						deliveryTask.setPay_status(1);
						deliveryTask.setPay_type(16);// 通联
						tv_pay_way.setText(tempPayWay);
						btn_pay_way_confirm.setVisibility(View.GONE);
						btn_receive.performClick();
					} else {
						deliveryTask.setPay_status(0);
					}
				} catch (JSONException e) {
					deliveryTask.setPay_status(0);
					e.printStackTrace();
				}
			}
			break;
		case AC_ICBC_MPOS_PAY_REQUEST:// 工行MPOS支付请求
			VLog.i(this, "=============工行MPOS支付请求接口: " + jsonData);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					// Every reply is ignored when the MPOS app is missing, so no toast from this
					// block appears in that case.
					if (isMposAppExists()) {
						if (code.equals("SUCCESS")) {
							MposRequest mposRequest = (MposRequest) JsonUtils.parseJsonData2Obj(jsonData,
									MposRequest.class);
							if (mposRequest != null) {
								// Marks the coming reply as a payment so the result report carries
								// type 1.
								icbcMposType = 1; // 标示为刷卡交易
								String sendData = mposRequest.toMposRequestString();
								VLog.i(this, "=====MPOS SendData: " + sendData);
								startMposActivity(sendData);
							} else {
								showToast(mContext, "暂未获取到工行MPOS支付信息请使用其它支付方式或重试");
							}

						} else if (code.equals("PARAM_ERROR")) {
							showToast(mContext, "获取工行MPOS支付信息时系统参数错误,未能进行MPOS支付");
						} else if (code.equals("ORDER_PAYED")) {
							showToast(mContext, "订单已支付过");
						} else if (code.equals("ORDER_SIGNED")) {
							showToast(mContext, "订单已签收或拒收,不能进行工行MPOS支付");
						} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
							if (isMposAppExists()) {
								showToast(mContext, "正在从工行MPOS确认订单支付状态");
								// 发送交易查询
								MposRequest mposRequest = (MposRequest) JsonUtils.parseJsonData2Obj(jsonData,
										MposRequest.class);
								if (mposRequest != null) {
									// Uses the payid from the server to query the MPOS app for a
									// transaction that may already have gone through.
									processPayUnconfirm(mposRequest);
								} else {
									showToast(mContext, "暂未获取到工行MPOS支付信息请使用其它支付方式或重试");
								}
							}
						} else if (code.equals("NOT_SUPPORT")) {
							showToast(mContext, "订单所属承运商不支持该方式进行支付");
						} else if (code.equals("SYSTEM_ERROR")) {
							showToast(mContext, "系统异常,暂时不能进行工行MPOS支付,请使用其它支付方式");
						}
					}
				} catch (JSONException e) {
					showToast(mContext, "获取MPOS支付信息异常,未能进行工行MPOS支付,请重试或使用其它支付方式");
					e.printStackTrace();
				}
			}
			break;
		case AC_ICBC_MPOS_PAY_RESULT: // 工行MPOS支付结果上报
			VLog.i(this, "=============工行MPOS支付请求接口: " + jsonData);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						JSONObject obj = new JSONObject(jsonData.trim());
						JSONObject dataObj = obj.getJSONObject("data");
						// 支付状态 0:未支付 1:已支付 7:未确认
						int status = 9;
						if (dataObj.has("status")) {
							status = dataObj.getInt("status");
						}
						switch (status) {
						// Status 7 keeps the confirm button so the courier can query again.
						// Statuses 0 and 4 mean failed. Any other value is success, which records
						// type 13 as paid and opens the sign screen directly.
						case 7: // 工行MPos:交易不明确
							showToast(mContext, "工行MPOS支付待确认\n请选择工行MPOS支付重试");
							showPayWayConfirmButton();
							deliveryTask.setPay_status(7);
							deliveryTask.setPay_type(13);
							break;
						case 0:
						case 4:
							hidePayWayConfirmButton();
							showToast(mContext, "工行MPOS支付失败\n请选择其它支付方式或重试");
							deliveryTask.setPay_status(0);
							break;
						default:
							btn_pay_way_confirm.setVisibility(View.GONE);
							showToast(mContext, " 工行MPOS支付成功");
							tv_pay_status.setText(Html.fromHtml("已支付"));
							deliveryTask.setPay_status(1);
							deliveryTask.setPay_type(13);
							tv_pay_way.setText("工行MPOS");
							Intent intent = new Intent(mContext, SignToReceiveActivity.class);
							intent.putExtra("key_order", deliveryTask);
							startActivity(intent);
							break;
						}

					} else if (code.equals("PARAM_ERROR")) {
						showToast(mContext, "获取工行MPOS支付信息时系统参数错误,未能进行MPOS支付");
					} else if (code.equals("ORDER_PAYED")) {
						showToast(mContext, "订单已支付过");
					} else if (code.equals("ORDER_SIGNED")) {
						showToast(mContext, "订单已签收或拒收,不能进行工行MPOS支付");
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						showToast(mContext, "订单支付状态处于待确认状态,请耐心等待");
					} else if (code.equals("NOT_SUPPORT")) {
						showToast(mContext, "订单所属承运商不支持该方式进行支付");
					} else if (code.equals("SYSTEM_ERROR")) {
						showToast(mContext, "系统异常,暂时不能进行工行MPOS支付,请使用其它支付方式");
					} else if (code.equals("PAYRECORD_ERROR")) {
						showToast(mContext, "订单号与支付流水号对应关系错误");
					} else if (code.equals("PAYRECORD_NOT_EXISTS")) {
						showToast(mContext, "支付流水号记录不存在");
					}
				} catch (JSONException e) {
					showToast(mContext, "获取MPOS支付信息异常,未能进行工行MPOS支付,请重试或使用其它支付方式");
					e.printStackTrace();
				}
			}
			break;
		case AC_KUAI_SHUA_PAY_REQUEST:// 快刷MPOS支付请求
			VLog.i(this, "==============快刷MPOS支付请求接口: " + jsonData);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						PayRequest payRequest = (PayRequest) JsonUtils.parseJsonData2Obj(jsonData,
								PayRequest.class);
						if (payRequest != null && payRequest.getMoney() > 0) {
							// Set before the launch so that onResume queries the result once the
							// courier comes back. brushType is "4" and the empty optional fields
							// are left out of the URI.
							kuaiPaying = true;
							PreferencesUtils.addConfigInfo(this, DeliveryNamePrefKey,
									deliveryTask.getDelivery_name());
							kuaiQianPayAndInitStatus(payRequest.getOrderid(), payRequest.getMoney(), "", "", "",
									"", "", "", "4");
						}
					} else if (code.equals("PARAM_ERROR")) {
						showToast(mContext, "未能进行快钱支付,原因:获取支付信息时发生参数错误");
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						showToast(mContext, "未能进行快钱支付,原因:订单支付状态处于待确认状态中");
					} else if (code.equals("QUERY_ERROR")) {
						showToast(mContext, "查询支付状态失败");
					} else if (code.equals("NOT_SUPPORT")) {
						showToast(mContext, "不支持此支付方式");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case AC_KUAI_SHUA_PAY_RESULT:// 快刷MPOS支付结果查询
			VLog.i(this, "==============快刷支付结果查询接口: " + jsonData);
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						PayResult payResult = (PayResult) JsonUtils.parseJsonData2Obj(jsonData, PayResult.class);
						if (payResult != null) {
							// Status 0 resets the order only while the confirm button is showing;
							// status 1 marks paid with a fixed label; status 7 shows the confirm
							// button for a later check.
							if (payResult.getStatus() == 0) {
								showToast(mContext, "订单未支付");
								if (btn_pay_way_confirm.getVisibility() == View.VISIBLE) {
									btn_pay_way_confirm.setVisibility(View.GONE);
									deliveryTask.setPay_pos_status(0);
									deliveryTask.setPay_status(0);
									tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
								}
							} else if (payResult.getStatus() == 1) {
								btn_pay_way_confirm.setVisibility(View.GONE);
								deliveryTask.setPay_type(14);
								tv_pay_way.setText("快刷");
								tempPayWay = "";
								tv_pay_status.setText("已支付");
								deliveryTask.setPay_status(1);
							} else if (payResult.getStatus() == 7) {
								// 待确认, 显示确认按钮让用户自行点击
								btn_pay_way_confirm.setVisibility(View.VISIBLE);
								deliveryTask.setPay_status(7);
								deliveryTask.setPay_type(14);
								tv_pay_way.setText("快刷");
								showToast(mContext, "订单支付状态确认中");
							}
						}
					} else if (code.equals("PARAM_ERROR")) {
						showToast(mContext, "快钱支付失败,原因:获取支付信息时发生参数错误");
						btn_pay_way_confirm.setVisibility(View.GONE);
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						// Each such reply flips the confirm button's visibility, so two replies in
						// a row leave it as it was before.
						if (btn_pay_way_confirm.getVisibility() == View.VISIBLE) {
							btn_pay_way_confirm.setVisibility(View.GONE);
						} else {
							btn_pay_way_confirm.setVisibility(View.VISIBLE);
						}
						showToast(mContext, "快钱支付失败,原因:订单支付状态处于待确认状态中");
					} else if (code.equals("QUERY_ERROR")) {
						if (btn_pay_way_confirm.getVisibility() == View.VISIBLE) {
							btn_pay_way_confirm.setVisibility(View.GONE);
						} else {
							btn_pay_way_confirm.setVisibility(View.VISIBLE);
						}
						showToast(mContext, "快钱支付失败,原因:" + JsonUtils.getByKeyInData(jsonData, "msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case AC_GET_DELIVERY_INFO_BY_ORDERID:
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						List<DeliveryTask> listOrder = JsonUtils.parseJson2List(jsonData, DeliveryTask.class);
						// Only the first item of the returned list is used, and an empty list is
						// treated like no data.
						DeliveryTask dt = listOrder.isEmpty() ? null : listOrder.get(0);
						if (dt != null) {
							deliveryTask = dt;
							initViews();
						} else {
							// 接口返回了内容没有数据, 重新加载页面
							if (pageLoadTime < 1) {
								initViews();
							}
						}
					} else {
						// 接口返回了未处理的状态码, 重新加载页面
						if (pageLoadTime < 1) {
							initViews();
						}
					}
				} catch (JSONException e) {
					// 解析异常, 重新加载页面
					if (pageLoadTime < 1) {
						initViews();
					}
					e.printStackTrace();
				}
			} else {
				// 无法连接服务器或接口出现异常, 重新加载页面
				if (pageLoadTime < 1) {
					initViews();
				}
			}
			break;
		case ACTION_SIGN_TO_RECEIVE:
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {

						// Sets status 9 on the local copy. An already evaluated order just
						// confirms the change and closes. Otherwise the local task record is
						// deleted and the evaluate screen opens with the updated order.
						deliveryTask.setReceive_status(9); // 已签收
						if (deliveryTask.getEvaluate_status() == 1) { // 已评价
							showAlarmAndFinish(mContext, "修改成功");
						} else {
							showToast(mContext, "提交成功");
							DeliveryTaskDBHelper.delete(mContext, deliveryTask, "");
							DeliveryTaskDBHelper.delete(mContext, deliveryTask, "");
							Intent intent = new Intent(mContext, ReceiveEvaluateActivity.class);
							intent.putExtra("RECEIVE_EAVALUATE", getString(R.string.receive_success));
							intent.putExtra("key_order", deliveryTask);
							startActivity(intent);
							AppManager.getAppManager().finishActivity();
						}
					} else {
						showToast(mContext, "提交失败,请重试或稍候重试");
					}
				} catch (JSONException e) {
					showToast(mContext, "提交失败,请重试或稍候重试");
					e.printStackTrace();
				}
			} else {
				// The toast is shown only when the response text contains "-101"; other failures
				// already fail validateResponse and get no message here.
				if (jsonData.contains("-101")) {
					showToast(mContext, "网络状态不佳,提交失败, 已保存到本地, 当网络状态良好时,将会自动同步至服务器");
				}
			}
			break;
		case ACTION_SEND_MESSAGE:
			if (validateResponse(mContext, jsonData)) {
				try {
					// A response containing "no string result" counts as a successful send without
					// being parsed.
					if (jsonData.contains("no string result")) {
						showToast(mContext, "信息发送成功");
						ifMakeAppointMsgSended = true;
					} else {

						String code = JsonUtils.getSuccessJson(jsonData);
						if (code.equals("SUCCESS")) {
							showToast(mContext, "信息发送成功");
							ifMakeAppointMsgSended = true;
						} else if (code.equals("ORDERID_NOT_EXISTS")) {
							showToast(mContext, "信息发送失败:订单号不存在");
						} else if (code.equals("ORDER_STATUS_ERROR")) {
							showToast(mContext, "信息发送失败:订单状态错误");
						} else {
							showToast(mContext, "信息发送失败,请稍候重试");
						}
					}
				} catch (JSONException e) {
					showToast(mContext, "信息发送失败,请稍候重试");
					e.printStackTrace();
				}
			}
			break;

		case ACTION_SCAN_CODE_URL_REQUEST:
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						Alipay2DCodeResult url = (Alipay2DCodeResult) JsonUtils
								.parseJsonData2Obj(jsonData, Alipay2DCodeResult.class);
						if (url != null) {
							// Either link is enough to open the page. Type 12 reads qr_code, and
							// the others read url. The title comes from params[1] for types 11, 12
							// and 17.
							if (!StringHelper.isEmpty(url.getUrl()) || !StringHelper.isEmpty(url.getQr_code())) {
								Intent intent = new Intent(mContext, ScanCodeToPayActivity.class);
								if ((Integer) params[0] == 12) {// 支 付 宝 扫码支付接口
									intent.putExtra("webview_url", url.getQr_code());
								} else if ((Integer) params[0] == 17) {// 唯宝
									intent.putExtra("webview_url", url.getUrl());
								} else {// 微 信 扫码支付接口
									intent.putExtra("webview_url", url.getUrl());
								}
								intent.putExtra("key_order", deliveryTask);
								try {
									int pay_code_type = (Integer) params[0];
									if (pay_code_type == 12) {// 支 付 宝 扫码支付接口
										intent.putExtra("title_key", (String) params[1]);
									} else if (pay_code_type == 11) {// 微 信 扫码支付接口
										intent.putExtra("title_key", (String) params[1]);
									} else if (pay_code_type == 17) {// 唯宝 扫码支付接口
										intent.putExtra("title_key", (String) params[1]);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The page's outcome returns under REQUEST_CODE_TO_PAY_CODE, where
								// the result code says success, failure or abandoned.
								startActivityForResult(intent, REQUEST_CODE_TO_PAY_CODE);
							} else {
								showToast(mContext, "获取支付二维码失败,请稍候重试");
							}
						} else {
							showToast(mContext, "获取支付二维码失败,请稍候重试");
						}
					} else if (code.equals("USER_NOT_LOGIN")) {
						showToast(mContext, "您还未登录,请先返回登录");
					} else if (code.equals("ORDERID_IS_EMPTY")) {
						showToast(mContext, "订单号为空, 请确认订单");
					} else if (code.equals("ORDERID_EXISTS")) {
						showToast(mContext, "订单不存在, 请确认订单");
					} else if (code.equals("ORDER_PAYED")) {
						showToast(mContext, " 订单已支付");
					} else if (code.equals("PARAM_ERROR")) {
						showToast(mContext, " 系统参数错误,请稍候重试");
					} else if (code.equals("ALREADY_PAYED")) {
						showToast(mContext, "订单已支付,请勿重复支付");
					} else if (code.equals("ORDERID_IS_EMPTY")) {
						showToast(mContext, "获取支付二维失败:未知订单");
					} else if (code.equals("ORDER_PAY_UNCONFIRM")) {
						showToast(mContext, "获取支付二维失败:支付状态待确定");
					} else {
						showToast(mContext, "获取支付二维码失败,请稍候重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}

	/**
	 * 询问快钱app订单是否已支付
	 */
	private void askKuaishuaAppIsPayed() {
		// Asks the terminal app for the order's state. When the app is missing, the server state
		// is reset so the order can be paid another way. AIO.NEWLAND does nothing.
		System.out.println("询问快钱app订单是否已支付");
		AIO aio = AIO.getAIOType();
		switch (aio) {
		case LAND:
			if (U.isAppInstalled(this, "com.landicorp.android.billpay")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.landicorp.android.billpay",
						"com.landicorp.android.billpay.MainActivity"));
				intent.putExtra("transName", "订单状态查询");
				intent.putExtra("orderNo", deliveryTask.getOrder_id());
				startActivityForResult(intent, REQUEST_CODE_KS_ISPAYED_LAND);
			} else {
				ToastManager.show(this, "确认本机是否安装了快钱app");
				sync(REQUEST_CODE_RESET);
			}
			break;
		case UROVO:
			if (U.isAppInstalled(this, "com.urovo.sq26KQ")) {
				Intent intentU = new Intent("com.urovo.posclient_KQ.action.QueryOrder");
				intentU.putExtra("ORDERNO", deliveryTask.getOrder_id());
				intentU.addCategory(Intent.CATEGORY_DEFAULT);
				intentU.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intentU, REQUEST_CODE_KS_ISPAYED_UROVO);
			} else {
				ToastManager.show(this, "确认本机是否安装了快钱app");
				sync(REQUEST_CODE_RESET);
			}
			break;
		case NEWLAND:
			break;
		default:
			ToastManager.show(this, "手机终端不支持刷卡");
			break;
		}
	}

	/**
	 * 询问通联app订单是否已支付
	 */
	private void askTonglianAppIsPayed() {
		// Same as askKuaishuaAppIsPayed, for the pay type 16 apps and their request codes.
		System.out.println("询问通联app订单是否已支付");
		AIO aio = AIO.getAIOType();
		switch (aio) {
		case LAND:
			if (U.isAppInstalled(this, "com.landicorp.android.allinpay")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.landicorp.android.allinpay",
						"com.landicorp.android.allinpay.MainActivity"));
				intent.putExtra("transName", "订单状态查询");
				intent.putExtra("waybillNum", deliveryTask.getOrder_id());
				startActivityForResult(intent, REQUEST_CODE_TL_ISPAYED_LAND);
			} else {
				ToastManager.show(this, "确认本机是否安装了通联app");
				sync(REQUEST_CODE_RESET);
			}
			break;
		case UROVO:
			if (U.isAppInstalled(this, "com.urovo.WPHTl821")) {
				Intent intentU = new Intent("com.urovo.posclient821.action.QueryOrder");
				intentU.putExtra("ORDERNO", deliveryTask.getOrder_id());
				intentU.addCategory(Intent.CATEGORY_DEFAULT);
				intentU.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intentU, REQUEST_CODE_TL_ISPAYED_UROVO);
			} else {
				ToastManager.show(this, "确认本机是否安装了通联app");
				sync(REQUEST_CODE_RESET);
			}
			break;
		case NEWLAND:
			break;
		default:
			ToastManager.show(this, "手机终端不支持刷卡");
			break;
		}
	}

	/**
	 * The chosen pay way's label is held here until a success result writes it to tv_pay_way,
	 * because the choice only counts once payment succeeds.
	 */
	private String tempPayWay = "";

	/**
	 * 支付方式选择对话框的选择监听器
	 */
	PayWayAdapter.OnPaySelectedListener payWaySelectedListener = new PayWayAdapter.OnPaySelectedListener() {

		@Override
		public void onPaySelectedListener(PayWayAdapter parent, View view, int position) {
			payWayDialog.dismiss();
			final VipConst vipConst = ((VipConst) parent.getItem(position));
			// stype_value must be numeric; a non-numeric value throws here, before the dialog
			// result is used.
			int seletedPayWay = Integer.valueOf(vipConst.getStype_value());

			if (seletedPayWay == 12) {// 支付宝扫码支付
				showProgress(DetailToReceiveEvaluate.this);
				tempPayWay = vipConst.getStype_name();
				async(ACTION_SCAN_CODE_URL_REQUEST, 12, tempPayWay);
			} else if (seletedPayWay == 11) {// 微信扫码支付
				showProgress(DetailToReceiveEvaluate.this);
				tempPayWay = vipConst.getStype_name();
				async(ACTION_SCAN_CODE_URL_REQUEST, 11, tempPayWay);
			} else if (seletedPayWay == 17) {// 唯宝扫码支付
				showProgress(DetailToReceiveEvaluate.this);
				tempPayWay = vipConst.getStype_name();
				async(ACTION_SCAN_CODE_URL_REQUEST, 17, tempPayWay);
			} else if (seletedPayWay == 13) { // 工行MPOS支付
				// Without the MPOS app nothing is requested.
				if (isMposAppExists()) {
					mProgressDialog = showProgress(mContext, "正在获取MPOS支付信息...");
					async(AC_ICBC_MPOS_PAY_REQUEST, "");
				}
			} else if (seletedPayWay == 14) { // 快刷支付
				tempPayWay = vipConst.getStype_name();
				try {
					// 获取快刷应用签名, 为空则提示安装
					String sign = SignatureMD5.getSign(mContext, "com.bill99.kuaishua");
					if (!StringHelper.isEmpty(sign)) {
						showProgress(mContext, "正在请求快刷数据…");
						async(AC_KUAI_SHUA_PAY_REQUEST);
						tempPayWay = vipConst.getStype_name();
					} else {
						showToast(mContext, "请确认手机上已经安装了快刷");
					}
				} catch (Exception e) {
					showToast(mContext, "请确认手机上已经安装了快刷");
				}
			} else if (seletedPayWay == 15) { // 快刷POS支付
				tempPayWay = vipConst.getStype_name();
				// Types 15 and 16 use sync instead of async and show no progress dialog first.
				sync(AC_KUAI_SHUA_POS_REQUEST);
			} else if (seletedPayWay == 16) { // 通联POS支付
				tempPayWay = vipConst.getStype_name();
				sync(AC_TONG_LIAN_POS_REQUEST);
			} else {
				// Any other pay type is only set locally and reaches the server as pay_way when
				// the order is signed.
				deliveryTask.setPay_type(seletedPayWay);
				tv_pay_way.setText(vipConst.getStype_name());
			}
		}
	};

	/**
	 * 设置支付状态的点击监听事件
	 */
	View.OnClickListener payStatusSelectedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets the pay status by hand, with no server call; the value is sent along with the
			// next sign submission.
			payStatusDialog.dismiss();
			switch (v.getId()) {
			case R.id.ll_paied:
				if (deliveryTask != null) {
					deliveryTask.setPay_status(1);
				}
				tv_pay_status.setText("已支付");
				break;
			case R.id.ll_not_pay:
				if (deliveryTask != null) {
					deliveryTask.setPay_status(0);
				}
				tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
				break;
			}

		}
	};

	void doUploadSignPic(PosResult pr, AIO aio) {
		// Only results that name a signature image upload anything, and only for UROVO or LAND
		// directories where the file exists.
		if (pr.uri != null) {
			System.out.println("要上传的电子签名Name=" + pr.uri);
			File dir = null;
			if (aio == AIO.UROVO) {
				dir = FileUtil.getUrovoUrDir();
			} else if (aio == AIO.LAND) {
				dir = FileUtil.getLandUrDir();
			}
			if (dir != null) {
				final File p = new File(dir, pr.uri);
				if (p.exists()) {
					System.out.println("上传签名图片...");
					// The upload runs on its own thread. The file is deleted only after a
					// successful upload, and success reaches the UI through mHandle. A failed
					// upload stores the order id, reference number and file name through
					// KQSignDBTool.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<String> reqParams = new ArrayList<String>();
								reqParams.add("PHPSESSID=" + PreferencesUtils.getSession(DetailToReceiveEvaluate.this));
								reqParams.add("referenceNo=" + pr.referenceNo);
								reqParams.add("oid=" + deliveryTask.getOrder_id());
								String uplaodUrl = UrlUtil.getUploadJavaURL("/app/pay/uploadPhoto", reqParams,true);
								UploadUtil.uploadFile(p, uplaodUrl);
								p.delete();
								mHandle.sendEmptyMessage(0);
							} catch (Exception e) {
								// 上传失败,保存记录到数据库
								e.printStackTrace();
								KQSignDBTool dbTool = KQSignDBTool.instance(DetailToReceiveEvaluate.this);
								KQSignDBTool.KQSign sign = new KQSignDBTool.KQSign();
								sign.oid = deliveryTask.getOrder_id();
								sign.rid = pr.referenceNo;
								sign.pic_name = pr.uri;
								dbTool.insert(sign);
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Created as a field of the activity, so the no-argument Handler binds to the main thread's
	 * looper and can show the toast for message 0 sent from the upload thread.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ToastManager.show(DetailToReceiveEvaluate.this, "电子签名上传成功");
			} else {

			}
		}

	};

	/**
	 * 检测MPOS相关应用是否安装
	 * 
	 * @return 已安装返回true, 否则false
	 */
	boolean isMposAppExists() {
		return MposUtil.isMposAppExists(this, true);
	}

	/**
	 * 向工行MPOS发送交易确认
	 */
	protected void processPayUnconfirm(String payId) {
		// Marks the coming reply as a confirmation (type 2). A payId of "123" gives the send
		// string "1015|011123|".
		icbcMposType = 2; // 标示为刷卡交易确认
		String sendData = "1015|011" + payId + "|";
		VLog.i(this, "=====MPOS SendData: " + sendData);
		startMposActivity(sendData);
	}

	protected void processPayUnconfirm(MposRequest mposRequest) {
		processPayUnconfirm(mposRequest.getPayid());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before the query so that later resumes do not repeat it; the counter
		// then records that the screen has been resumed.
		if (kuaiPaying) {
			kuaiPaying = false;
			showProgress(mContext, "正在校验快刷支付结果...");
			async(AC_KUAI_SHUA_PAY_RESULT);
		}
		pageLoadTime++;
	}

	/**
	 * 销毁此Activity时注销监听器
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mposBroadcastReciver);
		super.onDestroy();
	}

	/**
	 * Opens the QR page with no URL and an image resource instead; its outcome returns under the
	 * same REQUEST_CODE_TO_PAY_CODE codes.
	 */
	private void startScanCodeToPayActivity(String title, int imgRscId) {
		Intent intent = new Intent(mContext, ScanCodeToPayActivity.class);
		intent.putExtra("webview_url", "");
		intent.putExtra("key_order", deliveryTask);
		intent.putExtra("title_key", title);
		intent.putExtra("imgRscId", imgRscId);
		startActivityForResult(intent, REQUEST_CODE_TO_PAY_CODE);
	}

	void showPayWayConfirmButton() {
		// Shows the red "unconfirmed" label together with the button; deliveryTask is not changed.
		btn_pay_way_confirm.setVisibility(View.VISIBLE);
		tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未确认</font>"));
	}

	void hidePayWayConfirmButton() {
		// Shows the red "unpaid" label and hides the button; deliveryTask is not changed, so
		// callers set pay_status themselves.
		btn_pay_way_confirm.setVisibility(View.GONE);
		tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
	}

	void changeStateForConfirmButton() {
		// The same as hidePayWayConfirmButton, but it also records pay status 0; it is used after
		// a successful server reset.
		btn_pay_way_confirm.setVisibility(View.GONE);
		tv_pay_status.setText(Html.fromHtml("<font color=\"#ff0000\">未支付</font>"));
		deliveryTask.setPay_status(0);
	}

	/**
	 * 工行MPOS发送的广播接收器
	 */
	private class ICBCmposBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// RecvData is handed to processMposReceData, the same method that request code 1 uses
			// in onActivityResult.
			String action = intent.getAction();
			Log.e("ICBCAppDemoActivity", "action:" + action);

			if (action.equals("cn.abel.action.broadcast")) {
				String RecvData = intent.getStringExtra("RecvData");
				Log.e("ICBCAppDemoActivity", "RecvData:" + RecvData);
				processMposReceData(RecvData);
			}
		}
	}

	/**
	 * Holds one terminal transaction. It is filled from intent extras or by Gson matching these
	 * field names, and then sent by postPosReault. uri names the signature image file.
	 */
	class PosResult {
		String traceNo; // 流水号
		String referenceNo; // 交易参考号
		String amount; // 交易金额
		String date; // 交易日期
		String time; // 交易时间
		String authorizationCode; // 授权码
		String merchantId; // 商户号
		String terminalId; // 终端号
		String cardNo; // 银行卡号
		String uri; // 签名图片名
	}
}
