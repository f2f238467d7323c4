/*
 * Abstract base activity that wires barcode-scan broadcasts, dependency injection and background
 * requests into every subclass. onCreate builds a BaseExecutor and injects resources; each
 * setContentView overload then injects views and calls afterSetContentView. For the UROVO device
 * type, onResume registers mScanReceiver and onPause stops decoding and unregisters it; each
 * decoded barcode goes to onScaned, after which decoding stops. async and sync wrap an action code
 * and parameters in a BaseTask for the executor's pool or queue. The HTTP wrappers turn any
 * exception into "REQUEST_ERROR", which validateResponse maps to a toast and a false result.
 */
package com.synerel.delivery.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.delivery.MyApplication;
import com.synerel.delivery.bean.AIO;
import com.synerel.delivery.connection.BaseExecutor;
import com.synerel.delivery.connection.BaseTask;
import com.synerel.delivery.connection.OnTaskHandlerListener;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.view.ToastManager;

import java.util.List;

/**
 * [Activity基类]</br>
 */
public abstract class ConnectionActivity extends Activity implements
		OnTaskHandlerListener {
	/**
	 * Created in onCreate and set to null by stopTask and onDestroy; once it is null, async and
	 * sync silently drop their tasks.
	 */
	private BaseExecutor mConnectionTask;
	private ConnectionActivity mActivity;
	protected ProgressDialog mProgressDialog;

	public static boolean isScan = true;

	/**
	 * Urovo 扫码广播
	 */
	public static final String SCAN_ACTION = "urovo.rcv.message";

	/**
	 * Decodes the first "length" bytes of the "barocode" extra as UTF-8. Any exception, such as a
	 * missing byte array, is printed and swallowed, so onScaned is not called and decoding is not
	 * stopped. Stopping after each delivery means one decode yields one barcode.
	 */
	public BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				byte barocode[] = intent.getByteArrayExtra("barocode");
				int barocodelen = intent.getIntExtra("length", 0);
				String barcodeStr = new String(barocode, 0, barocodelen,
						"utf-8");
				onScaned(barcodeStr);
				stopScan();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Called from mScanReceiver.onReceive, which runs on the main thread for a receiver registered
	 * this way, before decoding is stopped.
	 */
	protected abstract void onScaned(String barcode);

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only for the UROVO type, and onPause repeats the same switch.
		// Register and unregister stay paired only while getAIOType returns the same value between
		// onResume and onPause; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		switch (AIO.getAIOType()) {
		case UROVO:
			IntentFilter filter = new IntentFilter();
			filter.addAction(SCAN_ACTION);
			registerReceiver(mScanReceiver, filter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		switch (AIO.getAIOType()) {
		case UROVO:
			if (MyApplication.mScanManager != null) {
				MyApplication.mScanManager.stopDecode();
			}

			// Both states are read once, and each reads false when there is no scan manager. The
			// trigger is then locked if the lock state is true, and the scanner is closed if its
			// power state is false.
			boolean scanPowerState = MyApplication.mScanManager != null
					&& MyApplication.mScanManager.getScannerState();

			boolean lockTrigglerState = MyApplication.mScanManager != null
					&& MyApplication.mScanManager.getTriggerLockState();

			if (MyApplication.mScanManager != null && lockTrigglerState) {
				MyApplication.mScanManager.lockTriggler();
			}
			if (MyApplication.mScanManager != null && !scanPowerState) {
				MyApplication.mScanManager.closeScanner();
			}
			unregisterReceiver(mScanReceiver);
			break;
		default:
			break;
		}
	}

	/**
	 * Restarts decoding after a 100 ms pause that blocks the calling thread. The method expects
	 * MyApplication.mScanManager to be non-null.
	 */
	protected void startScan() {
		MyApplication.mScanManager.stopDecode();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MyApplication.mScanManager.startDecode();
	}

	protected void stopScan() {
		MyApplication.mScanManager.stopDecode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The executor must exist before a subclass's onCreate continues, because a subclass may
		// call async as soon as it sets its content view. Resource and field injection happen
		// here; view injection waits for setContentView.
		mActivity = this;
		mConnectionTask = new BaseExecutor(this);
		initInjector();
		notifiyApplicationActivityCreated();
	}

	/**
	 * 初始化依赖注入器
	 */
	private void initInjector() {
		getMyApplication().getInjector().injectResource(this);
		getMyApplication().getInjector().inject(this);
	}

	/**
	 * 钩子方法，让子类在setContentView之后做一些初始化功能
	 */
	protected void afterSetContentView() {

	}

	@Override
	public void setContentView(int layoutResID) {
		// View injection runs only after the layout is attached, so fields annotated with
		// @TAInjectView are filled before afterSetContentView runs.
		super.setContentView(layoutResID);
		getMyApplication().getInjector().injectView(this);
		afterSetContentView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		getMyApplication().getInjector().injectView(this);
		afterSetContentView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		getMyApplication().getInjector().injectView(this);
		afterSetContentView();
	}

	/**
	 * 获取MyApplication
	 * 
	 * @return
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) this.getApplication();
	}

	private void notifiyApplicationActivityCreated() {
		getMyApplication().onActivityCreated(this);
	}

	public BaseExecutor getConnectionTask() {
		return mConnectionTask;
	}

	/**
	 * @Title: async @Description: 异步调用下的请求，onConnection将解析为非UI线程参数请作确认处理
	 * @param @param action
	 * @param @param params
	 * @return void
	 * @throws
	 */
	public void async(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		async(task);
	}

	/**
	 * @Title: async @Description: 异步请求调用 @param @param task
	 *         onConnection将解析为非UI线程，参数请作确认处理 @return void @throws
	 */
	protected void async(Runnable task) {
		// Uses the executor's pool, so tasks submitted this way may run concurrently.
		if (com.synerel.delivery.utils.Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	/**
	 * @Title: async @Description: 异步请求 @param @param
	 *         task onConnection将解析为非UI线程，参数请作确认处理 @return void @throws
	 */
	private void async(BaseTask task) {
		if (com.synerel.delivery.utils.Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	/**
	 * @Title: sync @Description: 同步单线程调用 @param @param action
	 * @param @param params @return void @throws
	 */
	protected void sync(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		sync(task);
	}

	/**
	 * @Title: sync
	 * @Description:同步单线程调用,onConnection将解析为非UI线程，参数请作确认处理
	 * @param @param task
	 * @return void
	 * @throws
	 */
	private void sync(BaseTask task) {
		if (com.synerel.delivery.utils.Utils.notNull(mConnectionTask)) {
			// connectInQueue is used here instead of the pool that async uses.
			mConnectionTask.connectInQueue(task);
		}
	}

	/**
	 * @Title: stopTask @Description: 手动停止mConnectionTask @param @return
	 *         void @throws
	 */
	protected void stopTask() {
		if (com.synerel.delivery.utils.Utils.notNull(mConnectionTask)) {
			// Disconnects the executor and then drops it, so later async or sync calls do nothing.
			mConnectionTask.disconnect();
		}
		mConnectionTask = null;
	}

	@Override
	protected void onDestroy() {
		stopTask();
		mConnectionTask = null;
		mActivity = null;
		super.onDestroy();
	}

	protected ConnectionActivity getActivity() {
		return this.mActivity;
	}

	/**
	 * @Title: showProgress
	 * @Description: 显示默认的加载进度条
	 * @param activity
	 * @return
	 * @return ProgressDialog
	 * @throws
	 */
	protected ProgressDialog showProgress(Context activity) {
		return showProgress(activity, "正在加载...");
	}

	/**
	 * @Title: showProgress
	 * @Description:显示加载进度条
	 * @param activity
	 * @param message
	 * @return
	 * @return ProgressDialog
	 * @throws
	 */
	protected ProgressDialog showProgress(Context activity, String message) {
		return showProgress(activity, message, true);
	}

	protected ProgressDialog showProgress(Context activity, String message,
			boolean cancanel) {
		// Shows an indeterminate dialog with an empty title. The new dialog replaces the stored
		// reference, so dismissProgress() can close only the most recent one.
		mProgressDialog = ProgressDialog.show(activity, "", message, true,
				cancanel);
		return mProgressDialog;
	}

	/**
	 * @Title: dismissProgress
	 * @Description: 取消进度条
	 * @param @param loadingProgress
	 * @return void
	 * @throws
	 */
	protected void dismissProgress(
			ProgressDialog loadingProgress) {
		if (null != loadingProgress && loadingProgress.isShowing())
			loadingProgress.dismiss();
	}

	protected void dismissProgress() {
		// The reference is cleared only while the dialog is showing; a dialog already closed
		// elsewhere keeps its reference.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * @Title: showToast
	 * @Description: Toast 显示
	 * @return void
	 * @throws
	 */
	public void showToast(Context mContext, String message) {
		ToastManager.show(mContext, message);
	}

	/**
	 * 全局处理errorcode
	 * 
	 * @param context
	 * @param errorCode
	 */
	protected boolean validateResponse(Context context, String errorCode) {
		// Branches are checked in order and the first match wins: it shows a toast and returns
		// false. Most checks are substring matches, but "ORDER_SIGNED" and "LOAD_FROM_CACHE" need
		// exact equality. For example, "REQUEST_ERROR" from doConnection hits the second branch,
		// and a JSON body matching none returns true. A null errorCode throws
		// NullPointerException.
		boolean isValidate = true;
		if (errorCode.contains("Exception") && errorCode.contains("-101")) {
			isValidate = false;
			showToast(context, "连接服务器失败, 请检查您的网络\n错误码101");
		} else if (errorCode.contains("REQUEST_ERROR")) {
			isValidate = false;
			showToast(context, "我们服务器出了一点问题, 请稍候再试\n错误码102");
		} else if (errorCode.contains("USER_NOT_LOGIN")) {
			isValidate = false;
			showToast(context, "您尚未登录,请登录后再操作");
		} else if (errorCode.contains("ORDERID_IS_EMPTY")) {
			isValidate = false;
			showToast(context, "订单号为空,请确认订单是否有订单号");
		}else if (errorCode.contains("USER_NOT_LOGIN")) {
			isValidate = false;
			showToast(context, "订单不存在,请确认订单");
		}else if (errorCode.contains("SYSTEM_ERROR")) {
			isValidate = false;
			showToast(context, "系统异常,请稍候重试");
		}else if (errorCode.contains("ORDER_PAYED")) {
			isValidate = false;
			showToast(context, "订单已支付,请勿重复支付");
		}
		else if (errorCode.equals("ORDER_SIGNED")) {
			isValidate = false;
			showToast(context, "订单已签收或拒收,不能进行支付");
		}else if (errorCode.equals("LOAD_FROM_CACHE")) {
			// Cached data is treated as invalid without any toast, so callers skip processing it.
			System.out.println("从缓存加载数据");
			isValidate = false;
		}
		return isValidate;
	}

	/**
	 * @Title: doConnection
	 * @Description: 网络请求模块
	 * @param:@param context
	 * @param:@param paramList
	 * @param:@param AC
	 * @param:@return
	 * @return:String
	 * @throws
	 */
	protected String doConnection(Context context, String AC) {
		return doConnection(context, null, AC);
	}

	protected String doConnection(Context context, List<String> paramList,
			 String AC) {

		// A null list selects the GET without parameters. Any exception becomes "REQUEST_ERROR",
		// so callers always receive a string that validateResponse can screen.
		String response = "";
		if (paramList == null) {
			try {
				response = new HttpUtil().doGetWithNoParam(context, AC);
			} catch (Exception e) {
				response = "REQUEST_ERROR";
				e.printStackTrace();
			}
		} else {
			try {
				response = new HttpUtil().doGetWithParams(context, paramList,
						AC);
			} catch (Exception e) {
				response = "REQUEST_ERROR";
				e.printStackTrace();
			}
		}
		return response;
	}

	protected String doJavaConnection(Context context, List<String> paramList,
			String AC) {

		String response = "";
		// Unlike doConnection, this passes paramList straight through even when it is null.
		try {
			response = new HttpUtil().doJavaGetWithNoParam(context, paramList,
					AC);
		} catch (Exception e) {
			response = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return response;
	}
}
