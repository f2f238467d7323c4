/*
 * Shows the order number and recipient of the OrderInfo passed as "key_order", and offers two ways
 * on: evaluate, which opens DeliveryEvaluate with the same order, or close, which opens
 * EvaluateByScanNumActivity. A non-empty "ORDER_ALREADY_EVA" extra disables the evaluate button.
 * The close button and the back key both open EvaluateByScanNumActivity and then call
 * AppManager.finishActivity.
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
import com.synerel.delivery.model.OrderInfo;
import com.synerel.delivery.utils.StringHelper;

public class DeliveryDetailToEvaluate extends BaseActivity {

	private static final String				TAG	= DeliveryDetailToEvaluate.class.getName();

	private Context							mContext;
	private TextView							tv_order_num;
	private TextView							tv_recipient;
	private Button							btn_shut;
	private Button							btn_evaluate;
	private OrderInfo						orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_delivery_detail_2_evaluate);
		// May be null; initViews checks it before reading any field.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("key_order");
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.delivery_evaluate);

		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		// Each text is set only when the value is non-empty, otherwise the layout's own text
		// stays.
		if (orderInfo != null && !StringHelper.isEmpty(orderInfo.getOrder_id())) {
			tv_order_num.setText(orderInfo.getOrder_id());
		}
		tv_recipient = (TextView) findViewById(R.id.tv_recipient);
		if (orderInfo != null && !StringHelper.isEmpty(orderInfo.getDelivery_name())) {
			tv_recipient.setText(orderInfo.getDelivery_name());
		}
		btn_shut = (Button) findViewById(R.id.btn_shut);
		btn_shut.setVisibility(View.VISIBLE);
		btn_shut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, EvaluateByScanNumActivity.class);
				startActivityForResult(intent, 0);
				AppManager.getAppManager().finishActivity();
			}

		});
		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		String haveEva = getIntent().getStringExtra("ORDER_ALREADY_EVA");
		// Any non-empty value counts; the button gets a new label and background and is disabled,
		// so its click listener does not fire.
		if (!StringHelper.isEmpty(haveEva)) {
			btn_evaluate.setText("此订单已评价");
			btn_evaluate.setEnabled(false);
			btn_evaluate.setBackgroundResource(R.drawable.shape_pop_menu_item_pressed);
		}
		btn_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DeliveryEvaluate.class);
				intent.putExtra("key_order", orderInfo);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});

	}

	/** 按下返回键 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so super does not handle it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(mContext, EvaluateByScanNumActivity.class);
			startActivityForResult(intent, 0);
			AppManager.getAppManager().finishActivity();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
