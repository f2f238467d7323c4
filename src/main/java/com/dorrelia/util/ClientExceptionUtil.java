package com.dorrelia.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrelia.activity.ActivityManager;

import java.util.Map;

public final class ClientExceptionUtil {
	private ClientExceptionUtil() {}
	/**
	 * Codes 3 and 4 share one message. Unknown codes get the same text as 5.
	 */
	public static String getExceptionHintMsg(final int clientRequestStatusCode) {
		String errorHintMsg = null;
		switch (clientRequestStatusCode) {
			case 0 : {
				errorHintMsg = "暂无数据!";
				break;
			}
			case 1 : {
				errorHintMsg = "请求超时,请检查网络设置!";
				break;
			}
			case 2 : {
				errorHintMsg = "网络异常,请检查网络设置!";
				break;
			}
			case 3 : {
				errorHintMsg = "数据加载失败,请稍候再试!";
				break;
			}
			case 4 : {
				errorHintMsg = "数据加载失败,请稍候再试!";
				break;
			}
			case 5 : {
				errorHintMsg = "数据加载失败!";
				break;
			}			
			case 6 : {
				errorHintMsg = "无网络,请检查网络设置";
				break;
			} 
			case 7 : {
				errorHintMsg = "您输入的内容包含敏感词!";
				break;
			}
			case 8 : {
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
			// The result must hold an Integer under requestStatusCode. If the key is missing,
			// unboxing throws NullPointerException.
			final int requestStatusCode = ((Integer) result.get("requestStatusCode"));
			String errorHintMsg = getExceptionHintMsg(requestStatusCode);
			Toast.makeText(context,errorHintMsg,Toast.LENGTH_SHORT).show();
			// The toast is shown first. Code 8 then clears every tracked activity before the login
			// screen is started by its intent action.
			if(requestStatusCode == 8)
			{	// 请求过期，跳转登录界面
				ActivityManager.getInstance().removeAllActivity();			
				final Intent vIntent = new Intent();
				vIntent.setAction("com.pjbest.rf.ui.login");
				context.startActivity(vIntent);
			}
		}
}
