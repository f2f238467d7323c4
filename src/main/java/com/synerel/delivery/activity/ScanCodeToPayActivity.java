/*
 * Shows a payment QR code built from the intent's URL, next to the order's id, receiver, masked
 * mobile and cash amount, and waits for the payment to be confirmed. While the screen is resumed,
 * a Handler posts a runnable that passes ACTION_GET_CODE_PAY_STATUS to async. onConnection and
 * onProcessData both switch on that action code: the first builds the status request, and the
 * second either finishes through payFinished or posts the next poll. The "finished" button runs
 * the same request once, as ACTION_GET_CODE_PAY_STATUS_MANUAL. The "problem" button ends the
 * screen with a result code, and for titles containing 唯宝 a Timer also refreshes the QR image.
 */
package com.synerel.delivery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.Alipay2DCodeResult;
import com.synerel.delivery.model.CodePayStatus;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.TwoDCodeUtil;
import com.synerel.delivery.utils.UrlConstants;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ScanCodeToPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The three action codes need distinct values, because the switches in onConnection and
	 * onProcessData tell requests apart only by these numbers.
	 */
	private final static int ACTION_GET_CODE_PAY_STATUS = 32432;
	private final static int ACTION_GET_CODE_PAY_STATUS_MANUAL = 23423;
	private final static int ACTION_GET_QRCODE = 12345;

	/**
	 * This field is static, so onCreate resets it for every new screen from its title: 40 000 ms
	 * when the title contains 唯宝, otherwise 10 000 ms. The last value set is shared by all
	 * instances.
	 */
	private static int TIME_SPACE_TO_GET_CODE_PAY_STATUS = 10 * 1000;
	/**
	 * The Timer in onResume uses this value both as the first delay and as the repeat period, so
	 * the QR image refreshes every 60 000 ms.
	 */
	private static int TIME_SPACE_TO_GET_QRCODE = 60 * 1000;
	private static String TAG = "WebViewActivity";
	private static int RESULT_LOAD_IMAGE = 1;
	private ImageView backBtn;
	private Button shutBtn;
	private TextView titleTv;

	/**
	 * onCreate overwrites this default with the "title_key" extra. The keywords 微信, 支付宝 and 唯宝 in
	 * the title decide the request, the pay type and the result codes throughout.
	 */
	private String title = "扫码支付";
	private String url;

	private ProgressDialog progressDialog;
	private Context mContext;

	@TAInjectView(id = R.id.btn_pay_finished)
	private Button btn_pay_finished;
	@TAInjectView(id = R.id.btn_pay_problem)
	private Button btn_pay_problem;
	@TAInjectView(id = R.id.tv_orderid)
	private TextView tv_orderid;
	@TAInjectView(id = R.id.tv_receiver)
	private TextView tv_receiver;
	@TAInjectView(id = R.id.tv_mobile)
	private TextView tv_mobile;
	@TAInjectView(id = R.id.tv_cost)
	private TextView tv_cost;

	@TAInjectView(id = R.id.tl_info)
	private TableLayout tl_info;

	@TAInjectView(id = R.id.iv_demoScanImg)
	private ImageView demoScanImg;

	private DeliveryTask deliveryTask;
	/**
	 * Copied from deliveryTask in onCreate and stays null when no task was passed. It is the order
	 * number every status request sends.
	 */
	private String orderid;

	@TAInjectView(id = R.id.webview)
	private ProgressWebView webview;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so the runnable
	 * runs there. Each run sends one status request. The next run is posted only from
	 * onProcessData, so polling is a chain of single posts rather than a fixed repeat.
	 */
	private Handler payStatusListenerHandler = new Handler();
	private Runnable payStatusListenerRunnable = new Runnable() {

		@Override
		public void run() {
			async(ACTION_GET_CODE_PAY_STATUS);
		}
	};
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code_2_pay);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);

		// Later code calls title.contains with no null check, so every caller must pass this
		// extra.
		title = getIntent().getStringExtra("title_key");
		deliveryTask = (DeliveryTask) getIntent().getSerializableExtra("key_order");
		if (deliveryTask != null) {
			orderid = deliveryTask.getOrder_id();
		}

		mContext = this;
		url = getIntent().getStringExtra("webview_url");
		VLog.i(TAG, "----openning url: " + url);

		initViews();
		// The web view stays hidden; the screen shows only the order table and the QR image.
		webview.setVisibility(View.GONE);
		tl_info.setVisibility(View.VISIBLE);
		demoScanImg.setVisibility(View.VISIBLE);
		// The QR encodes the URL string itself. If encoding throws WriterException, the image
		// keeps whatever the layout gives it.
		if (!StringHelper.isEmpty(url)) {
			Bitmap bm;
			try {
				bm = TwoDCodeUtil.create2DCode(url);
				demoScanImg.setImageBitmap(bm);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		setBaseInfo();

		// This must run before onResume posts the first poll, which Android guarantees by calling
		// onCreate first.
		if (title.contains("唯宝")) {
			TIME_SPACE_TO_GET_CODE_PAY_STATUS = 40 * 1000;
		} else {
			TIME_SPACE_TO_GET_CODE_PAY_STATUS = 10 * 1000;
		}
	}

	/**
	 * Fills the table only when a task was passed. The mobile is masked, and the cost is shown
	 * with a ￥ prefix, for example ￥25.5.
	 */
	private void setBaseInfo() {
		if (deliveryTask != null) {
			tv_orderid.setText(deliveryTask.getOrder_id());
			tv_receiver.setText(deliveryTask.getDelivery_name());
			tv_mobile.setText(StringHelper.maskPhoneNum(deliveryTask.getDelivery_mobile()));
			tv_cost.setText("￥" + deliveryTask.getCash_receivables());
		}
	}

	@Override
	protected void afterSetContentView() {
	}

	/**
	 * Sets the title bar and back icon, and routes both buttons to onClick.
	 */
	private void initViews() {
		setTitle(this, title);
		showBackBtn();

		btn_pay_problem.setOnClickListener(this);
		btn_pay_finished.setOnClickListener(this);
	}

	/**
	 * 显示返回按钮
	 */
	void showBackBtn() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goBack();
				}
			});
		}
	}

	/**
	 * The back icon and the back key both end here: the caller receives result code 115 with the
	 * original intent, and AppManager finishes the screen.
	 */
	public void goBack() {
		Intent intent = getIntent();
		setResult(115, intent);
		AppManager.getAppManager().finishActivity();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	private void initWebView() {

		webview.setInitialScale(100);
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		// 设置setWebChromeClient对象
		webview.setWebChromeClient(wvcc);

		webview.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			public void clickOnAndroid() {
				handler.post(new Runnable() {
					public void run() {
						webview.loadUrl("javascript:wave()");
					}
				});
			}

		}, "android");

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog = ProgressDialog.show(mContext, "", "正在加载中,请稍候...", true, true);
				super.onPageStarted(view, url, favicon);
			}

		});

		webview.loadUrl(url);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handling the back key on key up sends it through goBack, so the caller gets 115 instead
		// of the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_problem:
			// The confirm dialog names payHasProblem as the method to run when the user agrees.
			showAlarmAndInvoke((Activity) mContext, "付款提示", "支付遇到问题?", true, true,
					"payHasProblem", null, null);
			break;
		case R.id.btn_pay_finished:
			// The progress dialog shown here is dismissed first thing in the manual branch of
			// onProcessData.
			showProgress(mContext, "正在查询支付状态...");
			async(ACTION_GET_CODE_PAY_STATUS_MANUAL);
			break;
		default:
			break;
		}
	}

	/**
	 * 支付成功, 状态码为: 111, 121, 131
	 */
	public void payFinished() {
		if (title.contains("微信")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(11);
				Intent intent = new Intent(mContext, ScanCodePayResultActivity.class);
				intent.putExtra("title_key", title + "结果");
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				setResult(111);
				AppManager.getAppManager().finishActivity();
			}
		} else if (title.contains("支付宝")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(12);
				Intent intent = new Intent(mContext, ScanCodePayResultActivity.class);
				intent.putExtra("title_key", title + "结果");
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				setResult(121);
				AppManager.getAppManager().finishActivity();
			}
		} else if (title.contains("唯宝")) {
			if (deliveryTask != null) {
				deliveryTask.setPay_status(1);
				deliveryTask.setPay_type(17);
				Intent intent = new Intent(mContext, ScanCodePayResultActivity.class);
				intent.putExtra("title_key", title + "结果");
				intent.putExtra("key_order", deliveryTask);
				startActivity(intent);
				setResult(131);
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	/**
	 * 支付中有问题, 状态码为: 110, 120, 130
	 */
	public void payHasProblem() {
		if (title.contains("微信")) {
			Intent data = new Intent();
			data.putExtra("title_key", title);
			setResult(110, data);
			AppManager.getAppManager().finishActivity();
		} else if (title.contains("支付宝")) {
			Intent data = new Intent();
			data.putExtra("title_key", title);
			setResult(120, data);
			AppManager.getAppManager().finishActivity();
		} else if (title.contains("唯宝")) {
			Intent data = new Intent();
			data.putExtra("title_key", title);
			setResult(130, data);
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		List<String> reqParams = new ArrayList<String>();

		switch (action) {
		case ACTION_GET_QRCODE:
			String orderNumStr = "order_num=";
			// deliveryTask is dereferenced without a check. This action is only scheduled by the
			// Timer, which starts only on 唯宝 pages.
			reqParams.add(orderNumStr + deliveryTask.getOrder_id());
			result = new HttpUtil().doJavaGet(mContext, reqParams, "/weibao/qrCode");
			break;
		case ACTION_GET_CODE_PAY_STATUS_MANUAL:
		case ACTION_GET_CODE_PAY_STATUS:
			String requestFunc = "ac=pay_result";
			reqParams.clear();
			if (!StringHelper.isEmpty(title) && title.contains("微信")) {
				StringBuffer sb = new StringBuffer();
				sb.append("orderid=").append(orderid);
				reqParams.add(sb.toString());
				result = getResquestResult(mContext, requestFunc, reqParams);
			}else if(!StringHelper.isEmpty(title) && title.contains("唯宝")){
				StringBuffer sb = new StringBuffer();
				sb.append("order_num=").append(orderid);
				reqParams.add(sb.toString());
				// 唯宝 queries use the app host, while other titles use the configured "pay_host",
				// falling back to the default given here.
				result = new HttpUtil().doGetWithParams(mContext, "express/app/weibao/request", UrlConstants.getAPP_HOST_URL(), reqParams, "");
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("order_num=").append(orderid);
				reqParams.add(sb.toString());
				result = new HttpUtil().doGetWithParams(mContext, "express/app/alipay/request", VConfig.instance().getString("pay_host", "https://pay-host.example"), reqParams, "");
			}
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		Alipay2DCodeResult url;
		// data.toString() runs before the switch, so every action relies on a non-null response.
		String result = data.toString();
		switch (action) {
		case ACTION_GET_QRCODE:
			try {
				// Reads a new URL from the response and redraws the QR code. Any parse or encoding
				// error is printed, and the previous image stays on screen.
				url = (Alipay2DCodeResult) JsonUtils.parseJsonData2Obj(data.toString(), Alipay2DCodeResult.class);
				if (!StringHelper.isEmpty(url.getUrl())) {
					Bitmap bm = TwoDCodeUtil.create2DCode(url.getUrl());
					if (bm != null) {
						demoScanImg.setImageBitmap(bm);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ACTION_GET_CODE_PAY_STATUS_MANUAL:
			// A payment counts as done only when validateResponse passes, getSuccessJson returns
			// "SUCCESS" and paystatus equals 1. Every other outcome shows the same "not finished"
			// alert and leaves automatic polling as it was.
			dismissProgress();
			boolean validate = validateResponse(mContext, result);
			if (validate) {
				try {
					result = JsonUtils.getSuccessJson(result);
					if (result.equals("SUCCESS")) {
						// Parses data again rather than result, because result now holds only the
						// extracted status word.
						CodePayStatus cps = (CodePayStatus) JsonUtils.parseJsonData2Obj(data.toString(), CodePayStatus.class);
						if (cps != null && cps.getPaystatus() == 1) {
							// Cancels any queued poll before finishing, so no status request fires
							// for a screen that is closing.
							payStatusListenerHandler.removeCallbacks(payStatusListenerRunnable);
							if (deliveryTask != null) {
								deliveryTask.setPay_status(1);
							}
							payFinished();
						} else {
							showAlarmDialog(mContext, "支付未完成,请稍候查询");
						}
					} else {
						showAlarmDialog(mContext, "支付未完成,请稍候查询");
					}
				} catch (JSONException e) {
					showAlarmDialog(mContext, "支付未完成,请稍候查询");
					e.printStackTrace();
				}
			} else {
				showAlarmDialog(mContext, "支付未完成,请稍候查询");
			}
			break;
		case ACTION_GET_CODE_PAY_STATUS:
			// Removes any queued poll first, so that at most one stays pending after this branch.
			// Each unsuccessful path below posts exactly one new poll, so polling continues until
			// payment or onPause.
			payStatusListenerHandler.removeCallbacks(payStatusListenerRunnable);
			validate = validateResponse(mContext, result);
			if (validate) {
				try {
					result = JsonUtils.getSuccessJson(result);
					if (result.equals("SUCCESS")) {
						CodePayStatus cps = (CodePayStatus) JsonUtils.parseJsonData2Obj(data.toString(), CodePayStatus.class);
						if (cps != null && cps.getPaystatus() == 1) {
							if (deliveryTask != null) {
								deliveryTask.setPay_status(1);
							}
							payFinished();
							payStatusListenerHandler.removeCallbacks(payStatusListenerRunnable);
						} else {
							payStatusListenerHandler.postDelayed(payStatusListenerRunnable,
									TIME_SPACE_TO_GET_CODE_PAY_STATUS);
						}
					} else {
						payStatusListenerHandler.postDelayed(payStatusListenerRunnable,
								TIME_SPACE_TO_GET_CODE_PAY_STATUS);
					}
				} catch (JSONException e) {
					payStatusListenerHandler.postDelayed(payStatusListenerRunnable, TIME_SPACE_TO_GET_CODE_PAY_STATUS);
					e.printStackTrace();
				}
			} else {
				payStatusListenerHandler.postDelayed(payStatusListenerRunnable, TIME_SPACE_TO_GET_CODE_PAY_STATUS);
			}
			break;
		}
	}

	void goToPayResult(int payStatus){
		Intent intent = new Intent(mContext,ScanCodePayResultActivity.class);
		intent.putExtra("title_key", title+"结果");
		deliveryTask.setPay_status(payStatus);
		deliveryTask.setPay_type(11);
		intent.putExtra("key_order", deliveryTask);
	}

	Timer timer;

	@Override
	protected void onPause() {
		// Stops both the status polling and the QR refresh. onResume starts them again.
		payStatusListenerHandler.removeCallbacks(payStatusListenerRunnable);
		// A cancelled java.util.Timer cannot schedule new tasks, so the field is cleared to let
		// onResume create a fresh one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first poll comes one full interval after resuming, not immediately: for example, 40
		// s on a 唯宝 page.
		payStatusListenerHandler.postDelayed(payStatusListenerRunnable, TIME_SPACE_TO_GET_CODE_PAY_STATUS);
		// Refreshes a 唯宝 page's QR code (from 唯宝) every 60 s, with the first refresh 60 s after the
		// page shows. It runs on the Timer's own thread, not the UI thread.
		if (timer == null && title.contains("唯宝")) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					async(ACTION_GET_QRCODE);
				}
			}, TIME_SPACE_TO_GET_QRCODE, TIME_SPACE_TO_GET_QRCODE);
		}
	}
}
