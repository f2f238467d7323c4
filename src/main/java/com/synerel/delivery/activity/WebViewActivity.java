/*
 * Shows a web page inside the app, taking the address from the webview_url extra and an optional
 * title from title_key. initWebView turns on JavaScript, a wide viewport and no caching, sets a
 * zoom level by screen density, then loads the page. A progress dialog is shown as each page
 * starts and closed when it finishes. Pages can call android.clickOnAndroid, which runs the page's
 * wave() function back on the UI thread, and back, from the key or goBack, steps through the page
 * history before closing the screen.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ProgressWebView;

public class WebViewActivity extends BaseActivity{
	private static String TAG = "WebViewActivity";
	private static int RESULT_LOAD_IMAGE = 1;
	private Context mContext;
	private TextView  titleTv;
	private ImageView backBtn;
	private Button shutBtn;
	private ProgressDialog progressDialog;
	private ProgressWebView webview;
	private String url;
	String mTitle = "";
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		url = getIntent().getStringExtra("webview_url");
		VLog.i(TAG, "----openning url: " + url);
		initViews();
		initWebView();
	}
	
	private void initViews() {
		// When this is empty, onReceivedTitle fills the title from the loaded page instead.
		mTitle = getIntent().getStringExtra("title_key");
		setTitle(this, mTitle);
		showBackBtn(this);
		
	}

	public void goBack(){
		// Posted to the handler so the WebView is touched on the thread that created this
		// activity, even when goBack is called from another thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(webview.canGoBack()){
					webview.goBack();
				}else{
					AppManager.getAppManager().finishActivity();
				}
			}
		});
	}
	
	private void initWebView() {
		webview = (ProgressWebView) findViewById(R.id.webview);
		webview.setInitialScale(100);		
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true);

		//不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		//按屏幕密度设置默认缩放
		int mDensity = metrics.densityDpi;
		// Densities 240 and 320 use FAR, 160 uses MEDIUM and 120 uses CLOSE, and any other density
		// keeps the WebView default.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if(mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}


		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(StringHelper.isEmpty(mTitle)){
					setTitle(WebViewActivity.this, title);
				}
			}
		};
		webview.setWebChromeClient(wvcc);
		
		// Exposed to page scripts as android. Bridge calls arrive off the UI thread, so the call
		// back into the page is posted to handler.
		webview.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void clickOnAndroid() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:wave()");
					}
				});
			}
		}, "android");
		
		
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself rather than passing it
				// to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A dialog is created only when none is showing, so several page starts in a row
				// do not stack dialogs.
				if(progressDialog == null || !progressDialog.isShowing()){
					progressDialog = ProgressDialog.show(mContext, "", "正在加载中,请稍候...", true,true);
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		webview.loadUrl(url);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			// Back is consumed here and routed to goBack, while every other key gets the default
			// handling.
			boolean ret = false;
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
			    goBack();
				ret = true;
			}
			else 
			{
				ret = super.onKeyUp(keyCode, event);
			}
			
			return ret;
		}


}
