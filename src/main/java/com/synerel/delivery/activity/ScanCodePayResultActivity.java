/*
 * Shows the outcome of a scan-code payment for the order in the "key_order" extra and routes on
 * from it. The title, taken from the "title_key" extra, decides the branch: whether its text
 * contains 微信, 支付宝 or 唯宝 selects both the result code goBack returns and the pay type set before
 * opening SignToReceiveActivity. A task whose pay status is not 1 is shown as failed and the
 * button only goes back. A paid task is marked paid with the matching pay type and handed to the
 * signing screen.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.StringHelper;

public class ScanCodePayResultActivity extends BaseActivity
		implements View.OnClickListener {
	private Context mContext;
	private String orderId = "";
	private String title = "扫码支付结果";

	private DeliveryTask deliveryTask;

	private TextView titleTv;

	@TAInjectView(id = R.id.tv_result)
	private TextView tv_result;
	@TAInjectView(id = R.id.btn)
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		// The extra overwrites the default title when present. afterSetContentView
		// falls back to the default text for display.
		String titleExtra = getIntent().getStringExtra("title_key");
		if (titleExtra != null) {
			title = titleExtra;
		}
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");
		setContentView(R.layout.activity_kuaishua_result);
	}

	@Override
	protected void afterSetContentView() {
		showBackBtn();
		setTitle(this, StringHelper.isEmpty(title) ? "扫码支付结果" : title);
		String payResultStr = "";
		if(null != this.deliveryTask){
			// Pay status 1 reads as success, any other value as failure, followed by the order
			// number and amount on their own lines, e.g. "支付成功\n订单号: …\n交易金额: …".
			payResultStr += this.deliveryTask.getPay_status() == 1 ? "支付成功" : "支付失败: ";
			payResultStr += "\n订单号: " + this.deliveryTask.getOrder_id();
			payResultStr += "\n交易金额: " + this.deliveryTask.getCash_receivables();
		} else {
			// Without a task only a failure message is shown, and the button then finds no task to
			// forward.
			payResultStr = "支付失败: " + "未能获取订单相关信息";
		}
		tv_result.setText(payResultStr);
		btn.setOnClickListener(this);
	}

	void showBackBtn() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
	}

	/**
	 * The first keyword found in the title picks result code 111, 121 or 131, and the title is
	 * passed back under "title_key"; a title containing none of them sets no result and does not
	 * finish the screen.
	 */
	void goBack() {
		if (title.contains("微信")) {
			Intent data = new Intent();
			data.putExtra("title_key", this.title);
			this.setResult(111, data);
			AppManager.getAppManager().finishActivity();
		} else if (title.contains("支付宝")) {
			Intent data = new Intent();
			data.putExtra("title_key", this.title);
			this.setResult(121, data);
			AppManager.getAppManager().finishActivity();
		} else if (title.contains("唯宝")) {
			Intent data = new Intent();
			data.putExtra("title_key", this.title);
			this.setResult(131, data);
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	public void onClick(View v) {
		// An unpaid task sends the user back with the result code instead of on to signing.
		if (deliveryTask != null && deliveryTask.getPay_status() != 1) {
			goBack();
			return;
		}
		// Pay types 11, 12 and 17 follow the same keyword order as goBack; with no task, or a
		// title matching no keyword, the button does nothing.
		if (title.contains("微信")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);// 1代表已支付
				deliveryTask.setPay_type(11);
				Intent intent = new Intent(mContext, SignToReceiveActivity.class);
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		} else if (title.contains("支付宝")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);// 1代表已支付
				deliveryTask.setPay_type(12);
				Intent intent = new Intent(mContext, SignToReceiveActivity.class);
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		} else if (title.contains("唯宝")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);// 1代表已支付
				deliveryTask.setPay_type(17);
				Intent intent = new Intent(mContext, SignToReceiveActivity.class);
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key goes through goBack so the caller receives the result code; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
