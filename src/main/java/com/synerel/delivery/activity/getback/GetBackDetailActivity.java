/*
 * Shows one pickup task and lets the courier call, message, book a time, submit the pickup or
 * report it as failed. The task arrives in the "GET_BACK" extra, and its order id drives an
 * immediate detail request whose reply replaces gb and redraws the page through setPageContent.
 * Each request is started with async and an action constant. onConnection builds and sends the
 * HTTP call for that action, and onProcessData handles the returned text for the same action.
 * After a successful submit or failure report, the base-class alarm dialogs are given the names
 * getBackSuccess or getBackFailedSuccess, which set RESULT_OK and close the screen.
 */
package com.synerel.delivery.activity.getback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.BaiduMapActivity;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.adapter.getback.GetBackGoodsListAdapter;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.model.getback.Goods;
import com.synerel.delivery.model.table.VipConstTable;
import com.synerel.delivery.utils.AutoInvokeUtil;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.utils.ViewUtil;
import com.synerel.delivery.utils.dialog.GetBackDialogUtil;
import com.synerel.delivery.view.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 揽件详情
 */
public class GetBackDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These codes are passed to async and switched on in both onConnection and onProcessData, so
	 * each one must be distinct.
	 */
	public static final int ACTION_MAKE_APPOINTMENT = 443322;//预约
	public static final int ACTION_GET_BACK_COMMIT = 2500069;//提交
	public static final int ACTION_GET_BACK_FAILED = 9876000;//提交失败

	public static final int ACTION_SEND_MESSAGE = 33224284;// 发信息
	private static final int ACTION_GET_DETAIL = 324234299;// 获取详情

	@TAInjectView(id = R.id.scrollview)
	private ScrollView scrollview;

	// 底部操作按钮
	@TAInjectView(id = R.id.btn_call)
	private ImageButton btn_call;
	@TAInjectView(id = R.id.btn_msm)
	private ImageButton btn_msm;
	@TAInjectView(id = R.id.ll_getback_operation)
	private View ll_getback_operation;

	@TAInjectView(id = R.id.ll_getback_status)
	private View ll_getback_status;

	@TAInjectView(id = R.id.ll_time_appointment)
	private View ll_time_appointment;
	@TAInjectView(id = R.id.tv_appointment_time)
	private TextView tv_appointment_time;// 预约时间

	@TAInjectView(id = R.id.tv_getback_status)
	private TextView tv_getback_status;

	@TAInjectView(id = R.id.ll_failed_reason)
	private View ll_failed_reason;
	@TAInjectView(id = R.id.tv_failed_reason)
	private TextView tv_failed_reason;// 失败原因
	// 刷新按钮
	@TAInjectView(id = R.id.btn_byfigure)
	private Button btn_reflesh;

	@TAInjectView(id = R.id.btn_failed)
	private Button btn_failed;// 失败
	@TAInjectView(id = R.id.btn_time_appointment)
	private Button btn_time_appointment;// 时间预约
	@TAInjectView(id = R.id.btn_getback)
	private Button btn_getback;// 提交

	/** 揽件任务 **/
	private GetBackTask gb;
	// 详情内容相关
	@TAInjectView(id = R.id.tv_getback_count)
	private TextView tv_getback_count;// 揽件数量
	@TAInjectView(id = R.id.tv_delivery_cost)
	private TextView tv_delivery_cost;// 应收运费

	@TAInjectView(id = R.id.tv_getback_order_num)
	private TextView tv_getback_order_num;// 订单id

	@TAInjectView(id = R.id.tv_member)
	private TextView tv_member;// 用户名称
	@TAInjectView(id = R.id.tv_mobile)
	private TextView tv_mobile;// 用户电话
	@TAInjectView(id = R.id.tv_address)
	private TextView tv_address;// 收货地址

	@TAInjectView(id = R.id.tv_order_id)
	private TextView tv_order_id;// 订单id

	// 商品列表
	@TAInjectView(id = R.id.listview_goods)
	private ListView listview_goods;
	// 备注
	@TAInjectView(id = R.id.tv_ps)
	private TextView tv_ps;
	private Context mContext;
	/** 揽件失败原因标签 **/
	private List<VipConst> cList;
	/**
	 * Set only when a detail reply carries goods. While it is null, showComfirmDialog counts 0 and
	 * getBackCommit sends an empty goods string.
	 */
	GetBackGoodsListAdapter goodsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the Context for dialogs, toasts and requests, including those made from
		// anonymous listeners.
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_getback_detail);
	}

	@Override
	protected void afterSetContentView() {
		showBackBtn(GetBackDetailActivity.this);
		btn_reflesh.setVisibility(View.VISIBLE);
		btn_reflesh.setOnClickListener(this);
		btn_reflesh.setText("刷新");
		setTitle(this, "揽件详情");
		// Only the order id of this first object is needed, because initData's request reads
		// gb.getOrder_id() and the reply then replaces gb.
		gb = (GetBackTask) getIntent().getSerializableExtra("GET_BACK");
		addListener();
		// The first load shows no progress dialog. The refresh button calls initData(true)
		// instead.
		initData(false);
	}

	void initData(boolean isNeedProgress) {
		if (isNeedProgress) {
			showProgress(mContext);
		}
		async(ACTION_GET_DETAIL);
	}

	private void addListener() {
		tv_mobile.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_msm.setOnClickListener(this);
		btn_failed.setOnClickListener(this);
		btn_getback.setOnClickListener(this);
		btn_time_appointment.setOnClickListener(this);
	}

	// 重新获取数据后刷新界面
	private void setPageContent() {
		// 显示相关内容
		if (gb != null) {
			// 计算揽件总数
			if (gb.getGoods() != null && gb.getGoods().size() > 0) {
				// Sums goods_num over all goods, so items with 2 and 3 give "揽件数量(5)". With no
				// goods the label is left as it was.
				int count = 0;
				for (Goods goods : gb.getGoods()) {
					count += goods.getGoods_num();
				}
				tv_getback_count.setText("揽件数量(" + count + ")");
			}

			// 收件金额
			tv_delivery_cost.setText("应收运费￥" + gb.getCash_receivables());
			// 订单id
			tv_getback_order_num.setText(gb.getOrder_id());
			// 用户信息
			tv_member.setText(gb.getDelivery_name() );
			// 屏蔽手机号
			if (!StringHelper.isEmpty(gb.getDelivery_mobile())) {
				// Keeps the first 4 characters and everything from index 8, so an 11-digit number
				// shows 4 digits, ****, then 3 digits. Shorter numbers are shown as they are.
				tv_mobile.setText(gb.getDelivery_mobile().length() < 8 ? gb.getDelivery_mobile()
						: gb.getDelivery_mobile().substring(0, 4)
						+ "****" + gb.getDelivery_mobile().substring(7 + 1));
			}
			tv_address.setText(gb.getAddress());
			tv_address.setOnClickListener(this);
			tv_order_id.setText(gb.getOrder_id());

			// 商品列表
			if (gb.getGoods() != null && gb.getGoods().size() > 0) {
				// The last argument tells the adapter whether receive_status is 0, the only status
				// for which the bottom buttons are shown.
				goodsAdapter = new GetBackGoodsListAdapter(mContext,
						gb.getGoods(), gb.getReceive_status() == 0);
				listview_goods.setAdapter(goodsAdapter);
				ViewUtil.setListViewHeightBasedOnChildren(listview_goods, 42);
			}
			// 揽件状态为 0 时可以继续操作
			if (gb.getReceive_status() == 0) {
				changeShowOrHidden(ll_time_appointment, ll_getback_status);
				// 底部按钮显示
				ll_getback_operation.setVisibility(View.VISIBLE);
			} else {// 已揽件 或 揽件失败
				changeShowOrHidden(ll_getback_status, ll_time_appointment);
				// 底部按钮隐藏
				ll_getback_operation.setVisibility(View.GONE);
				// 9 已揽件
				if (gb.getReceive_status() == 9) {
					ll_failed_reason.setVisibility(View.GONE);
					tv_getback_status.setText("已揽件");

				} else {
					// 失败原因
					ll_failed_reason.setVisibility(View.VISIBLE);
					tv_getback_status.setText("揽件失败");
					tv_failed_reason.setText(gb.getReason());
				}
				// The memo is only written for closed tasks. For open tasks tv_ps keeps whatever
				// it showed before.
				if (!StringHelper.isEmpty(gb.getMemo())) {
					tv_ps.setText(gb.getMemo());
				}
			}
			// 显示预约时间
			if (!StringHelper.isEmpty(gb.getAppointment_date()))
				tv_appointment_time.setText(gb.getAppointment_date());
			// 延迟滚动到顶部
			scrollview.post(new Runnable() {
				@Override
				public void run() {
					// Posted so the scroll runs after the views changed above have been updated,
					// rather than in the middle of this redraw.
					scrollview.smoothScrollTo(0, 0);
				}
			});
		}
	}

	/**
	 * 弹出拨打电话提示框
	 */
	private void showCallDialog() {
		// The dialog shows the full number, even though tv_mobile shows the masked form.
		if (gb != null && !StringHelper.isEmpty(gb.getDelivery_mobile())) {
			final Dialog callDialog = DialogUtils.getDialog(mContext, "拨打电话提醒",
					"是否确定拨打电话:" + gb.getDelivery_mobile());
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

	/**
	 * 拨打电话
	 */
	private void makeCall() {
		Intent intent = new Intent();// 创建Intent对象
		// ACTION_CALL dials directly instead of opening the dialer, which on Android needs the
		// CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + gb.getDelivery_mobile()));// 设置要拨打的电话号码
		startActivity(intent);// 执行意图
	}

	/**
	 * Becomes true after a send-message reply counts as success, either "SUCCESS" or a "no string
	 * result" body.
	 */
	private boolean ifMakeAppointMsgSended = false;
	private Dialog selectMsmTypeDialg;

	/**
	 * Dismisses the type dialog and sends the chosen VipConst's stype_value, which onConnection
	 * turns into msg_type.
	 */
	AdapterView.OnItemClickListener deliverySMSItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectMsmTypeDialg.dismiss();
			VipConst vc = (VipConst) parent.getAdapter().getItem(position);
			showProgress(mContext, "正在发送信息...");
			async(ACTION_SEND_MESSAGE, vc.getStype_value());
		}
	};

	/**
	 * 选择信息类型并发送信息
	 * 
	 * @param flag
	 */
	private void initSendMsgTypeDialog(boolean flag) {
		// A new dialog is built on each tap. The field keeps the latest one so that the item
		// listener can dismiss it.
		selectMsmTypeDialg = DialogUtils.getSelectSendMsgTypeDialog(mContext,
				deliverySMSItemClickListener);
		selectMsmTypeDialg.show();
	}

	@Override
	public void onClick(View v) {
		// Both the phone text and the call button open the same confirmation dialog.
		switch (v.getId()) {

		case R.id.btn_failed:
			showFailedDialog();
			break;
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
			String addr = tv_address.getText().toString();
			if (StringHelper.isEmpty(addr)) {
				ToastManager.show(this, "收货地址为空");
			} else {
				Bundle op = new Bundle();
				// The map screen receives the current task as a one-element list under "dtlist".
				List<GetBackTask> dtlist = new ArrayList<GetBackTask>();
				dtlist.add(gb);
				op.putSerializable("dtlist", (Serializable) dtlist);
				openActivity(BaiduMapActivity.class, op);
			}
			break;
		case R.id.btn_time_appointment:
			goIntoAppointment();
			break;
		case R.id.btn_getback:
			showComfirmDialog();
			break;
		case R.id.btn_byfigure:
			initData(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 进入时间预约页面
	 */
	private void goIntoAppointment() {
		Intent intent = new Intent(mContext, MakeGetbackAppointmentActivity.class);
		intent.putExtra("key_order",gb);
		startActivity(intent);
	}
	/**
	 * 弹出揽件提示框
	 */
	private void showComfirmDialog() {
		// Reads each row's count field from a view the adapter builds for that position. Empty or
		// non-numeric text throws and is skipped, so fields "2", "" and "3" total 5.
		int count = 0;
		if (goodsAdapter != null) {
			for (int i = 0; i < goodsAdapter.getCount(); i++) {
				EditText edt_count = (EditText) goodsAdapter.getView(i, null,
						null).findViewById(R.id.edt_count);
				try {
					if (edt_count != null) {
						count += Integer.valueOf(edt_count.getText().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The total is handed to the confirm dialog, which is built by GetBackDialogUtil.
		Dialog dialog = GetBackDialogUtil.getBackComfirmDialog(mContext, count);
		dialog.show();
	}

	/**
	 * 点击确认揽件
	 * 
	 * @param count
	 * @param ps
	 */
	public void getBackCommit(Integer count, String ps) {
		// 拼接goods:格式:{'code':'商品编号','fetch_goods_num':'揽件数目','special_goods_num':'特殊数目'}
		String goodsStr = "";
		// Builds comma-joined objects with no comma after the last row. Two rows give
		// {'code':'A','fetch_goods_num':'2','special_goods_num':'0'},{...}, and onConnection then
		// wraps the result in [ ].
		if (goodsAdapter != null) {
			for (int i = 0; i < goodsAdapter.getCount(); i++) {
				Goods goods = (Goods) goodsAdapter.getItem(i);
				EditText edt_count = (EditText) goodsAdapter.getView(i, null,
						null).findViewById(R.id.edt_count);
				EditText edt_spec_count = (EditText) goodsAdapter.getView(i,
						null, null).findViewById(R.id.edt_spec_count);
				try {
					if (edt_count != null && goods != null) {
						if (i != goodsAdapter.getCount() - 1) {
							goodsStr += ("{" + "'code':'" + goods
									.getGoods_code() + "'," + "'fetch_goods_num':'"
									+ edt_count.getText().toString() + "','"
									+ "special_goods_num':'"
									+ edt_spec_count.getText().toString()
									+ "'},");
						} else {
							goodsStr += ("{" + "'code':'" + goods
									.getGoods_code() + "'," + "'fetch_goods_num':'"
									+ edt_count.getText().toString() + "','"
									+ "special_goods_num':'"
									+ edt_spec_count.getText().toString()
									+ "'}");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The zero check uses the count passed in by the caller, not the fields read above, so the
		// goods string is built even when nothing is sent.
		if (count <= 0) {
			showToast(this, "揽收数量为0,请修改揽收数量");
		} else {
			showProgress(mContext);
			// goodsStr and ps arrive in onConnection as params[0] and params[1].
			async(ACTION_GET_BACK_COMMIT, goodsStr, ps);
		}
	}

	/**
	 * 显示揽件失败提示框
	 */
	private void showFailedDialog() {
		try {
			// The failure reasons come from the local constants table by type code. Any exception
			// here, such as the reasons not having been downloaded, ends in the toast instead of a
			// dialog.
			cList = VipConstDBHelper.queryListByTypeCode(mContext, VipConstTable.MYTYPE_CODE_GETBACK_FAIL_TYPE);
			Dialog dialog = GetBackDialogUtil.getBackFailedDialog(mContext,
					cList);
			dialog.show();
		} catch (Exception e) {
			showToast(mContext, "未能执行揽件失败,可能原因为未获取到揽件失败原因数据");
			e.printStackTrace();
		}
	}

	/**
	 * Starts the failure request. failedReason is sent as reason and ps as remark.
	 */
	public void getBackFailedComfirm(String failedReason, String ps) {
		VLog.i(this, "========== failedReason: " + failedReason + "; ps: " + ps);
		showProgress(mContext, "正在提交");
		async(ACTION_GET_BACK_FAILED, failedReason, ps);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Returns the raw response text for the action, or "REQUEST_ERROR" when the HTTP call
		// throws. An unknown action returns an empty string.
		String result = "";
		String ac = "";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		case ACTION_GET_BACK_COMMIT:
			ac = "ac=vipreturn_success";
			// 先把之前添加的参数都删掉
			for (int i = reqParams.size() - 1; i >= 0; i--) {
				reqParams.remove(i);
			}
			reqParams.add("order_num=" + gb.getOrder_id());
			// remark and goods are added only when StringHelper.isNull reports the value as not
			// null.
			if (!StringHelper.isNull(params[1]))
				reqParams.add("remark=" + params[1]);
			if (!StringHelper.isNull(params[0]))
				reqParams.add("goods=[" + params[0] + "]");
			// 上传经纬度
			MyLocation myLocation = PreferencesUtils.getLocation(mContext);
			if (myLocation != null && myLocation.getLongitude() > 0)
				reqParams.add("longitude=" + myLocation.getLongitude());
			if (myLocation != null && myLocation.getLatitude() > 0)
				reqParams.add("latitude=" + myLocation.getLatitude());
			// 定位类型:61 为 GPS 定位,161 为网络定位
			if (myLocation != null) {
				if (myLocation.getLocType() == 61) {
					reqParams.add("precise=1");
				} else if (myLocation.getLocType() == 161) {
					reqParams.add("precise=0");
				} else {
					reqParams.add("precise=2");
				}
			}
			try {
				// Only the submit request uses a POST with the token. The other three actions use
				// doGetWithParams.
				result = new HttpUtil().doPostWithToken(mContext, ac, reqParams);
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			return result;
		case ACTION_GET_BACK_FAILED:// 揽件失败
			ac = "ac=vipreturn_failure";
			// 先把之前添加的参数都删掉
			for (int i = reqParams.size() - 1; i >= 0; i--) {
				reqParams.remove(i);
			}
			reqParams.add("order_num=" + gb.getOrder_id());
			// reason is always added, even when the value is null.
			reqParams.add("reason=" + params[0]);
			if (!StringHelper.isNull(params[1]))
				reqParams.add("remark=" + params[1]);
			try {
				result = new HttpUtil().doGetWithParams(mContext, reqParams, ac);
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			return result;
		case ACTION_SEND_MESSAGE:// 发送信息
			// 先把之前添加的参数都删掉
			for (int i = reqParams.size() - 1; i >= 0; i--) {
				reqParams.remove(i);
			}
			reqParams.add("order_id=" + gb.getOrder_id());
			reqParams.add("msg_type=" + params[0]);
			ac = "ac=received_sendNoticeMsg";
			try {
				result = new HttpUtil().doGetWithParams(mContext, reqParams, ac);
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			return result;
		case ACTION_GET_DETAIL://揽件详情
			// 先把之前添加的参数都删掉
			for (int i = reqParams.size() - 1; i >= 0; i--) {
				reqParams.remove(i);
			}
			reqParams.add("order_num=" + gb.getOrder_id());
			ac = "ac=vipreturn_orderDetail";

			try {
				result = new HttpUtil().doGetWithParams(mContext, reqParams, ac);
			} catch (Exception e) {
				result = "REQUEST_ERROR";
				e.printStackTrace();
			}
			return result;
		}
		return "";
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// data is the value onConnection returned, so an error comes through here as the text
		// "REQUEST_ERROR".
		String jsonData = data.toString();

		switch (action) {

		case ACTION_GET_BACK_COMMIT:
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = "";
					code = JsonUtils.getSuccessJson(jsonData);
					// The progress dialog is not dismissed in this branch. The success dialog then
					// closes itself automatically, and the getBackSuccess name is passed to it.
					if (code.equals("SUCCESS")) {
						/** 揽件提交成功 **/
						Dialog dialog = getAlarmAndInvoke(this, "温馨提示",
								"揽退提交成功", false, true, "getBackSuccess", null,
								null);
						dialog.show();
						AutoInvokeUtil.getInstance().dimissDialog(mContext,
								dialog, true, 2);
					} else if (code.equals("ORDER_GOODS_ERROR")) {
						dismissProgress();
						showToast(mContext, "揽收商品信息错误");
					} else {
						dismissProgress();
						showToast(mContext, "解释揽退提交结果异常,请稍候重试");
					}
				} catch (JSONException e) {
					dismissProgress();
					showToast(mContext, "解释揽退提交结果异常,请稍候重试");
					e.printStackTrace();
				}
			} else {
				dismissProgress();
			}
			break;
		case ACTION_GET_BACK_FAILED:
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = "";
					code = JsonUtils.getSuccessJson(jsonData);
					// On SUCCESS the progress dialog is left open, and the getBackFailedSuccess
					// name is passed to the alarm dialog.
					if (code.equals("SUCCESS")) {
						/** 揽退失败提交成功 **/
						showAlarmAndInvoke(this, "温馨提示", "揽退失败提交成功", false, true,
								"getBackFailedSuccess", null,// 不需要传参
								null);
					} else {
						dismissProgress();
						showToast(mContext, "揽退失败提交失败,,请稍候重试");
					}
				} catch (JSONException e) {
					dismissProgress();
					showToast(mContext, "解释揽退失败提交结果异常,请稍候重试");
					e.printStackTrace();
				}
			} else {
				dismissProgress();
			}
			break;
		case ACTION_SEND_MESSAGE:
			// The progress dialog is dismissed first, because every outcome of a send ends in a
			// toast.
			dismissProgress();
			if (validateResponse(mContext, jsonData)) {
				try {
					// A body containing "no string result" is treated as a successful send without
					// reading a code.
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
		case ACTION_GET_DETAIL:
			dismissProgress();
			if (validateResponse(mContext, jsonData)) {
				try {
					String code = "";
					code = JsonUtils.getSuccessJson(jsonData);
					// Non-SUCCESS detail replies and JSON errors are ignored, so the page keeps
					// showing the previous data.
					if (code.equals("SUCCESS")) {
						// The parsed task replaces gb, so later requests, the map screen and the
						// appointment screen all use the refreshed object.
						gb = (GetBackTask) JsonUtils.parseJsonData2Obj(
								jsonData, GetBackTask.class);

						setPageContent();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * 揽件提交成功,跳转到之前的揽件界面
	 */
	public void getBackSuccess() {
		Intent intent = new Intent();
		// The second call overrides the first, so the caller receives RESULT_OK with an empty
		// Intent.
		this.setResult(RESULT_OK);
		this.setResult(RESULT_OK, intent);
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * 揽件失败提交成功,跳转到之前的揽件界面
	 */
	public void getBackFailedSuccess() {
		Intent intent = new Intent();
		// Works the same way as getBackSuccess and returns RESULT_OK with an empty Intent.
		this.setResult(RESULT_OK);
		this.setResult(RESULT_OK, intent);
		AppManager.getAppManager().finishActivity();
	}
}
