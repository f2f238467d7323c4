package com.synerel.delivery.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.CheckNetWorkDialog;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.Constants;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.StringHelper;

import java.util.List;

/**
 * Base of the app's screens: the shared title bar, the common dialogs and default request
 * callbacks for screens that make no requests.
 */
public abstract class BaseActivity extends ConnectionActivity {

	protected Context mContext;

	/** Set by a screen that wants the main screen to reload when it is shown next. */
	public static boolean ifRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		// A screen closed by the Back key must leave the AppManager stack too, so that
		// AppManager.finishActivity() keeps meaning the screen on top.
		if (AppManager.getAppManager().getStack() != null) {
			AppManager.getAppManager().getStack().remove(this);
		}
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return "";
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
	}

	@Override
	public void onException(int action, Exception e, Object... params) {
		e.printStackTrace();
		dismissProgress();
		showToast(this, "请求失败,请稍候重试");
	}

	@Override
	protected void onScaned(String barcode) {
	}

	public void setTitle(Activity activity, String title) {
		TextView tv_title = (TextView) activity.findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	public void setTitle(Activity activity, int resId) {
		setTitle(activity, activity.getString(resId));
	}

	public void showBackBtn(Activity activity) {
		ImageView iv_back = (ImageView) activity.findViewById(R.id.iv_back);
		if (iv_back != null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}
	}

	/**
	 * A dialog_custom dialog with only the OK button; OK dismisses, then runs onSure if any.
	 */
	private Dialog getOneButtonDialog(Context context, String title, String msg,
			final Runnable onSure) {
		final Dialog dialog = DialogUtils.getDialog(context, title, msg);
		dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		((Button) dialog.findViewById(R.id.btn_sure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (onSure != null) {
							onSure.run();
						}
					}
				});
		return dialog;
	}

	public void showFailedDialog(String title, String msg) {
		getOneButtonDialog(mContext, title, msg, null).show();
	}

	/**
	 * The result of the activity is already set, so OK also closes it.
	 */
	public void showFailedDialog(final Activity activity, String title, String msg) {
		getOneButtonDialog(activity, title, msg, new Runnable() {
			@Override
			public void run() {
				AppManager.getAppManager().finishActivity(activity);
			}
		}).show();
	}

	/**
	 * A confirm dialog whose OK calls the public method methodName(paramTypes) of the activity
	 * with args (by reflection) when invokeOnSure is set. Not shown yet.
	 */
	public Dialog getAlarmAndInvoke(final Activity activity, String title, String msg,
			boolean showCancel, final boolean invokeOnSure, final String methodName,
			final Class[] paramTypes, final Object[] args) {
		final Dialog dialog = DialogUtils.getDialog(activity, title, msg);
		if (!showCancel) {
			dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			dialog.findViewById(R.id.divider_btn).setVisibility(View.GONE);
		}
		((Button) dialog.findViewById(R.id.btn_sure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (invokeOnSure) {
							CommonUtils.invokeActivityMethod(activity, methodName,
									paramTypes, args);
						}
					}
				});
		return dialog;
	}

	public void showAlarmAndInvoke(Activity activity, String title, String msg,
			boolean showCancel, boolean invokeOnSure, String methodName,
			Class[] paramTypes, Object[] args) {
		getAlarmAndInvoke(activity, title, msg, showCancel, invokeOnSure, methodName,
				paramTypes, args).show();
	}

	public void showAlarmAndFinish(final Context context, String msg) {
		getOneButtonDialog(context, "提示", msg, new Runnable() {
			@Override
			public void run() {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		}).show();
	}

	public Dialog getAlarmDialog(Context context, String msg) {
		return getOneButtonDialog(context, "提示", msg, null);
	}

	public void showAlarmDialog(Context context, String msg) {
		getAlarmDialog(context, msg).show();
	}

	public void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void changeShowOrHidden(View show, View hide) {
		show.setVisibility(View.VISIBLE);
		hide.setVisibility(View.GONE);
	}

	public void changeDataOrNoDatas(ListView listview, View noDatas, boolean hasDatas) {
		if (hasDatas) {
			changeShowOrHidden(listview, noDatas);
		} else {
			changeShowOrHidden(noDatas, listview);
		}
	}

	/**
	 * Synchronous GET of the action ac with params (plus the session); runs inside onConnection.
	 * A connection failure comes back as the exception text ("...http status:-101", error 101 in
	 * validateResponse), any other failure as "REQUEST_ERROR" (error 102).
	 */
	protected String getResquestResult(Context context, String ac, List<String> params) {
		try {
			return new HttpUtil().doGetWithParams(context, params, ac);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.toString();
			return error.contains("-101") ? error : "REQUEST_ERROR";
		}
	}

	/**
	 * False, after telling the user, when result is no server answer: no network, empty, or a
	 * request failure. With showSetting the no-network case offers the network settings instead of a
	 * toast.
	 */
	protected boolean checkNetWork(Context context, String result, boolean showSetting) {
		if (Constants.NO_NETOWRK_CONNECTED.equals(result)) {
			if (showSetting) {
				CheckNetWorkDialog.checkNetworkState(context);
			} else {
				showToast(context, "当前网络不可用,请检查网络设置");
			}
			return false;
		}
		// A server answer is JSON; anything else is a failure text (exception message,
		// REQUEST_ERROR) or nothing.
		if (StringHelper.isEmpty(result) || !result.trim().startsWith("{")) {
			showToast(context, "连接服务器失败, 请检查您的网络");
			return false;
		}
		return true;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}
}
