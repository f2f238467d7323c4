/*
 * Collects a refusal of delivery for the order passed in the "key_order" extra and reports it to
 * the server. The screen fills a reason spinner (from stored REJECT_TYPE constants when any exist)
 * and an open-box spinner, and prefills the refuser from the order. The confirm button checks the
 * form, then shows a progress dialog and calls async(ACTION_REFUSE). onConnection builds the
 * request from the form's current state and returns the raw reply or "REQUEST_ERROR".
 * onProcessData handles a reply string, marking the order with receive status 7 and moving on to
 * the evaluation screen or closing.
 */
package com.synerel.delivery.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.synerel.delivery.dbhelper.DeliveryTaskDBHelper;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 拒收
 */
public class RefuseToReceiveActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code handed to async so the refusal request can be told apart from other actions.
	 */
	private final static int ACTION_REFUSE = 112233;
	@TAInjectView (id = R.id.spn)
	private Spinner spn;
	@TAInjectView (id = R.id.btn_sure)
	private Button btn_sure;
	@TAInjectView (id = R.id.btn_cancel)
	private Button btn_cancel;
	@TAInjectView (id = R.id.edt_ps)
	private EditText edt_ps;
	@TAInjectView(id = R.id.edt_refuser)
	private EditText edt_refuser;
	@TAInjectView (id = R.id.spn_package)
	private Spinner spn_package;
	@TAInjectView(id = R.id.tv_package)
	private TextView tv_package;
	@TAInjectView (id = R.id.tv_reason)
	private TextView tv_reason;
	@TAInjectView (id = R.id.spn_ps)
	private Spinner spn_ps;

	private Context mContext;
	private DeliveryTask deliveryTask;
	/**
	 * cList keeps the REJECT_TYPE constants loaded in initSpn, in the same order as refuseReasons
	 * after its first entry.
	 */
	private List<VipConst> cList, psList;
	/**
	 * Default reasons, kept only when the database query returns nothing; index 0 is a prompt, so
	 * spinner position 0 always means no reason chosen.
	 */
	private String[] refuseReasons = new String[] { "请点击选择拒收原因", "会员原因", "商品原因", "唯品会原因", "其他原因" };
	/**
	 * Position 0 is a prompt, 1 is yes and 2 is no; onConnection sends the position itself as
	 * is_open.
	 */
	private String[] ifOpenPackage = new String[]{"请点击选择是否开箱", "是", "否"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 获取经纬度坐标
		LocationUtil locationUtil = new LocationUtil();	
		locationUtil.saveBDLocation(getApplicationContext());
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_refuse);
		// May be null when the extra is missing; initViews then skips the prefill and the confirm
		// button refuses to submit.
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");
		// Runs after setContentView so that findViewById can find the layout's views.
		initViews();
	}

	/**
	 * 初始化页面电视图
	 */
	@SuppressLint ("CutPasteId")
	private void initViews() {
		setTitle(this, R.string.refuse_comfirm);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}
		// Prefills the refuser with the order's delivery name, which the courier may edit; a blank
		// name leaves the field empty and the confirm check then asks for it.
		if (deliveryTask != null && !StringHelper.isEmpty(deliveryTask.getDelivery_name())) {
			edt_refuser.setText(deliveryTask.getDelivery_name());
		}
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_reason.setOnClickListener(this);
		// Tapping the background goes through onClick, which hides the soft keyboard.
		findViewById(R.id.rootview).setOnClickListener(this);
		initSpn();
	}
	/**
	 * 初始化Spinner数据
	 */
	@SuppressWarnings ("unchecked")
	private void initSpn() {
		boolean two=false;
		if(!two){
			cList = VipConstDBHelper.queryListByTypeCode(mContext, "REJECT_TYPE");
			if (cList != null && cList.size() > 0) {
				// One extra slot keeps the prompt at position 0; for example 3 constants give an
				// array of 4, with the prompt in slot 0 and the constant values in slots 1 to 3.
				refuseReasons=new String[cList.size()+1];
				refuseReasons[0]="请点击选择拒收原因";
				for (int i = 0; i < cList.size(); i++) {
					refuseReasons[i+1]=cList.get(i).getStype_value();
				}
			 }
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, refuseReasons);
		spn.setAdapter(adapter);
		spn.setSelection(0);
		if(two){
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spn.setOnItemSelectedListener(twoLine);
		}else{
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn.setOnItemSelectedListener(oneLine);
		}
		ArrayAdapter<String> ifOpenAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, ifOpenPackage);
		ifOpenAdapter.setDropDownViewResource(R.layout.simple_spinner);
		spn_package.setAdapter(ifOpenAdapter);
		spn_package.setSelection(0);
		spn_package.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Mirrors the open-box choice into tv_package as text.
				if(position == 0){
					tv_package.setText("请点击选择是否开箱验货");
				}else if(position == 1){
					tv_package.setText("是");
				}else{
					tv_package.setText("否");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}
	
	AdapterView.OnItemSelectedListener oneLine = new AdapterView.OnItemSelectedListener() {
		@SuppressLint ("SetTextI18n")
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 writes the prompt text into tv_reason, which the confirm check treats as
			// no reason.
			tv_reason.setText(refuseReasons[position]);
		}
		public void onNothingSelected(AdapterView<?> parent) { }
	};
	AdapterView.OnItemSelectedListener twoLine=new AdapterView.OnItemSelectedListener() {
		@SuppressLint ("NewApi")
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			final Dialog dialog;
			if(position==1){
			    dialog = DialogUtils.getRejectDelayReasonDialog(mContext, "REJECT_TYPE","会员原因");
			    dialog.show();
			}else if(position==2){
				dialog = DialogUtils.getRejectDelayReasonDialog(mContext, "REJECT_TYPE","商品原因");
				dialog.show();
			}else if(position==3){
				dialog = DialogUtils.getRejectDelayReasonDialog(mContext, "REJECT_TYPE","唯品会原因");
				dialog.show();
			}else if(position==4){
				dialog = DialogUtils.getRejectDelayReasonDialog(mContext, "REJECT_TYPE","其他原因");
				dialog.show();
			}
		}
		public void onNothingSelected(AdapterView<?> parent) { }	
	};

	/**
	 * Resets the reason spinner to its prompt and opens its dropdown again so a new reason can be
	 * picked.
	 */
	public void preStepOfReasonSelect() {
		spn.setSelection(0);
		spn.performClick();
	}
	/**
	 * Writes the chosen value into both tv_reason and the text1 view of the spinner's selected
	 * row; onConnection reads the reason from that row, so this text is what gets sent. A null
	 * value changes nothing.
	 */
	public void onReasonSelected(VipConst vip) {
		if (vip != null) {
			tv_reason.setText(vip.getStype_value());
			View tmpV = (View) spn.getSelectedView();
			TextView tmpTV = (TextView) tmpV.findViewById(R.id.text1);
			tmpTV.setText(vip.getStype_value());
		}
	}

	@SuppressLint ("NewApi")
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
			case R.id.btn_cancel:
				AppManager.getAppManager().finishActivity();
				break;
			case R.id.btn_sure:
				// Rejects a missing reason three ways: prompt position, a blank label, or a label
				// still showing the prompt text.
				if (spn.getSelectedItemPosition() == 0 || StringHelper.isEmpty(tv_reason.getText().toString().trim()) || tv_reason.getText().toString().equals("请点击选择拒收原因")) {
					showToast(mContext, "请先选择拒收原因");
					return;
				}
				if (StringHelper.isEmpty(edt_refuser.getText().toString().trim())) {
					showToast(mContext, "请输入拒收人");
					return;
				}
				// Checked after the reason and refuser, so the missing-order message only appears
				// once both are filled in.
				if (deliveryTask == null) {
					showToast(mContext, "订单号不存在,请检查确认");
					return;
				}
				if (spn_package.getSelectedItemPosition() == 0) {
					showToast(mContext, "请选择是否开箱验货");
					return;
				}
				// The progress dialog is dismissed at the start of onProcessData.
				mProgressDialog = showProgress(mContext);
				async(ACTION_REFUSE);
				break;
			case R.id.tv_reason:
				// The reason label opens the spinner's dropdown when tapped.
				spn.performClick();
				break;
			case R.id.rootview:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏键盘
				break;
			default:
				break;
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result;
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + deliveryTask.getOrder_id());
		// The reason is taken from the text shown in the selected row rather than from
		// refuseReasons, so text set by onReasonSelected is the one sent.
		View tmpV = (View) spn.getSelectedView();
		TextView tmpTV = (TextView) tmpV.findViewById(R.id.text1);
		reqParams.add("reason=" + tmpTV.getText().toString());
		reqParams.add("refuser=" + edt_refuser.getText().toString());
		reqParams.add("pay_way=" + deliveryTask.getPay_type());
		reqParams.add("pay_status=" + deliveryTask.getPay_status());
		// For example choosing "是" sends is_open=1 and "否" sends is_open=2.
		reqParams.add("is_open=" + spn_package.getSelectedItemPosition());

		// The remark is added only when it is not blank after trimming, but the untrimmed text is
		// sent.
		if (!StringHelper.isEmpty(edt_ps.getText().toString().trim())) {
			reqParams.add("remark=" + edt_ps.getText().toString());
		}
		// 添加经纬度坐标
		MyLocation myLocation = PreferencesUtils.getLocation(mContext);
		// Each coordinate is added only when positive; zero or negative values are left out of the
		// request.
		if(myLocation!=null&&myLocation.getLongitude()>0){
			reqParams.add("longitude=" + myLocation.getLongitude());
		}
		if(myLocation!=null&&myLocation.getLatitude()>0){
			reqParams.add("latitude=" + myLocation.getLatitude());
		}
		// 根据定位类型标记精度
		if(myLocation!=null){
			// Location type 61 sends precise=1, 161 sends precise=0 and any other type sends
			// precise=2; with no stored location no precise flag is sent.
			if(myLocation.getLocType()==61){
				reqParams.add("precise=1");
			}else if(myLocation.getLocType()==161){
				reqParams.add("precise=0");
			}else{
				reqParams.add("precise=2");
			}
		}
			
 		try {
 			HttpUtil httpUtil = new HttpUtil();
			result = httpUtil.doGetWithParams(mContext, reqParams, "ac=received_refuse");
		} catch (Exception e) {
			// Any failure of the request becomes the string "REQUEST_ERROR", so a string is
			// returned instead of an exception being thrown.
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		// data must be non-null here, since toString is called on it directly.
		String json = data.toString();
		if (validateResponse(mContext, json)) {
			try {
				// On SUCCESS the task is marked with receive status 7 and its local record
				// deleted; an evaluate status of 1 ends with an alert and finish, anything else
				// opens ReceiveEvaluateActivity with the updated task.
				if (JsonUtils.getSuccessJson(json).equals("SUCCESS")) {
					deliveryTask.setReceive_status(7);
					DeliveryTaskDBHelper.delete(mContext, deliveryTask,"");
					if (deliveryTask.getEvaluate_status() == 1) {
						showAlarmAndFinish(mContext,"修改成功");
					} else {
						showToast(mContext, "提交成功");
						Intent intent = new Intent(mContext, ReceiveEvaluateActivity.class);
						intent.putExtra("RECEIVE_EAVALUATE", getString(R.string.reject_success));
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
			// A reply that fails validation but contains "-101" still marks status 7 and opens the
			// evaluation screen, but the local record is not deleted; other invalid replies leave
			// this screen open.
			if(json.contains("-101")){
				showToast(mContext, "网络状态不佳,提交失败");		
				deliveryTask.setReceive_status(7);
				Intent intent = new Intent(mContext, ReceiveEvaluateActivity.class);
				intent.putExtra("RECEIVE_EAVALUATE", getString(R.string.reject_success));
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			} 
		}
	}
}
