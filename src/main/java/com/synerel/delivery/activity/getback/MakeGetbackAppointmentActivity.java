/*
 * Lets the user set or change the appointment time and remark for one return-pickup task passed in
 * under key_order. A date-time picker writes the chosen time into tv_time. The confirm button
 * sends that text, with the order id and any remark from edt_ps, through async to onConnection,
 * and onProcessData handles the reply. On success it updates the task object and shows an alert
 * given the name makeAppointmentSuccess, which closes this screen and the detail screen.
 */
package com.synerel.delivery.activity.getback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 提交预约揽退界面
 *
 */
public class MakeGetbackAppointmentActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Action code passed to async; onConnection and onProcessData ignore it because this screen
	 * makes only one kind of request.
	 */
	private static final int ACTION_MAKE_APPOINTMENT = 32132;
	private Context mContext;
	private GetBackTask gbTask;
	private String mDateStr;
	private int mYear,mMonth,mDay,mHour,mMinute,mWeek;

	/**
	 * Remark options of type DELAY_TYPE from the local database; null until initSpn runs.
	 */
	private List<VipConst> psList;

	@TAInjectView(id=R.id.spn_ps)
	private Spinner spn_ps;
	@TAInjectView(id=R.id.edt_ps)
	private EditText edt_ps;
	@TAInjectView(id=R.id.btn_sure)
	private Button btn_sure;
	@TAInjectView(id=R.id.tv_time)
	private TextView tv_time;
	/**
	 * The text tv_time shows while no new time has been picked, and onClick refuses to submit
	 * while tv_time still equals it. initViews sets it to the task's existing date, so
	 * resubmitting an unchanged date is blocked as well.
	 */
	private String noDateStr="请点击选择时间";
	// 设置预约备注
	private String[] psArr = new String[]{ "请点击选择拒收备注", "收货人不在家", "包装损坏","快递服务差"};
	private String[] weeks=new String[] {"周六","周日","周一","周二","周三","周四","周五"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_make_getback_appoint);
		// The caller must supply the task here, because the submit path reads its order id.
		gbTask=(GetBackTask) getIntent().getSerializableExtra("key_order");
		initViews();
	}

	private void initViews() {
		setTitle(this, "预约揽退登记");
		showBackBtn(this);
		edt_ps.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(mContext,
				"-", "", false, true, new Date(), new Object[]{tv_time});
		// Each pick reaches myOnDateSetListener, which rewrites tv_time.
		dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);
		// When the task already has a date, it is shown and the spinner is filled, with the stored
		// remark preselected if there is one; otherwise the spinner gets no adapter here.
		if(gbTask != null && !StringHelper.isEmpty(gbTask.getAppointment_date())){
			tv_time.setText(gbTask.getAppointment_date());
			noDateStr=gbTask.getAppointment_date();
			if(!StringHelper.isEmpty(gbTask.getAppointment_mark())){
				initLookUpSpn(gbTask.getAppointment_mark());
			}else{
				initSpn();
			}
		}
	}

	private void initSpn() {
		psList=VipConstDBHelper.queryListByTypeCode(mContext,"DELAY_TYPE");
		VLog.i(this, "--------------预约备注: " +String.valueOf(psList));
		if(psList != null && psList.size() > 0){
			// Example: three database entries give a four-item array, with the placeholder at
			// index 0.
			psArr = new String[psList.size()+1];
			psArr[0]="请点击选择备注";
			for(int i=0;i < psList.size();i++){
				psArr[i+1] = psList.get(i).getStype_name();
			}
		}
		ArrayAdapter<String> psAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, psArr);
		psAdapter.setDropDownViewResource(R.layout.simple_spinner);
		spn_ps.setAdapter(psAdapter);
		spn_ps.setSelection(0);
	}

	private void initLookUpSpn(String psStr) {
		initSpn();
		// The selection stays at 0, the placeholder, if no item equals the stored remark.
		for(int i=0;i<psArr.length;i++){
			if(psArr[i].equals(psStr)){
				spn_ps.setSelection(i);
				break;
			}
		}
	}

	/**
	 * 时间监听器
	 *
	 *@see DateTimePickerUtil#setMyOnDateSetListener
	 */
	DateTimePickerUtil.MyOnDateSetListener myOnDateSetListener = new DateTimePickerUtil.MyOnDateSetListener() {
		@Override
		public void onMyDateSetListener(Object... datas) {
			mYear =((Integer) datas[0]).intValue();
			mMonth =((Integer) datas[1]).intValue();
			mDay =((Integer) datas[2]).intValue();
			mHour =((Integer) datas[3]).intValue();
			mMinute =((Integer) datas[4]).intValue();
			mWeek =((Integer) datas[5]).intValue();
			// Month and minute are zero-padded but day and hour are not: month 3, day 5, hour 9
			// and minute 7 give the year followed by -03-5 9:07.
			tv_time.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth < 10) ? "0"+mMonth : mMonth).append("-").append(mDay)
					.append(" ").append(mHour)
					.append(":").append((mMinute < 10) ? "0"+ mMinute : mMinute).toString());
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String dateStr=tv_time.getText().toString();
			if(dateStr.equals(noDateStr)){
				showToast(mContext, "请先选择预约时间 ");
				break;
			}
			// The progress dialog stays up until onProcessData dismisses it.
			mProgressDialog=showProgress(mContext, "正在提交...");
			async(ACTION_MAKE_APPOINTMENT,dateStr);
			break;
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		List<String> reqParams = new ArrayList<String>();
		// The remark is sent only when it is nonblank after trimming, but it is sent untrimmed.
		reqParams.add("order_num=" + gbTask.getOrder_id());
		reqParams.add("time=" + params[0]);
		if(!StringHelper.isEmpty(edt_ps.getText().toString().trim())){
			reqParams.add("remark=" + edt_ps.getText().toString());
		}
		String result;
		try {
			// Exceptions become the REQUEST_ERROR string, so onProcessData always gets text to
			// validate.
			result=new HttpUtil().doGetWithParams(mContext, reqParams, "ac=vipreturn_appointment");
		} catch (Exception e) {
			result="REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String jsonData = data.toString();
		if (!validateResponse(mContext, jsonData)) {
			// An invalid reply containing -101 gets a network message; other invalid replies get
			// no toast here.
			if(jsonData.contains("-101")){
				showToast(mContext, "网络状态不佳,提交失败,请稍候重试");
			}
			return;
		}
		String code;
		try {
			code = JsonUtils.getSuccessJson(jsonData);
			if (code.equals("SUCCESS")) {
				// params[0] is the submitted time, so the local task now holds the same date that
				// was sent.
				gbTask.setAppointment_date((String) params[0]);
				if(!StringHelper.isEmpty(edt_ps.getText().toString().trim())){
					gbTask.setAppointment_mark(edt_ps.getText().toString());
				}
				showAlarmAndInvoke(this, "提示", "预约揽退登记成功", false, true, "makeAppointmentSuccess", null, null);
			} else if(code.equals("SIGN ERRORD")){
				showToast(mContext, "提交失败,请求验证签名错误");
			}else{
				showToast(mContext, "提交失败,请重试或稍候重试");
			}
		} catch (JSONException e) {
			showToast(mContext, "提交失败,请重试或稍候重试");
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the detail screen by class through AppManager, then finishes this screen.
	 */
	public void makeAppointmentSuccess(){
		Intent intent=new Intent();
		intent.putExtra("key_order", gbTask);
		AppManager.getAppManager().finishActivity(GetBackDetailActivity.class);
		AppManager.getAppManager().finishActivity();
	}

}
