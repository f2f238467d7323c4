/*
 * Shared, lazily created helper that schedules UI work on its Handler; dimissDialog closes a
 * dialog after a delay given in seconds and can then finish the current activity through
 * AppManager.
 */
package com.synerel.delivery.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.synerel.delivery.manager.AppManager;

public class AutoInvokeUtil {
	private Context mContext;
	private String mMethodName = "";
	private Class[] mParamTypes = null;
	private Object[] mObjs = null;
	private Handler handler = new Handler();
	private static AutoInvokeUtil instance;

	public static AutoInvokeUtil getInstance() {
		// The first caller's thread supplies the Looper on which every posted task runs.
		if (instance == null) {
			instance = new AutoInvokeUtil();
		}
		return instance;
	}
	
	public void dimissDialog(Context ctx,final Dialog dialog,final boolean isFinishActivity,int time){
		// time is in seconds, so 3 posts the check 3000 ms later; if the dialog is already closed,
		// nothing happens and the activity stays open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				VLog.i("AutoInvokeUtil", "-----dimiss dialog start to timing..");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					if(isFinishActivity){
						AppManager.getAppManager().finishActivity();
					}
				}
			}
		}, time * 1000);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			VLog.i("AutoInvokeUtil", "-----start to timing..");
			// The stored method is called by reflection only when both a method name and a context
			// are set.
			if (!StringHelper.isEmpty(mMethodName) && mContext != null) {
				CommonUtils.invokeActivityMethod(mContext, mMethodName, mParamTypes,
						mObjs);
			}
		}
	};
}
