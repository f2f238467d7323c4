/*
 * Runs a camera preview that decodes barcodes and, depending on the "page" extra, either hands the
 * decoded text straight back to the caller or uses it as an order number for a server request. The
 * camera opens in initCamera, either at once from initCapture when hasSurface is already true or
 * later from surfaceCreated; onPause stops the decoding handler and closes the driver. For pages 1
 * to 3, handleDecode beeps, vibrates, shows a progress dialog and starts the page's request;
 * onConnection performs the GET and onProcessData dismisses the dialog, reads the response code
 * and branches to that page's result method. The result methods show a one-button dialog whose
 * button restarts decoding, open the evaluation detail screen, or give a parsed DeliveryTask to
 * the registered OnScanFinishListener. The fields page, order_num, result_num and dialog are
 * shared across these steps.
 */
package com.synerel.delivery.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.camara.CameraManager;
import com.synerel.delivery.decoding.CaptureActivityHandler;
import com.synerel.delivery.decoding.InactivityTimer;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.OrderInfo;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

/**
 * Initial the camera
 * 
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String					TAG				= CaptureActivity.class.getName();
	/**
	 * Null whenever decoding is not running: it is created only in initCamera after openDriver
	 * succeeds and cleared in onPause, and showFailedDialog checks it before restarting decoding.
	 */
	private CaptureActivityHandler				handler;
	private ViewfinderView						viewfinderView;
	/**
	 * True once a preview surface exists; cleared by surfaceDestroyed and by onPause, and forced
	 * true by ScreenBroadcastReceiver so that initCapture opens the camera without waiting for a
	 * callback.
	 */
	private boolean								hasSurface;
	/**
	 * Both this and characterSet are set to null in initCapture and passed unchanged to
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat>				decodeFormats;
	private String								characterSet;
	private InactivityTimer						inactivityTimer;
	private MediaPlayer							mediaPlayer;
	/**
	 * Turned off in initCapture when the ringer is not in normal mode, so silent and vibrate modes
	 * get no beep.
	 */
	private boolean								playBeep;
	/**
	 * Used for both the left and the right channel of the beep player.
	 */
	private static final float					BEEP_VOLUME		= 0.10f;
	private boolean								vibrate;
	/**
	 * Milliseconds, as taken by Vibrator.vibrate(long).
	 */
	private static final long					VIBRATE_DURATION	= 200L;
	private Context								mContext;
	private RelativeLayout						rl_tips;
	private TextView								txtResult;
	SurfaceView									surfaceView;

	private SurfaceHolder							surfaceHolder;
	/**
	 * Count shown in tv_result_num; bumped by setResultNum after an accepted binding.
	 */
	protected int									result_num			= 0;
	protected TextView								tv_result_num;
	/**
	 * Last number sent to the server, set in onConnection and read back when a dialog has to name
	 * the order.
	 */
	private String									order_num			= "";
	/**
	 * Scan mode from the "page" extra, default 1: 1 binds, 2 checks evaluation, 3 fetches delivery
	 * info, 4 returns the text to the caller.
	 */
	protected int									page					= 1;
	/**
	 * Called only on page 3 after a SUCCESS reply.
	 */
	protected OnScanFinishListener					mOnScanFinishListener;
	protected ScreenBroadcastReceiver	screenBroadcastReceiver;
	/**
	 * Shown in handleDecode and dismissed in onProcessData once the reply arrives.
	 */
	public ProgressDialog					dialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;
		setContentView(R.layout.activity_capture);
		// Cleared before initCapture so that it registers the surface callback instead of opening
		// the camera before a surface exists.
		hasSurface = false;
		initCapture();
		page = getIntent().getIntExtra("page", 1);
	}

	/**
	 * Rebuilds the views, timer, sound and camera hookup from scratch; it runs from onCreate and
	 * again on screen-on, so the old MediaPlayer is released first and initBeepSound then makes a
	 * new one, because initBeepSound only creates a player while the field is null.
	 */
	public void initCapture() {
		handler = null;
		viewfinderView = null;
		txtResult = null;
		inactivityTimer = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
		// CameraManager must be initialised before initCamera calls openDriver.
		CameraManager.init(this);
		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tips.getLayoutParams();
		// Moves the tips below the middle of the screen, e.g. a screen height of 1920 gives a top
		// margin of 1920 / 2 + 10 = 970.
		params.setMargins(params.leftMargin, CommonUtils.getScreenHeight(this) / 2 + 10, params.rightMargin, params.bottomMargin);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		txtResult = (TextView) findViewById(R.id.txtResult);

		inactivityTimer = new InactivityTimer(this);

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type was required for camera preview surfaces on old Android versions;
			// later versions ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		VLog.i(getPackageName(), "-------------------------" + viewfinderView.getHeight());
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
			hasSurface = false;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException it returns early, handler stays null
	 * and no decoding runs; an existing handler is kept rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera once per surface even if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is not open.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * 扫描完成后，进行页面跳转
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Page 4 skips the beep and the request: the text goes back as the "orderId" extra with
		// RESULT_OK.
		if (page == 4) {
			// 传递数据
			Intent intent = new Intent();
			intent.putExtra("orderId", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Pages 1-3 run the page's request with the number; its answer's dialog restarts decoding.
			inactivityTimer.onActivity();
			playBeepSoundAndVibrate();
			// Indeterminate and not cancelable, so it stays up until onProcessData dismisses it.
			dialog = ProgressDialog.show(this, "", "正在读取订单信息。请稍候...", true, false);
			async(page, result.getText());
		}
	}

	/**
	 * 播放声音
	 */
	private void initBeepSound() {
		// Builds the player only when beeping is allowed and none exists yet.
		if (playBeep && mediaPlayer == null) {
			// Lets the volume keys adjust the music stream, which is the stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The asset descriptor is closed once its offset and length have been handed to
				// the player.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, so playBeepSoundAndVibrate plays no sound but
				// still vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each play so the next start() plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener	beepListener	= new MediaPlayer.OnCompletionListener() {
															@Override
															public void onCompletion(MediaPlayer mediaPlayer) {
																mediaPlayer.seekTo(0);
															}
														};

	/**
	 * 播放声音并且是否震动
	 */
	public void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		VLog.i(TAG, "---onConnection-----" + params[0]);
		order_num = params[0].toString();
		String result = "";
		if (page == 1) {
			result = binding(order_num);
		} else if (page == 2) {
			result = evaluate(order_num);
		} else {
			VLog.i(this, "----------------the orderNum scanned: " + order_num);
			result = getDeliveryInfo(order_num);
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {

		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}

		String code = "";
		String jsonData = data.toString();
		VLog.i(TAG, "---onProcessData-----" + data.toString());
		try {
			code = JsonUtils.getSuccessJson(jsonData);
		} catch (JSONException e) {
			code = "";
			e.printStackTrace();
		}
		if (page == 1) {
			bindingResult(code, jsonData);
		} else if (page == 2) {
			evaluateResult(code, jsonData);
		} else if (page == 3) {
			startToDeliveryDelitail(code, jsonData);
		}
	}

	/**
	 * 执行绑定请求
	 * 
	 * @param order_num
	 * 
	 * @return
	 */
	private String binding(String order_num) {
		// Sends the session id and the order number as query parameters; returns "" if the request
		// throws.
		String jsonData = "";
		List<String> paramList = new ArrayList<String>();
		paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
		paramList.add("oid=" + order_num);
		String url = UrlUtil.getURL("ac=orders_deliveryOrderBound", paramList);
		try {
			jsonData = new HttpUtil().doGet(mContext, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * The counter goes up for NEW_BOUND, CHANGE_BOUND, ORDERID_HAVE_EVALUATE and SUCCESS, but not
	 * for RESET_BOUND. An empty code (no reply, or one that cannot be read) shows the scan-failed
	 * dialog; other unlisted codes show no dialog, so scanning does not restart through the
	 * dialog button.
	 */
	private void bindingResult(String code, String jsonData) {
		VLog.i(TAG, "---------code: " + code);
		if (code.equals("ORDERID_IS_EMPTY")) {
			showFailedDialog("签收提示", mContext.getString(R.string.order_is_empty));
		} else if (code.equals("USER_NOT_LOGIN")) {
			showFailedDialog("签收提示", mContext.getString(R.string.user_not_login));
		} else if (code.equals("ORDERID_EXISTS")) {
			// This code, unlike the others, puts the scanned number in front of the message.
			showFailedDialog("签收提示", order_num + mContext.getString(R.string.orderid_exists));
		} else if (code.equals("NEW_BOUND_SUCCESS")) {
			showFailedDialog("签收提示", mContext.getString(R.string.new_bound_success));
			setResultNum();
		} else if (code.equals("RESET_BOUND_SUCCESS")) {
			showFailedDialog("签收提示", mContext.getString(R.string.reset_bound_success));
		} else if (code.equals("CHANGE_BOUND_SUCCESS")) {
			showFailedDialog("签收提示", mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
			setResultNum();
		} else if (code.equals("ORDERID_HAVE_EVALUATE")) {
			showFailedDialog("签收提示", mContext.getString(R.string.ORDERID_HAVE_EVALUATE));
			setResultNum();
		} else if (code.equals("SUCCESS")) {
			showFailedDialog("签收提示", "绑定成功");
			setResultNum();
		} else if (code.equals("")) {
			showFailedDialog("签收提示", "扫描订单号失败,请重试或者手动输入");
		}
	}

	/**
	 * Unlike binding and evaluate, the action name goes to doGetWithParams separately and no
	 * session id is added here.
	 */
	private String getDeliveryInfo(String order_num) {
		String jsonData = "";
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("order_num=" + order_num);
		reqParams.add("input_type=0");
		try {
			jsonData = new HttpUtil().doGetWithParams(mContext, reqParams, "ac=received_noSendByOid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Page 3: a listed failure code shows a dialog whose button restarts decoding, and any other
	 * non-SUCCESS code, "" included, restarts decoding at once. On SUCCESS only the first
	 * DeliveryTask of the reply goes to the listener; with no listener, or on a JSONException,
	 * decoding is not restarted.
	 */
	private void startToDeliveryDelitail(String code, String jsonData) {
		if (!code.equals("SUCCESS")) {
			if (code.equals("ORDERID_IS_EMPTY")) {
				showFailedDialog("评价提示", mContext.getString(R.string.order_is_empty));
			} else if (code.equals("USER_NOT_LOGIN")) {
				showFailedDialog("评价提示", mContext.getString(R.string.user_not_login));
			} else if (code.equals("ORDERID_EXISTS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.orderid_exists));
			} else if (code.equals("NEW_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.new_bound_success));
			} else if (code.equals("RESET_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.reset_bound_success));
			} else if (code.equals("CHANGE_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
			} else if (code.equals("CARRIER_DELIVERY_NOT_PRE")) {
				showFailedDialog("评价提示", mContext.getString(R.string.CARRIER_DELIVERY_NOT_PRE));
			} else if (code.equals("ORDER_NOT_BOUND")) {
				showFailedDialog("评价提示", mContext.getString(R.string.ORDER_NOT_BOUND));
			} else if (code.equals("BOUND_USER_NOT_PRE")) {
				showFailedDialog("评价提示", mContext.getString(R.string.BOUND_USER_NOT_PRE));
			} else {
				handler.restartPreviewAndDecode();
			}
		} else {
			try {
				DeliveryTask dt = JsonUtils.parseJson2List(jsonData, DeliveryTask.class).get(0);
				if (mOnScanFinishListener != null) {
					mOnScanFinishListener.onScanFinish(dt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断是否已评价请求
	 * 
	 * @param order_num
	 * 
	 * @return
	 */
	private String evaluate(String order_num) {
		// Same request shape as binding, sent with the orders_evaluateOrderAfter action.
		String jsonData = "";
		List<String> paramList = new ArrayList<String>();
		paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
		paramList.add("oid=" + order_num);
		String url = UrlUtil.getURL("ac=orders_evaluateOrderAfter", paramList);
		try {
			jsonData = new HttpUtil().doGet(mContext, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Both SUCCESS and ORDER_HAVE_EVALUATE open DeliveryDetailToEvaluate with the parsed order;
	 * the second also sets the ORDER_ALREADY_EVA extra, which disables the evaluate button there.
	 * Unlisted codes, "" included, show the scan-failed dialog.
	 */
	private void evaluateResult(String code, String jsonData) {
		if (!code.equals("SUCCESS")) {
			if (code.equals("ORDERID_IS_EMPTY")) {
				showFailedDialog("评价提示", mContext.getString(R.string.order_is_empty));
			} else if (code.equals("USER_NOT_LOGIN")) {
				showFailedDialog("评价提示", mContext.getString(R.string.user_not_login));
			} else if (code.equals("ORDERID_EXISTS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.orderid_exists));
			} else if (code.equals("NEW_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.new_bound_success));
			} else if (code.equals("RESET_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.reset_bound_success));
			} else if (code.equals("CHANGE_BOUND_SUCCESS")) {
				showFailedDialog("评价提示", mContext.getString(R.string.CHANGE_BOUND_SUCCESS));
			} else if (code.equals("CARRIER_DELIVERY_NOT_PRE")) {
				showFailedDialog("评价提示", mContext.getString(R.string.CARRIER_DELIVERY_NOT_PRE));
			} else if (code.equals("ORDER_NOT_BOUND")) {
				showFailedDialog("评价提示", mContext.getString(R.string.ORDER_NOT_BOUND));
			} else if (code.equals("BOUND_USER_NOT_PRE")) {
				showFailedDialog("评价提示", mContext.getString(R.string.BOUND_USER_NOT_PRE));
			} else if (code.equals("ORDER_HAVE_EVALUATE")) {
				try {
					OrderInfo order = (OrderInfo) JsonUtils.parseJsonData2Obj(jsonData, OrderInfo.class);
					Intent intent = new Intent(mContext, DeliveryDetailToEvaluate.class);
					intent.putExtra("key_order", order);
					intent.putExtra("ORDER_ALREADY_EVA", "ORDER_ALREADY_EVA");
					mContext.startActivity(intent);
					AppManager.getAppManager().finishActivity();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showFailedDialog("评价提示", "扫描订单号失败,请重试或者手动输入");
			}
		} else {
			try {
				OrderInfo order = (OrderInfo) JsonUtils.parseJsonData2Obj(jsonData, OrderInfo.class);
				Intent intent = new Intent(mContext, DeliveryDetailToEvaluate.class);
				intent.putExtra("key_order", order);
				mContext.startActivity(intent);
				AppManager.getAppManager().finishActivity();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Increments the counter and shows it as text, e.g. 2 becomes "3".
	 */
	public void setResultNum() {
		result_num += 1;
		tv_result_num.setText(result_num + "");
		tv_result_num.invalidate();
	}

	/**
	 * 绑定结果判别
	 * 
	 * @param code
	 * @return
	 */
	private boolean bindingValidate(String code) {
		boolean valid = false;
		if (code.equals("ORDERID_IS_EMPTY")) {
			showFailedDialog("签收提示", mContext.getString(R.string.order_is_empty));
		} else if (code.equals("USER_NOT_LOGIN")) {
			showFailedDialog("签收提示", mContext.getString(R.string.user_not_login));
		} else if (code.equals("ORDERID_EXISTS")) {
			showFailedDialog("签收提示", order_num + mContext.getString(R.string.orderid_exists));
		} else if (code.equals("NEW_BOUND_SUCCESS")) {
			showFailedDialog("签收提示", mContext.getString(R.string.orderid_exists));
			valid = true;
		} else if (code.equals("RESET_BOUND_SUCCESS")) {
			showFailedDialog("签收提示", mContext.getString(R.string.orderid_exists));
			valid = true;
		} else if (code.equals("CHANGE_BOUND_SUCCESS") || code.equals("SUCCESS")) {
			valid = true;
		}
		return valid;
	}

	@Override
	public void showFailedDialog(String title, String msg) {
		final Dialog d = DialogUtils.getDialog(mContext, title, msg);
		Button confirm = (Button) d.findViewById(R.id.btn_sure);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) // the manual-entry screens have no camera
					handler.restartPreviewAndDecode();
				d.dismiss();
			}
		});
		d.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		d.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		d.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is still passed on to super after AppManager is asked to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void finishCapture() {
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * On screen-on it marks the surface as present, so initCapture opens the camera straight away;
	 * screen-off is only logged.
	 */
	public class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				VLog.i("ScreenBroadcastReceiver", "-----------------------Intent.ACTION_SCREEN_ON");
				hasSurface = true;
				initCapture();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				VLog.i("ScreenBroadcastReceiver", "-----------------------Intent.ACTION_SCREEN_OFF");
			}
		}
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnScanFinishListener(OnScanFinishListener onScanFinishListener) {
		mOnScanFinishListener = onScanFinishListener;
	}
}
