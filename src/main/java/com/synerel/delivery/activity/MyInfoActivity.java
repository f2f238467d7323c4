/*
 * Shows the cached session user's name, phone and carrier, opens the password screen, and logs
 * out. The logout button shows a blocking progress dialog and starts ACTION_LOGOUT. onConnection
 * sends that as a GET carrying the session id. onProcessData then closes the dialog and clears the
 * session whatever the server answered. It also saves the stored user back with an empty password,
 * opens LoginActivity and calls AppManager.finishNotLogin.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 修改密码、退出登录
 */
public class MyInfoActivity extends BaseActivity {
	private final static String TAG = MyInfoActivity.class.getSimpleName();
	private static final int ACTION_LOGOUT = 13241;

	private Context mContext;
	
	private XListView listview;
	/**
	 * Created in the logout click and dismissed in onProcessData, so it must be set before any
	 * logout reply is handled.
	 */
	private ProgressDialog progressDialog;

	private TextView tv_name;
	private TextView tv_mobile_num;
	private TextView tv_carriers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myinfo);
		mContext = this;
		AppManager.getAppManager().addActivity(this);

		initViews();
		setValues();
	}

	private void initViews() {
		setTitle(this, R.string.user_info);
		showBackBtn(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile_num = (TextView) findViewById(R.id.tv_mobile_num);
		tv_carriers = (TextView) findViewById(R.id.tv_carriers);

		findViewById(R.id.rl_pwd_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyPwdActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is indeterminate and not cancelable, so the screen stays blocked
				// until the logout reply is processed.
				progressDialog = ProgressDialog.show(mContext, "", "正在登出...", true, false);
				async(ACTION_LOGOUT);
			}
		});
	}

	private void setValues() {
		User user = PreferencesUtils.getSessionUser(mContext);
		tv_name.setText(user.getUsername());
		tv_mobile_num.setText(user.getMobile());
		tv_carriers.setText(user.getCarrierName());
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String jsonData = "";
		switch (action) {
		case ACTION_LOGOUT:
			List<String> paramList = new ArrayList<String>();
			paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
			// ac=user_logout selects the action, and the session id goes in as a parameter; a
			// request failure is only logged and returns the empty string.
			String url = UrlUtil.getURL("ac=user_logout", paramList);
			try {
				jsonData = new HttpUtil().doGet(mContext, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
		return jsonData;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		progressDialog.dismiss();

		String jsonData = data.toString();
		// The server status is parsed but not acted on, so the local logout below runs on success,
		// on failure and on a JSON error alike.
		try {
			if (JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After clearing, the session user is read again and saved with an empty password, so the
		// stored user carries no password.
		PreferencesUtils.clearSession(mContext);
		ToastManager.show(mContext, "退出登录成功");
		User user = PreferencesUtils.getSessionUser(mContext);
		user.setPassword("");
		PreferencesUtils.saveSessionUser(mContext, user);

		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);

		AppManager.getAppManager().finishNotLogin(mContext);

		super.onProcessData(action, data, params);
	}

}
