/*
 * Confirmation screen shown after a delay is submitted. Its button is the only way out: it sets
 * MyDeliveryTaskActivity.recieved2refresh, opens that list and finishes this screen, while onKeyUp
 * swallows the back key.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;

public class SetDelayResultActivity extends BaseActivity {

	@TAInjectView(id = R.id.btn_backto_list)
	private Button btn_backto_list;
	private Context mcContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_set_delay_result);
	}

	@Override
	protected void afterSetContentView() {
		setTitle(this, "设置成功");

		btn_backto_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static flag is set before startActivity, so it is already true when the list
				// activity starts.
				MyDeliveryTaskActivity.recieved2refresh = true;
				Intent intent = new Intent(mcContext,
						MyDeliveryTaskActivity.class);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key release, so the user stays on this screen until
			// the button is pressed.
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
