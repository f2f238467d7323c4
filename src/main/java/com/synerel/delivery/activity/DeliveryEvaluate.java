/*
 * Lets a courier rate a delivered order at one of three levels and submit the rating. The task
 * arrives as the "key_order" intent extra, a radio choice sets mark, and once mark is non-zero the
 * evaluate button shows a progress dialog and calls async with action 2. onConnection sends the
 * session id, order id and mark as a GET request and returns the reply text. onProcessData closes
 * the dialog and turns the reply's code into a toast, or into the result screen on SUCCESS.
 * Leaving by shut or by the back key sets MyDeliveryTaskActivity.recieved2refresh.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DeliveryEvaluate extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = DeliveryEvaluate.class.getName();
	
	private Context mContext;
	private Button btn_evaluate, btn_shut;
	/**
	 * The dialog cannot be cancelled while the request runs, and onProcessData dismisses it first
	 * whatever the reply.
	 */
	public ProgressDialog dialog;
	
	private DeliveryTask deliveryTask;
	
	//1：非常满意；2：满意；3：不满意
	private int mark = 0;
	
	private RadioGroup radio_group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_delivery_evaluate);
		// The extra must be a serialized DeliveryTask, because onConnection reads its order id
		// when submitting.
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.delivery_evaluate);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(this);
		
		btn_shut = (Button) findViewById(R.id.btn_shut);
		btn_shut.setVisibility(View.VISIBLE);
		// The courier's name and mobile come from the stored session user, not from the task.
		User user = PreferencesUtils.getSessionUser(mContext);
		((TextView) findViewById(R.id.tv_deliverier)).setText(user.getUsername());
		((TextView) findViewById(R.id.tv_mobile_num)).setText(user.getMobile());
		
		btn_shut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This sets the static refresh flag on MyDeliveryTaskActivity before asking
				// AppManager to finish the current activity.
				MyDeliveryTaskActivity.recieved2refresh = true;
				AppManager.getAppManager().finishActivity();
			}
		});
		
		findViewById(R.id.btn_evaluate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mark stays 0 until a radio button is checked, so submitting without a choice
				// only shows a prompt.
				if(mark == 0) {
					ToastManager.show(mContext, "请先选择评分等级");
				}else {
					// The last argument, false, makes the dialog non-cancelable, so the user
					// cannot dismiss it while the request is pending.
					dialog = ProgressDialog.show(mContext, "", "正在提交评价结果...", true, false);
					async(2, "");
				}
				
			}
		});
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws Exception {
		String jsonData = "";
		List<String> paramList = new ArrayList<String>();
		// For example, with the middle button checked the query carries PHPSESSID=<session>,
		// oid=<order id> and mark=2, and UrlUtil joins them under the orders_evaluateSave action.
		paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
		paramList.add("oid=" + deliveryTask.getOrder_id());
		paramList.add("mark=" + mark);

		String url = UrlUtil.getURL("ac=orders_evaluateSave", paramList);
		// A failed request is printed and swallowed, and the empty string is returned instead.
		try {
			jsonData = new HttpUtil().doGet(mContext, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The dialog is dismissed before parsing, so every path ends with it gone, including the
		// JSON error toast.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		String jsonData = data.toString();
		VLog.i(TAG, "-----------jsonData: "+jsonData);
		try {
			String code = JsonUtils.getSuccessJson(jsonData);
			// Only SUCCESS leaves the screen. The listed error codes show a toast and keep the
			// user here, and a code that is not listed does nothing.
			if (code.equals("ORDERID_IS_EMPTY")) {
				ToastManager.show(mContext, mContext.getString(R.string.order_is_empty));
			} else if (code.equals("USER_NOT_LOGIN")) {
				ToastManager.show(mContext, mContext.getString(R.string.user_not_login));
			} else if (code.equals("ORDERID_EXISTS")) {
				ToastManager.show(mContext, mContext.getString(R.string.orderid_exists));
			} else if (code.equals("NEW_BOUND_SUCCESS")) {
				ToastManager.show(mContext, mContext.getString(R.string.new_bound_success));
			} else if (code.equals("RESET_BOUND_SUCCESS")) {
				ToastManager.show(mContext, mContext.getString(R.string.reset_bound_success));
			} else if (code.equals("SUCCESS")) {
				startActivity();
			}else if (code.equals("BOUND_USER_NOT_PRE")) {
				ToastManager.show(mContext, mContext.getString(R.string.BOUND_USER_NOT_PRE), 3000);
			}else if (code.equals("HAVE_EVALUATE")) {
				ToastManager.show(mContext, mContext.getString(R.string.HAVE_EVALUATE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastManager.show(mContext, "提交失败,请重试或稍候重试");
		}
	}
	
	/**
	 * This no-argument overload opens DeliveryEvaluateResult, then asks AppManager to finish the
	 * current activity.
	 */
	private void startActivity() {
		Intent intent = new Intent(mContext, DeliveryEvaluateResult.class);
		startActivity(intent);
		AppManager.getAppManager().finishActivity();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key sets the refresh flag, and the event still goes to the default
		// handler.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			MyDeliveryTaskActivity.recieved2refresh = true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The three buttons map to marks 1, 2 and 3, and any other id leaves mark unchanged.
		switch (checkedId) {
		case R.id.rb_good_eval:
			mark = 1;
			break;
		case R.id.rb_mid_eval:
			mark = 2;
			break;
		case R.id.rb_bad_eval:
			mark = 3;
			break;
		default:
			break;
		}
		
	}
}
