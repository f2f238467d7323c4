/*
 * Fetches two task lists from the app host, each keyed by a type and the login session. Both
 * public methods build the same parameter map and pass it through createParam, which adds a
 * timestamp, a random secret, an MD5 sign and an access token. Each method then sends the map
 * through WebServiceClient and returns its string result as is.
 */
package com.synerel.delivery.task.bc;

import android.os.Handler;

import com.dorrelia.remote.DefaultNetConfig;
import com.dorrelia.remote.WebServiceClient;
import com.synerel.delivery.utils.MD5;
import com.synerel.delivery.utils.UrlConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class DeliveryTaskListBC implements IDeliveryTaskList{
	private static final String CLASSPATH = "/express/app/received/";
	private static final String CLASSPATH2 = "/express/app/vipreturn/";
	@Override
	public String getDeliverTastList(int pageIndex, int type, String session,
			Handler mHandler, int mode) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		param.put("PHPSESSID", session);
		// This must run after type and session are put, because the sign covers only the keys
		// already in the map at that point.
		createParam(param);
		
		String serviceUrl = UrlConstants.getAPP_HOST_URL() + CLASSPATH + "noSendList";
		String returnValue = WebServiceClient.invokeService(serviceUrl, param, String.class,
				DefaultNetConfig.getInstance(), 0,
				false, 1);

		return returnValue;
	}

	@Override
	public String getUpTaskList(int pageIndex, int type, String session,
			Handler mHandler, int mode) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		param.put("PHPSESSID", session);
		createParam(param);
		
		// Same parameter scheme as getDeliverTastList, but sent to the taskList endpoint under
		// CLASSPATH2.
		String serviceUrl = UrlConstants.getAPP_HOST_URL() + CLASSPATH2 + "taskList";
		String returnValue = WebServiceClient.invokeService(serviceUrl, param, String.class,
				DefaultNetConfig.getInstance(), 0,
				false, 1);

		return returnValue;
	}
	
	private void createParam(Map<String, Object> param){
		String temp = "";
		Iterator<String> iter = param.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			// Appends each key followed by its value, in HashMap iteration order; for example,
			// type 2 and session abc give type2PHPSESSIDabc or PHPSESSIDabctype2.
			temp += key + param.get(key);
		}
		
		// three-digit random value in [100, 999]
		int rand = new Random().nextInt(900) + 100;
		long times = new Date().getTime()/1000;
		// The sign comes from the random secret and the key-value string; timestamp and secret are
		// put into the map afterwards, so they never feed into it.
		String sign = MD5.fullmd5(rand,temp).toLowerCase();
		// The token hashes the seconds, the secret and the sign joined by underscores, for example
		// seconds_437_sign, and is lowercased like the sign.
		String access_token = getAccessToken(times,rand,sign).toLowerCase();
		param.put("timestamp", times);
		param.put("secret", rand);
		param.put("sign", sign);
		param.put("access_token", access_token);
		param.put("d", "api");
		param.put("sign_method", "apimd5");
	}
	
	private static String getAccessToken(long times,int rand,String sign){
		MD5 md5 = new MD5();
		return md5.getMD5ofStr(times + "_" + rand + "_" + sign);  
	}
}
