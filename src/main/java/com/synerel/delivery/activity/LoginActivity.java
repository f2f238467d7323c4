/*
 * Signs the courier in. findViews fills the form from the saved session user and starts a login at
 * once when both a saved mobile number and a password exist. The login button starts the same flow
 * after loginValide checks both fields. onConnection builds the user_login request, encoding the
 * credentials one of two ways depending on RequestUtil.isJavaInterface. onProcessData checks the
 * server's result code through valid, saves the returned user and session on success and moves to
 * MyMainActivity; back pressed twice within two seconds exits the app.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.Base64;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.MD5;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Action code shared by async, onConnection and onProcessData to identify the login request.
     */
    private static final int ACTION_LOGIN = 341232345;
    private Context mContext;
    /**
     * Filled by loginValide from the fields; password is the plain text that onProcessData later
     * stores in the saved user.
     */
    private String username;
    private String password;
    /**
     * Shown before each async login and dismissed in onProcessData.
     */
    private ProgressDialog progressDialog;
    private ImageView btn_shut_username;
    private ImageView btn_shut_pwd;
    private EditText tv_username;
    private EditText tv_password;
    private TextView tv_help_center;
    private ScrollView scrollview;
    private TextView tv_pwd_forget;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VLog.i(this, "---------------LoginActivity-------------LoginActivity onCreate");
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.setContentView(R.layout.activity_login);
        AppManager.getAppManager().addActivity(this);
        findViews();
    }

    private void findViews() {
        // The saved user supplies the prefilled fields, and its values decide whether auto-login
        // starts below.
        User user = PreferencesUtils.getSessionUser(mContext);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is handled, and false is returned so the scroll view
                // still scrolls normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    VLog.i(getClass().getSimpleName(), "---------------- scrollview onTouchEvent");
                    //点击软键盘以外的区域，关闭软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    if (imm.isActive(tv_username) || imm.isActive(tv_password)) {
                        VLog.i(getClass().getSimpleName(), "-------------scrollview---onTouchEvent keyboard is showing ");
                        // The password field's window token is used for both fields, since both
                        // sit in the same window.
                        imm.hideSoftInputFromWindow(tv_password.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }

        });

        // 获取焦点的控件，否则会自动弹出键盘
        tv_help_center = (TextView) findViewById(R.id.tv_help_center);
        tv_help_center.requestFocus();

        tv_pwd_forget = (TextView) findViewById(R.id.tv_pwd_forget);
        tv_pwd_forget.setOnClickListener(this);
        //下划线
        tv_pwd_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Looked up again here so the click handler can be attached.
        tv_help_center = (TextView) findViewById(R.id.tv_help_center);
        tv_help_center.setOnClickListener(this);

        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_username.setText(user.getMobile());
        tv_username.setOnFocusChangeListener(this);

        tv_password = (EditText) findViewById(R.id.tv_password);
        tv_password.setText(user.getPassword());
        tv_password.setOnFocusChangeListener(this);

        // loginValide also copies the field text into username and password, which onProcessData
        // relies on when saving the user.
        if (!StringHelper.isEmpty(user.getMobile()) && !StringHelper.isEmpty(user.getPassword())) {
            if (!loginValide()) {
                return;
            }
            //用缓存的账号密码自动登录
            progressDialog = ProgressDialog.show(mContext, "", "正在登录...", true, true);
            // The field texts are passed as params[0] and params[1], which onConnection reads in
            // that order.
            this.async(ACTION_LOGIN, tv_username.getText().toString(), tv_password.getText()
                    .toString());
        }
        btn_shut_username = (ImageView) findViewById(R.id.btn_shut_username);
        btn_shut_username.setOnClickListener(this);
        btn_shut_pwd = (ImageView) findViewById(R.id.btn_shut_pwd);
        btn_shut_pwd.setOnClickListener(this);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginValide()) {
                    return;
                }
                progressDialog = ProgressDialog.show(mContext, "", "正在登录...", true,
                        true);
                LoginActivity.this.async(ACTION_LOGIN, tv_username.getText().toString(), tv_password
                        .getText().toString());
            }
        });
        ImageView iv_logo = (ImageView) this.findViewById(R.id.img_logo);
        // Long presses on the logo are consumed and do nothing.
        iv_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Stops at the first empty field with a toast, checking the user name before the password.
     */
    private boolean loginValide() {
        username = tv_username.getText().toString();
        if (StringHelper.isEmpty(username)) {
            ToastManager.show(mContext, false, R.string.null_username);
            return false;
        }

        password = tv_password.getText().toString();
        if (StringHelper.isEmpty(password)) {
            ToastManager.show(mContext, false, R.string.null_password);
            return false;
        }
        return true;
    }

    /**
     * Maps the code from getSuccessJson: PASSWORD_ERROR and DILEVERY_NOT_EXISTS share one
     * wrong-credentials toast, USER_LOCK shows the locked message, and an empty code shows the
     * generic failure. Any other code, SUCCESS included, returns true and is left to the caller.
     */
    private boolean valid(String json) {
        if (!StringHelper.isEmpty(json)) {
            if (json.equals("PASSWORD_ERROR") || json.equals("DILEVERY_NOT_EXISTS")) {
                ToastManager.show(mContext, false, "账号或密码有误");
                return false;
            } else if (json.equals("USER_LOCK")) {
                ToastManager.show(mContext, false, R.string.USER_LOCK);
                return false;
            }
            return true;
        } else {
            ToastManager.show(mContext, false, R.string.login_failed);
            return false;
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String data = "";
        List<String> list = null;
        switch (action) {
        case ACTION_LOGIN: {
            list = new ArrayList<String>();
            //MD5加密用户输入的密码
            if (RequestUtil.isJavaInterface()) {
	            // For the Java interface the name is Base64-encoded; otherwise both values are
	            // only URL-encoded as UTF-8, so "a b" is sent as "a+b".
	            list.add("username=" + Base64.encode(((String) params[0]).getBytes()));
	            list.add("password=" + MD5.MD5_((String) params[1]));
            }else {
	            list.add("username=" + URLEncoder.encode((String) params[0], "UTF-8"));
	            list.add("password=" + URLEncoder.encode((String) params[1], "UTF-8"));
            }

            String url = UrlUtil.getURL("ac=user_login", list);
            try {
                data = new HttpUtil().doGet(mContext, url);
            } catch (Exception e) {
                // A failed request returns the exception message, or an empty string, as the data,
                // so onProcessData still runs and dismisses the dialog.
                data = e.getMessage() != null ? e.getMessage() : "";
                e.printStackTrace();
            }
        }
            break;
        }
        return data;
    }

    @Override
    public void onProcessData(int action, Object result, Object... params) {
        // the response carries the session id, so only its length is logged
        VLog.i(this, "----------login.data length: " + result.toString().length());
        progressDialog.dismiss();
        // Only results accepted by checkNetWork are parsed; otherwise nothing happens beyond the
        // dismissed dialog.
        if (super.checkNetWork(mContext, result.toString(), false)) {
            try {
                String json = JsonUtils.getSuccessJson(result.toString());
                if (!valid(json)) {
                    return;
                }
                if (json.equals("SUCCESS")) {
                    User user = (User) JsonUtils.parseJsonData2Obj(result.toString(), User.class);
                    // Keeps the typed password with the saved user, so the next launch can prefill
                    // both fields and log in automatically.
                    user.setPassword(password);
                    PreferencesUtils.saveSessionUser(mContext, user);
                    PreferencesUtils.saveSession(mContext, user.getPHPSESSID());

                    Intent intent = new Intent(mContext, MyMainActivity.class);
                    ifRefresh = true;
                    startActivity(intent);
                    // Closes the login screen after the main screen has been started.
                    AppManager.getAppManager().finishActivity();
                } else {
                    // Reached by any code that valid accepts but that is not SUCCESS.
                    ToastManager.show(mContext, getString(R.string.login_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.show(mContext, getString(R.string.login_failed));
            }
            // Runs for every result that passed checkNetWork, including after a JSON error.
            super.onProcessData(action, result, params);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.i(this, "-------------------keyCode: " + keyCode + "; back code: " + KeyEvent.KEYCODE_BACK);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a hint at time t, a press at t+1500 ms exits because 1500 is not over 2000,
            // while a press at t+2500 shows the hint again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(mContext, "2秒内再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
        } else {
            // Other keys get the default handling; back is always consumed by returning true.
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.tv_username: {
            if (hasFocus) {
                btn_shut_username.setVisibility(View.VISIBLE);
            } else {
                btn_shut_username.setVisibility(View.GONE);
            }
        }
            break;
        case R.id.tv_password: {
            if (hasFocus) {
                btn_shut_pwd.setVisibility(View.VISIBLE);
            } else {
                btn_shut_pwd.setVisibility(View.GONE);
            }
        }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_shut_username: {
            tv_username.setText("");
        }
            break;
        case R.id.btn_shut_pwd: {
            tv_password.setText("");
        }
            break;
        case R.id.tv_pwd_forget: {
            Intent intent = new Intent(mContext, FindPasswordActivity.class);
            intent.putExtra("mobile", tv_username.getText().toString());
            startActivity(intent);
        }
            break;
        case R.id.tv_help_center: {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("webview_url", RequestUtil.getURL_HELP_CENTER());
            intent.putExtra("title_key", "帮助中心");
            startActivity(intent);
        }
            break;
        }
    }
}
