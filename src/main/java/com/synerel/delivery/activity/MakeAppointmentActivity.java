/*
 * Lets the user set an appointment time and a remark for the order passed in under "key_order",
 * then sends both to the server. onCreate reads the order, and initViews fills the time label and
 * spinner from any saved appointment. The date-time picker writes the chosen time into tv_time,
 * and picking a spinner category opens a reason dialog; onReasonSelected writes the chosen reason
 * into the spinner's shown text. The sure button checks both values and passes them to async,
 * which runs onConnection; onProcessData then stores them on the order and returns it as the
 * activity result.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MakeAppointmentActivity extends BaseActivity implements
		View.OnClickListener {

	@TAInjectView(id = R.id.tv_time)
	private TextView tv_time;
	@TAInjectView(id = R.id.spn_ps)
	private Spinner spn_ps;
	@TAInjectView(id = R.id.edt_ps)
	private EditText edt_ps;
	@TAInjectView(id = R.id.btn_sure)
	private Button btn_sure;

	/**
	 * onClick treats tv_time still showing exactly this text as no time chosen.
	 */
	private String noDateStr = "请点击选择时间";
	/**
	 * Spinner entries: index 0 is a prompt that onClick rejects, and indexes 1 to 3 each open the
	 * reason dialog for that category. spnSelection matches saved remarks against these exact
	 * strings.
	 */
	private String[] psArr = { "请点击选择备注", "会员原因", "客观原因", "其他原因" };
	/**
	 * Set by the first onItemSelected so that opening the screen does not pop up a reason dialog;
	 * only later selections open one.
	 */
	private boolean initCompleted = false;
	private Context mContext;

	/**
	 * 表明接单，申请延迟的所有原因
	 */
	private List<VipConst> psList;

	/**
	 * 传递过来的订单信息
	 */
	private DeliveryTask deliveryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_make_appoint);
		// Null when the intent carries no order; initViews then leaves the time and spinner at
		// their defaults.
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra(
				"key_order");
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.delivery_appointment);
		showBackBtn(this);
		edt_ps.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(
				mContext, "-", "", false, true, new Date(),
				new Object[] { tv_time });
		dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);

		int selection = 0;
		// A saved appointment restores the time and the spinner index. The index comes from
		// matching the saved remark against psArr, so a remark of 会员原因 selects 1, and any text
		// outside the four entries selects the prompt at 0.
		if (deliveryTask != null
				&& !StringHelper.isEmpty(deliveryTask.getAppointment_date())) {
			tv_time.setText(deliveryTask.getAppointment_date());
			selection = spnSelection(deliveryTask.getAppointment_mark());
			initSpn(selection);
		} else {
			initSpn(selection);
		}
	}

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mWeek;
	private String mDateStr;

	/**
	 * Takes year, month, day, hour, minute and week as the first six varargs, in that order, and
	 * writes yyyy-MM-dd HH:mm into tv_time. Each part below 10 gets a leading zero, so month 3,
	 * day 5, hour 9 and minute 7 give -03-05 09:07. The month is printed as it is received.
	 */
	DateTimePickerUtil.MyOnDateSetListener myOnDateSetListener = new DateTimePickerUtil.MyOnDateSetListener() {

		@Override
		public void onMyDateSetListener(Object... datas) {
			mYear = (Integer) datas[0];
			mMonth = (Integer) datas[1];
			mDay = (Integer) datas[2];
			mHour = (Integer) datas[3];
			mMinute = (Integer) datas[4];
			mWeek = (Integer) datas[5];
			tv_time.setText(mYear
					+ "-"
					+ (mMonth < 10 ? ("0" + mMonth) : mMonth)
					+ "-"
					+ (mDay < 10 ? ("0" + mDay) : mDay)
					+ " "
					+ (mHour < 10 ? ("0" + mHour) : mHour)
					+ ":"
					+ (mMinute < 10 ? ("0" + mMinute) : mMinute));
		}
	};

	private String[] weeks = { "周六", "周日", "周一", "周二", "周三", "周四", "周五" };

	private void initSpn(int selection) {

		// Loaded from the local database by the DELAY_TYPE type code and only logged here; the
		// spinner itself is built from the fixed psArr.
		psList = VipConstDBHelper
				.queryListByTypeCode(mContext, "DELAY_TYPE");
		VLog.i(this, "--------------预约备注: " + psList.toString());

		ArrayAdapter<String> psAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item, psArr);
		psAdapter.setDropDownViewResource(R.layout.simple_spinner);
		spn_ps.setAdapter(psAdapter);
		spn_ps.setSelection(selection);
		spn_ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first callback comes from the initial selection
				if (!initCompleted) {
					initCompleted = true;
					return;
				}
				// Each category opens the same DELAY_TYPE reason dialog, passing that category's
				// label. Position 0, the prompt, opens nothing.
				if (position == 1) {
					Dialog dialog = DialogUtils
							.getRejectDelayReasonDialog(mContext, "DELAY_TYPE",
									"会员原因");
					dialog.show();

				} else if (position == 2) {
					Dialog dialog = DialogUtils
							.getRejectDelayReasonDialog(mContext, "DELAY_TYPE",
									"客观原因");
					dialog.show();
				} else if (position == 3) {
					Dialog dialog = DialogUtils
							.getRejectDelayReasonDialog(mContext, "DELAY_TYPE",
									"其他原因");
					dialog.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Overwrites the text1 view of the selected spinner row without changing the selected
	 * position. onClick then sends this reason text as the remark, not the psArr label. A null
	 * reason leaves the row as it was.
	 */
	public void onReasonSelected(VipConst vConst) {
		if (vConst != null) {
			((TextView) spn_ps.getSelectedView().findViewById(R.id.text1))
					.setText(vConst.getStype_value());
		}
	}

	/**
	 * 初始化接单预约信息的时候的调用, 根据具体延迟的原因来选取 Spinner 的位置
	 */
	private int spnSelection(String psStr) {
		// Returns the index of the first psArr entry equal to psStr, or 0 when the remark is empty
		// or matches no entry.
		int selection = 0;
		if (!StringHelper.isEmpty(psStr)) {
			for (int i = 0; i < psArr.length; i++) {
				if (psArr[i].equals(psStr)) {
					return i;
				}
			}
			return selection;
		}
		return selection;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String dateStr = tv_time.getText().toString();
			// Submission needs both checks to pass: the time must differ from the placeholder, and
			// the spinner must not be on the prompt row.
			if (dateStr.equals(noDateStr)) {
				showToast(mContext, "请先选择预约时间 ");
				break;
			}
			if (spn_ps.getSelectedItemPosition() == 0) {
				showToast(mContext, "请先选择备注");
				break;
			}
			mProgressDialog = showProgress(mContext, "正在提交...");
			// the reason picked in the dialog, which onReasonSelected wrote into the spinner
			async(443322, dateStr, ((TextView) spn_ps.getSelectedView().findViewById(R.id.text1)).getText().toString());
			break;
		}
	}

	/**
	 * Request step for async: params[0] is the time and params[1] the remark, sent with the order
	 * id as GET parameters to received_appointment. Any exception becomes the string REQUEST_ERROR
	 * instead of propagating.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + deliveryTask.getOrder_id());
		reqParams.add("time=" + params[0]);
		reqParams.add("remark=" + params[1]);

		try {
			result = new HttpUtil().doGetWithParams(mContext, reqParams,
					"ac=received_appointment");
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String jsonData = data.toString();
		// When validation fails, only a response containing -101 still stores the values on the
		// order and returns it with RESULT_OK, reusing the launching intent. Any other failure
		// leaves the screen open with no toast from this branch.
		if (!validateResponse(mContext, jsonData)) {
			if (jsonData.contains("-101")) {
				showToast(mContext, "网络状态不佳,提交失败, 已保存到本地, 当网络状态良好时,将会自动同步至服务器");
				deliveryTask.setAppointment_date((String) params[0]);
				deliveryTask.setAppointment_mark((String) params[1]);

				Intent intent = getIntent();
				intent.putExtra("key_order", deliveryTask);
				setResult(RESULT_OK, intent);
				AppManager.getAppManager().finishActivity();
			}
		} else {
			try {
				String code = JsonUtils
						.getSuccessJson(data.toString());
				// SUCCESS and SIGN ERRORD are matched exactly. Any other code, or JSON that fails
				// to parse, shows a retry toast and keeps the screen open.
				if (code.equals("SUCCESS")) {
					showToast(mContext, "提交成功");
					deliveryTask.setAppointment_date((String) params[0]);
					deliveryTask.setAppointment_mark((String) params[1]);

					Intent intent = new Intent();
					
					intent.putExtra("key_order", deliveryTask);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity();
				} else if (code.equals("SIGN ERRORD")) {
					showToast(mContext, "提交失败,请求验证签名错误");
				} else {
					showToast(mContext, "提交失败,请重试或稍候重试");
				}
			} catch (JSONException e) {
				showToast(mContext, "提交失败,请重试或稍候重试");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the spinner to the prompt row and opens its dropdown, so the user can pick a category
	 * again.
	 */
	public void preStepOfReasonSelect() {
		spn_ps.setSelection(0);
		spn_ps.performClick();
	}
}
