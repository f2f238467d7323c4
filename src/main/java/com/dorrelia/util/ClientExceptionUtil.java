/*
 * Maps request status codes from ClientExceptionCodeConst to Chinese hint messages and shows them
 * as a short toast. A session-timeout code additionally clears the activities held by
 * ActivityManager and opens the login screen through an implicit intent action.
 */
package com.dorrelia.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrelia.activity.ActivityManager;
import com.dorrelia.exception.ClientExceptionCodeConst;

import java.util.Map;

public final class ClientExceptionUtil {
	private ClientExceptionUtil() {}
	/**
	 * Some codes share the same text, and any code not listed falls to the default message, so the
	 * result is never null. REQUEST_NORMAL maps to a no-data hint rather than an error.
	 */
	public static String getExceptionHintMsg(final int clientRequestStatusCode) {
		String errorHintMsg = null;
		switch (clientRequestStatusCode) {
			case ClientExceptionCodeConst.REQUEST_NORMAL : {
				errorHintMsg = "暂无数据!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_TIME_OUT_EXCEPTION : {
				errorHintMsg = "请求超时,请检查网络设置!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_CONNECT_EXCEPTION : {
				errorHintMsg = "网络异常,请检查网络设置!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_EXCEPTION : {
				errorHintMsg = "数据加载失败,请稍候再试!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_SERVER_INTERNAL_EXCEPTION : {
				errorHintMsg = "数据加载失败,请稍候再试!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_DATA_PARSE_EXCEPTION : {
				errorHintMsg = "数据加载失败!";
				break;
			}			
			case ClientExceptionCodeConst.REQUEST_NOT_NET_WORK_EXCEPTION : {
				errorHintMsg = "无网络,请检查网络设置";
				break;
			} 
			case ClientExceptionCodeConst.CONTENT_VALIDATE_FAIL_EXCEPTION : {
				errorHintMsg = "您输入的内容包含敏感词!";
				break;
			}
			case ClientExceptionCodeConst.REQUEST_SESSION_OUT_EXCEPTION : {
				errorHintMsg = "请求过期，请重新登录！";
				break;
			}			
			default: {
				errorHintMsg = "数据加载失败!";
				break;
			}
		}
		
		return errorHintMsg;
	}
	
		public static void showDataLoadException (Context context,Map<String,Object> result) {
			// result must hold an Integer under requestStatusCode. The value is unboxed here, so a
			// missing entry fails before any toast is shown.
			final int requestStatusCode = ((Integer) result.get("requestStatusCode"));
			String errorHintMsg = getExceptionHintMsg(requestStatusCode);
			Toast.makeText(context,errorHintMsg,Toast.LENGTH_SHORT).show();
			if(requestStatusCode == ClientExceptionCodeConst.REQUEST_SESSION_OUT_EXCEPTION)
			{	// 请求过期，跳转登录界面
				// The stack held by ActivityManager is cleared first, and then the login screen is
				// started by an intent that sets only an action.
				ActivityManager.getInstance().removeAllActivity();			
				final Intent vIntent = new Intent();
				vIntent.setAction("com.pjbest.rf.ui.login");
				context.startActivity(vIntent);
			}
		}
}
