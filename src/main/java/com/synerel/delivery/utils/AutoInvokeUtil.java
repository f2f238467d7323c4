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
	private Dialog  mDialog;
	private boolean ifFinishActivity=false;
	private Handler handler = new Handler();
	private static AutoInvokeUtil instance;

	public static AutoInvokeUtil getInstance() {
		if (instance == null) {
			instance = new AutoInvokeUtil();
		}
		return instance;
	}
	
	public void dimissDialog(Context ctx,Dialog dialog,boolean isFinishActivity,int time){
		this.mDialog=dialog;
		this.ifFinishActivity=isFinishActivity;
		handler.postDelayed(dismissDialogrunnable, time * 1000);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			VLog.i("AutoInvokeUtil", "-----start to timing..");
			if (!StringHelper.isEmpty(mMethodName) && mContext != null) {
				CommonUtils.invokeActivityMethod(mContext, mMethodName, mParamTypes,
						mObjs);
			}
		}
	};
	
	private Runnable dismissDialogrunnable=new Runnable() {
		
		@Override
		public void run() {
			VLog.i("AutoInvokeUtil", "-----dimiss dialog start to timing..");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				if(ifFinishActivity){
					AppManager.getAppManager().finishActivity();
				}
				
			}
		}
	};
}
