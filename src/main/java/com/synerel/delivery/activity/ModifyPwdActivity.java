/*
 * Changes the current user's password. The button runs validate, which stores both entries in
 * now_pwd and new_pwd. If they pass, a progress dialog is shown and async(1) sends them from
 * onConnection together with the session id. They are MD5-hashed when RequestUtil selects the Java
 * interface and URL-encoded otherwise. onProcessData closes the progress dialog, then either shows
 * a success dialog whose confirm button closes the screen, or a toast for a wrong old password or
 * any other failure.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.MD5;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.view.ToastManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ModifyPwdActivity extends BaseActivity {

	private static final String TAG = ModifyPwdActivity.class.getSimpleName();
	private Context mContext;
	private EditText edt_now_pwd;
	private EditText edt_new_pwd;

	private static final int ACTION_MODIFY_PWD = 134164;
	private ProgressDialog progressDialog;
	private String now_pwd;
	private String new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_pwd_modify);
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.pwd_modify);
		showBackBtn(this);

		edt_now_pwd = (EditText) findViewById(R.id.edt_now_pwd);
		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		findViewById(R.id.btn_pwd_modify).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean flag = validate();
						if (flag) {
							progressDialog = ProgressDialog
									.show(mContext, "", "正在提交...");
							async(1);
						}
					}
				});

	}

	/**
	 * Checks the fields in order and stops at the first problem, showing one toast. The order is:
	 * current password empty, new password empty, then new password length outside 6 to 10
	 * characters. For example, 5 or 11 characters fail, while 6 and 10 pass. new_pwd is read only
	 * once the current password is present.
	 */
	private boolean validate() {
		boolean flag = false;
		now_pwd = edt_now_pwd.getText().toString();
		if (StringHelper.isEmpty(now_pwd)) {
			ToastManager.show(mContext, "请先输入当前密码");
		} else {
			new_pwd = edt_new_pwd.getText().toString();
			if (StringHelper.isEmpty(new_pwd)) {
				ToastManager.show(mContext, "请先输入新密码");
			} else {
				if (new_pwd.length() > 10 || new_pwd.length() < 6) {
					ToastManager.show(mContext, "新密码格式不正确,请输入6-10位新密码");
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String json = "";
		List<String> paramList = new ArrayList<String>();
		paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
		// The Java interface receives MD5 hashes of both passwords. Otherwise the plain text is
		// URL-encoded as UTF-8, so characters such as & or = cannot split the query parameters.
		if (RequestUtil.isJavaInterface()) {
			paramList.add("password=" + MD5.MD5_(new_pwd));
			paramList.add("oldpassword=" + MD5.MD5_(now_pwd));
		} else {
			paramList.add("password=" + URLEncoder.encode(new_pwd, "UTF-8"));
			paramList.add("oldpassword=" + URLEncoder.encode(now_pwd, "UTF-8"));
		}
		String url = UrlUtil.getURL("ac=user_changePwd", paramList);
		try {
			HttpUtil httpUtil = new HttpUtil();
			// A failed request is only logged, and the empty json string goes on to onProcessData.
			json = httpUtil.doGet(mContext, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		cancelDialog();
		String jsonData = data.toString();
		try {
			String code = JsonUtils.getSuccessJson(jsonData);
			if (code.equals("SUCCESS")) {
				// Hides the cancel button and its divider, leaving a single confirm button, which
				// finishes this activity through AppManager.
				Dialog dialog = DialogUtils.getDialog(mContext, "更改密码提示",
						"更改密码成功,请重新登录.");
				dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
				dialog.findViewById(R.id.divider_btn).setVisibility(View.GONE);
				dialog.findViewById(R.id.btn_sure).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								AppManager.getAppManager().finishActivity();
							}
						});
				dialog.show();
			} else if (code.equals("OLD_PWD_ERROR")) {
				ToastManager.show(mContext, "原密码错误,请确认原密码");
			} else {
				ToastManager.show(mContext, "我们遇到了点问题,请稍候重试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastManager.show(mContext, "我们遇到了点问题,请稍候重试");
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still showing, so it does not outlive the activity's
		// window while a request is pending.
		cancelDialog();
		super.onDestroy();
	}

	private void cancelDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
