/*
 * Runs a two-step password reset. Step one checks the mobile number and sends it to the
 * user_getPwd endpoint through the base class's async, onConnection and onProcessData cycle. On
 * SUCCESS the page switches to step two, which shows where the reset was sent and a resend link
 * locked by a 60-second countdown. total_time, handler and runnable are shared by stepChange,
 * updateTime and the resend path. The back button returns from step two to step one, and otherwise
 * it closes the page.
 */
package com.synerel.delivery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set when Next is tapped and read by step1Request. A resend therefore sends the number from
	 * the last Next, even if the field has been edited since.
	 */
	private String mobile_num;
	private ProgressDialog progressDialog;
	private boolean isStep1 = true;
	private Button btn_login;
	private Button btn_next;
	private EditText edt_mobile;
	private View ll_step1;
	private View ll_step2;
	private TextView tv_sended_msg;
	private TextView tv_resend_msg;
	private ScrollView scrollview;
	/**
	 * Passed to async and returned into onConnection and onProcessData, where the switches compare
	 * them to pick a branch.
	 */
	private static final int ACTION_STEP1 = 3222452;
	private static final int ACTION_STEP2 = 4642315;
	/**
	 * Seconds left before resend is enabled. It goes back to 60 when the countdown ends or the
	 * user returns to step one.
	 */
	private int total_time = 60;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_find_password);

		initViews();

	}

	private void initViews() {
		this.setTitle(this, R.string.find_pwd);
		showBackBtn(this);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts and the configuration reports the hard keyboard hidden,
				// the soft keyboard is dismissed and the touch is consumed. Otherwise false is
				// returned, so scrolling still works.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					VLog.i(getClass().getSimpleName(),
							"---------------- scrollview onTouchEvent");
					if (getResources().getConfiguration().hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
						VLog.i(getClass().getSimpleName(),
								"-------------scrollview---onTouchEvent keyboard is showing ");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_mobile.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						return true;
					}

				}
				return false;
			}

		});
		ll_step1 = findViewById(R.id.ll_step1);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		String mobile = getIntent().getStringExtra("mobile");
		// The number from the Intent is prefilled only when StringHelper.isPhone accepts it.
		if (StringHelper.isPhone(mobile)) {
			edt_mobile.setText(mobile);
		}
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_step2 = findViewById(R.id.ll_step2);
		tv_sended_msg = (TextView) findViewById(R.id.tv_sended_msg);
		tv_resend_msg = (TextView) findViewById(R.id.tv_resend_msg);
		tv_resend_msg.getPaint().setUnderlineText(true);
		tv_resend_msg.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	// 在第二步时返回第一步，否则关闭页面
	@Override
	public void showBackBtn(Activity activity) {
		ImageView iv_back = (ImageView) activity.findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isStep1) {
						stepChange();
					} else {
						AppManager.getAppManager().finishActivity();
					}
				}
			});
		}
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The next tick is posted before the decrement, so ticks stay one second apart. When
			// updateTime sees 0, its removeCallbacks cancels that just-posted tick and ends the
			// loop. Example: 60 is shown, sixty ticks later total_time is 0, and the link becomes
			// clickable again with total_time back at 60.
			handler.postDelayed(this, 1000);
			total_time -= 1;
			updateTime();
		}
	};

	private void stepChange() {
		// Entering step two shows 60 at once, and the first tick follows after one second. Leaving
		// step two cancels the pending tick and resets the counter, so the next entry starts from
		// 60 again.
		if (isStep1) {
			updateTime();
			handler.postDelayed(runnable, 1000);
			ll_step1.setVisibility(View.GONE);
			ll_step2.setVisibility(View.VISIBLE);
			tv_sended_msg.setText("重置密码已发送到您的手机"
					+ edt_mobile.getText().toString() + "，请注意查收");
			isStep1 = false;
		} else {
			handler.removeCallbacks(runnable);
			total_time = 60;
			ll_step1.setVisibility(View.VISIBLE);
			ll_step2.setVisibility(View.GONE);
			isStep1 = true;
		}
	}

	private void updateTime() {
		if (total_time > 0) {
			tv_resend_msg.setClickable(false);
			tv_resend_msg.setText(total_time + "秒后"
					+ getString(R.string.resend_msg));
			tv_resend_msg.invalidate();
		} else {
			handler.removeCallbacks(runnable);
			total_time = 60;
			tv_resend_msg.setClickable(true);
			tv_resend_msg.setText(R.string.resend_msg);
			tv_resend_msg.invalidate();
		}

	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String jsonData = "";
		switch (action) {
		case ACTION_STEP1:
			jsonData = step1Request();
			break;
		case ACTION_STEP2:
			// A resend issues the same user_getPwd request as step one.
			jsonData = step1Request();
			break;
		default:
			break;
		}
		// An unknown action returns an empty string.
		return jsonData;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismissed on every result before parsing, so a JSONException below leaves no dialog.
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String jsonData = data.toString();
		switch (action) {
		case ACTION_STEP1:
			// REQUEST_ERROR comes from step1Request when the HTTP call throws. A reply that cannot
			// be parsed goes instead to the JSONException branch, which shows a different toast.
			if (jsonData.equals("REQUEST_ERROR")) {
				ToastManager.show(mContext, "我们遇到了点问题,请稍候再试");
			} else {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						stepChange();
					} else if (code.equals("USER_NOT_FIND")) {
						ToastManager.show(mContext, "用户不存在");
					} else {
						ToastManager.show(mContext, "提交失败,请稍候再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastManager.show(mContext, "提交失败,请稍候再试");
				}
			}
			break;
		case ACTION_STEP2:
			if (jsonData.equals("REQUEST_ERROR")) {
				ToastManager.show(mContext, "我们遇到了点问题,请稍候再试");
			} else {
				try {
					String code = JsonUtils.getSuccessJson(jsonData);
					if (code.equals("SUCCESS")) {
						ToastManager.show(mContext, "重发信息成功");
						// The countdown restarts only after a successful resend. The link can only
						// be clicked once the previous countdown has ended, so this does not
						// overlap a running countdown.
						updateTime();
						handler.postDelayed(runnable, 1000);
					} else if (code.equals("USER_NOT_FIND")) {
						ToastManager.show(mContext, "用户不存在");
					} else {
						ToastManager.show(mContext, "提交失败,请稍候再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastManager.show(mContext, "提交失败,请稍候再试");
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Builds the GET URL with mobile=<number>. Any exception is turned into the REQUEST_ERROR
	 * string, so onConnection always hands onProcessData a String.
	 */
	private String step1Request() {
		List<String> paramList = new ArrayList<String>();
		paramList.add("mobile=" + mobile_num);
		String url = UrlUtil.getURL("ac=user_getPwd", paramList);
		String jsonData;
		try {
			HttpUtil hu = new HttpUtil();
			jsonData = hu.doGet(mContext, url);
		} catch (Exception e) {
			jsonData = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return jsonData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			mobile_num = edt_mobile.getText().toString();
			if (StringHelper.isEmpty(mobile_num)) {
				ToastManager.show(mContext, mContext.getString(R.string.hint_mobile));
				return;
			}
			// Only the length is checked here, so an 11-character value passes whether or not it
			// is all digits.
			if (mobile_num.length() != 11) {
				ToastManager.show(mContext, mContext.getString(R.string.tip_mobile_11));
				return;
			}
			// The dialog is dismissed in onProcessData when the result arrives.
			progressDialog = ProgressDialog.show(mContext, "",
					"正在提交...");
			async(ACTION_STEP1);
			break;
		case R.id.tv_resend_msg:
			progressDialog = ProgressDialog.show(mContext, "",
					"正在提交...");
			async(ACTION_STEP2);
			break;
		case R.id.btn_login:
			// Closes the page through AppManager so the user can sign in with the new password.
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}

	}
}
