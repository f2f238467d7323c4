/*
 * Shows the sign-for or refusal result message passed in the intent and offers three ways on:
 * evaluate the delivery, fill in the questionnaire, or close. onCreate reads the message and the
 * DeliveryTask from the intent, and afterSetContentView uses them to set up the title, text and
 * buttons. Closing by button or back key sets MyDeliveryTaskActivity.recieved2refresh and finishes
 * DetailToReceiveEvaluate.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.view.ToastManager;

/**
 * 包裹签收/拒签评价
 */
public class ReceiveEvaluateActivity extends BaseActivity implements
		View.OnClickListener {
	@TAInjectView(id = R.id.tv_result_msg)
	private TextView tv_result_msg;
	@TAInjectView(id = R.id.btn_evaluate)
	private Button btn_evaluate;

	@TAInjectView(id = R.id.btn_shut)
	private Button btn_shut;
	@TAInjectView(id = R.id.btn_fill_questionaire)
	private Button btn_fill_questionaire;
	private String msg;
	private Context mContext;
	private DeliveryTask deliveryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		// Both extras are read before setContentView; msg sets the title and deliveryTask is
		// passed on to the evaluation screen.
		msg = getIntent().getStringExtra("RECEIVE_EAVALUATE");
		deliveryTask = (DeliveryTask)getIntent().getSerializableExtra("key_order");
		setContentView(R.layout.activity_receive_evaluate);
	}

	@Override
	protected void afterSetContentView() {
		// 拒签评价，或者签收评价
		if (msg.contains("拒")) {
			setTitle(this, "包裹拒签评价");
		} else {
			setTitle(this, "包裹签收评价");
		}
		tv_result_msg.setText(msg);
		btn_evaluate.setOnClickListener(this);
		btn_shut.setVisibility(View.VISIBLE);
		btn_shut.setOnClickListener(this);

		btn_fill_questionaire.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			MyDeliveryTaskActivity.recieved2refresh = true;
			AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
		}
		// After setting the flag and finishing the detail screen, the key still goes to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_evaluate:
			AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
			// The same task is passed on under key_order, and this screen finishes once the
			// evaluation screen has been started.
			Intent intent = new Intent(mContext,DeliveryEvaluate.class);
			intent.putExtra("key_order", deliveryTask);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.btn_fill_questionaire:
			// The questionnaire opens on top of this screen without finishing it.
			startActivity(new Intent(mContext, QuestionaireActivity.class));
			break;
		case R.id.btn_shut:
			MyDeliveryTaskActivity.recieved2refresh = true;
			AppManager.getAppManager().finishActivity(DetailToReceiveEvaluate.class);
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}

}
