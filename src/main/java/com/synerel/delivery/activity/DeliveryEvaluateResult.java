/*
 * Shows the screen that follows a saved rating, with three ways out. The questionnaire button
 * opens QuestionaireActivity on top of this screen. Back-to-home and shut set the inherited
 * ifRefresh flag and MyDeliveryTaskActivity.recieved2refresh, then ask AppManager to finish the
 * current activity; home first starts MyMainActivity. The back key sets only recieved2refresh.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.view.ToastManager;

public class DeliveryEvaluateResult extends BaseActivity implements View.OnClickListener{

	private Button btn_evaluate, btn_shut, btn_fill_questionaire;
	private Context mContext;
	private TextView tv_fill_questionaire;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_delivery_evaluate_result);
		initViews();
	}
	
	private void initViews() {
		setTitle(this, R.string.delivery_evaluate);
		btn_fill_questionaire = (Button) findViewById(R.id.btn_fill_questionaire);
		tv_fill_questionaire = (TextView) findViewById(R.id.tv_fill_questionaire);
		btn_shut = (Button) findViewById(R.id.btn_shut);
		btn_shut.setVisibility(View.VISIBLE);
		btn_shut.setOnClickListener(this);
		findViewById(R.id.btn_back2home).setOnClickListener(this);
		btn_fill_questionaire.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			MyDeliveryTaskActivity.recieved2refresh = true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fill_questionaire:
			// This screen is not finished here, so returning from the questionnaire comes back to
			// it.
			startActivity(new Intent(mContext, QuestionaireActivity.class));
			break;
		// Going home sets both refresh flags, as shut does.
		case R.id.btn_back2home:
			ifRefresh = true;
			MyDeliveryTaskActivity.recieved2refresh = true;
			// MyMainActivity is started before the finish call, so the home screen takes this
			// screen's place.
			Intent intent = new Intent(mContext, MyMainActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.btn_shut:
			// Unlike home, shut starts nothing new; it only sets the same flags and closes.
			ifRefresh = true;
			MyDeliveryTaskActivity.recieved2refresh = true;
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
		
	}
}
