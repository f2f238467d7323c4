/*
 * Static gateway that sends request parameters to a remote endpoint and returns the reply as a
 * string, bytes, a typed object, a list or a fastjson tree. Each request resolves its address with
 * CommonNetConfigInfo.getUrl from a config, turns the parameter map into a BasicNameValuePair list
 * through mapToBaseicValue, and passes both to HttpUtil. The typed and JSON overloads then parse
 * the reply text with fastjson. Overloads without an INetConfig argument use the static
 * mNetConfig, so setNetConfig has to run before any of them. Most overloads without a
 * request-method argument send HttpUtil.POST, but invokeServiceListGet sends HttpUtil.GET.
 */
package com.dorrelia.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 与服务端交互的客户端connection
 * 		
 */
public final class WebServiceClient {

	/**
	 * Shared default for every overload that takes no INetConfig. It stays null until setNetConfig
	 * is called, and a later call replaces it for all callers.
	 */
	private static INetConfig mNetConfig;
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private WebServiceClient(){
		
	}
	
	/**
	 * Changes the default used by all later calls that do not pass their own config.
	 */
	public static void setNetConfig(INetConfig netConfit){
		mNetConfig = netConfit;
	}
	
	/**
	 * 调用远程接口,返回为String对象.
	 * @param pUrl
	 * @param pMap
	 * @param pRequestMode
	 * @return
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap,final int pRequestMode) {
		// Uses the caller's request mode with timeoutLevel 0 and isAutoSwitch false, and returns
		// the reply text without parsing it.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(mNetConfig, pUrl), mapToBaseicValue(pMap),pRequestMode,mNetConfig,0,false);
		return vReturnStr;
	}
	
	/**
	 * 调用远程接口,返回为String对象.
	 * @param pUrl
	 * @param pMap
	 * @param pMap2
	 * @param pRequestMode
	 * @return
	 */
	public static String invokeServiceString(final String pUrl,
			final Map<String, Object> pMap,final Map<String, Object> pMap2,final int pRequestMode) {
		// Both maps go into one list. For example, pMap {id: 7} with pMap2 {tag: [a, b]} sends
		// id=7, tag=a and tag=b.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(mNetConfig, pUrl), mapToBaseicValue(pMap,pMap2),pRequestMode,mNetConfig,0,false);
		return vReturnStr;
	} 
	
	
	/**
	 * 调用借口获取返回结果
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap) {
		// Fixed to POST, timeoutLevel 0 and isAutoSwitch false, using the shared config.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(mNetConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,mNetConfig,0,false);
		return vReturnStr;
	}
	/**
	 * 调用借口获取返回结果
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap,final INetConfig netConfig) {
		// Same as the overload above, but resolves the address and sends through the given config
		// instead of the shared one.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,netConfig,0,false);
		return vReturnStr;
	}
	
	
	/**
	 * 上传文件
	 */
	public static String invokeServiceFile(final String pUrl,
			final List<FileParam> fileParams) {
		// Sends the FileParam list through HttpUtil.getResponseFile. No parameter map is converted
		// on this path.
		final String vReturnStr = HttpUtil.getResponseFile(CommonNetConfigInfo
				.getUrl(mNetConfig, pUrl), fileParams,mNetConfig);
		return vReturnStr;
	}
	/**
	 * Upload variant that uses the given config instead of the shared one.
	 */
	public static String invokeServiceFile(final String pUrl,
			final List<FileParam> fileParams,final INetConfig netConfig) {
		final String vReturnStr = HttpUtil.getResponseFile(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), fileParams,netConfig);
		return vReturnStr;
	}
	/**
	 * 调用借口获取一个BO
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass) {
		// Delegates with the shared config, so it ends on the POST path with timeoutLevel 0 and
		// isAutoSwitch false.
		return invokeService(pUrl, pMap, pClass,mNetConfig);
	}
	/**
	 * 调用借口获取一个BO
	 * @param pUrl
	 * @param pMap
	 * @param pClass
	 * @param requestMode
	 * @return
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass,final int requestMode) {
		// Delegates with the shared config and the caller's request mode.
		return invokeService(pUrl, pMap, pClass,mNetConfig,requestMode);
	}
	
	/**
	 * 调用借口获取一个BO
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass,final INetConfig netConfig) {
		// Forwards timeoutLevel 0 and isAutoSwitch false, which reaches the seven-argument
		// overload with HttpUtil.POST and its String fallbacks.
		return invokeService(pUrl, pMap, pClass,netConfig,0,false);
	}
	/**
	 * 调用借口获取一个BO
	 * @param pUrl 接口地址
	 * @param pMap 参数
	 * @param pClass
	 * @param requestMode 请求方式，比如get或post等。
	 * @param netConfig
	 * @return
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass,
			final INetConfig netConfig,final int requestMode) {
		// This parse has no try around it. A reply that fastjson cannot map to pClass therefore
		// throws to the caller, unlike the seven-argument overload.
		final String returnJsons = invokeService(pUrl, pMap,netConfig,0,false,requestMode);
		// A null or empty reply, or a null class, gives null without parsing.
		if (TextUtils.isEmpty(returnJsons) || pClass == null) {
			return null;
		} else {
			final T obj = JSON.parseObject(returnJsons, pClass);
			return obj;
		}
	}

	/**
	 * 调用借口获取结果列表
	 */
	public static <T> List<T> invokeServiceList(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass) {
		// Uses the shared config and ends in the five-argument string overload, which is fixed to
		// POST.
		return invokeServiceList(pUrl, pMap, pClass, mNetConfig,0,false);
	}
	/**
	 * get调用接口获取结果列表
	 */
	public static <T> List<T> invokeServiceListGet(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass) {
		// Always GET with the shared config; otherwise it behaves like the list overloads.
		final String returnJsons = invokeService(pUrl, pMap,
				mNetConfig,0,false,HttpUtil.GET);
		if (TextUtils.isEmpty(returnJsons) || pClass == null) {
			return null;
		} else {
			// parseArray expects the reply to be a JSON array whose elements map to pClass. An
			// empty reply gives null, not an empty list.
			final List<T> list = JSON.parseArray(returnJsons, pClass);
			return list;
		}
	}
	/**
	 * 调用借口获取结果列表
	 */
	public static <T> List<T> invokeServiceList(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass,
			final INetConfig netConfig,final int timeoutLevel,final boolean isAutoSwitch) {
		// Goes through the five-argument string overload, so this list call is always sent as
		// POST.
		final String returnJsons = invokeService(pUrl, pMap,
				netConfig,timeoutLevel,isAutoSwitch);
		if (TextUtils.isEmpty(returnJsons) || pClass == null) {
			return null;
		} else {
			final List<T> list = JSON.parseArray(returnJsons, pClass);
			return list;
		}
	}
	
	/**
	 * 调用借口获取结果列表
	 * @param pUrl
	 * @param pMap
	 * @param pClass
	 * @param netConfig
	 * @param timeoutLevel
	 * @param isAutoSwitch
	 * @param requestMode  请求方式，默认是post方式，如果是get方式的请求，需要设置这个值为2
	 * @return
	 */
	public static <T> List<T> invokeServiceList(final String pUrl,
			final Map<String, Object> pMap, final Class<T> pClass,
			final INetConfig netConfig,final int timeoutLevel,final boolean isAutoSwitch,final int requestMode) {
		// requestMode goes straight through to HttpUtil with the caller's timeout and switch
		// flags.
		final String returnJsons = invokeService(pUrl, pMap,
				netConfig,timeoutLevel,isAutoSwitch,requestMode);
		if (TextUtils.isEmpty(returnJsons) || pClass == null) {
			return null;
		} else {
			final List<T> list = JSON.parseArray(returnJsons, pClass);
			return list;
		}
	}
	
	/**
	 * 结果为空或解析失败时，String类型默认为""，其他类型默认为null
	 * 此方法仅支持单个数据对象，不支持数组
	 * 
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap,final Class<T> pClass,
			final INetConfig netConfig,final int timeoutLevel,final boolean isAutoSwitch){
		// Delegates with POST to the overload below, which holds the fallback rules.
		return invokeService(pUrl, pMap, pClass,
				netConfig, timeoutLevel, isAutoSwitch, HttpUtil.POST);
	}
	
	
	/**
	 * 结果为空或解析失败时，String类型默认为""（解析失败时为原始返回字符串），其他类型默认为null
	 * 此方法仅支持单个数据对象，不支持数组
	 * 
	 */
	public static <T> T invokeService(final String pUrl,
			final Map<String, Object> pMap,final Class<T> pClass,
			final INetConfig netConfig,final int timeoutLevel,final boolean isAutoSwitch,int requestMethod){
		final String returnJsons = invokeService(pUrl, pMap,
				netConfig,timeoutLevel,isAutoSwitch,requestMethod);
			// The catch can only be reached with a non-null pClass, because the parse runs only
			// when pClass is not null.
			try {
				if (!TextUtils.isEmpty(returnJsons) && pClass != null)
				{
					return JSON.parseObject(returnJsons, pClass);
				}
			} catch (Exception e) {
				// The String test is a substring match on the class name, so java.lang.String
				// matches. For example, a plain-text reply hi that fastjson rejects is returned as
				// hi through an unchecked cast.
				if(pClass.getName().indexOf(String.class.getName())>=0){
					return (T)returnJsons;
				}
			}
		// Reached when the reply is empty, when pClass is null, or when parsing failed for a
		// non-string class. The null check keeps getName from running on a null class.
		if(pClass != null && pClass.getName().indexOf(String.class.getName())>=0){
			return (T)"";
		}
		
		return null;
	}
	/**
	 * 调用借口获取字节数组
	 */
	public static byte[] invokeServiceByte(final String pUrl,
			final Map<String, Object> pMap,final INetConfig netConfig) {
		
		// Byte variant that always POSTs with timeoutLevel 0 and isAutoSwitch false. The bytes are
		// returned without any parsing.
		return HttpUtil.getBytes(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,netConfig,0,false);
	}
	/**
	 * 将参数Map转换为请求参数列表，非java.lang类型的值转为JSON字符串
	 */
	private static List<BasicNameValuePair> mapToBaseicValue(
			final Map<String, Object> pMap) {
		// Returns null, not an empty list, when pMap is null or empty, and callers pass that null
		// on to HttpUtil.
		List<BasicNameValuePair> pList = null;
		if (pMap != null && pMap.size() > 0) {
			pList = new ArrayList<BasicNameValuePair>(pMap.size());
			String value = null;
			for (Iterator<Map.Entry<String, Object>> iter = pMap.entrySet()
					.iterator(); iter.hasNext();) {
				final Map.Entry<String, Object> entry = iter.next();
				// Null values are skipped, so that key is not sent at all.
				if(entry.getValue() == null){
					continue;
				}
				// Values of a java.lang class such as String, Integer or Boolean are sent with
				// toString. Any other object is serialized by fastjson; for example, an ArrayList
				// of 1 and 2 becomes [1,2].
				if(entry.getValue().getClass().getName().startsWith("java.lang.")){
					value = entry.getValue().toString();
				}else{
					value = JSON.toJSON(entry.getValue()).toString();
				}
				// Pairs follow the map's own iteration order.
				pList.add(new BasicNameValuePair(entry.getKey().toString(),
						value));
			}
		}
		return pList;
	}
	
	/**
	 * 将参数Map转换为请求参数列表，第二个Map的值为字符串列表，每个元素生成一个同名参数
	 */
	private static List<BasicNameValuePair> mapToBaseicValue(
			final Map<String, Object> pMap,final Map<String, Object> pMap2) {
		List<BasicNameValuePair> pList = null;
		if (pMap != null && pMap.size() > 0) {
			pList = new ArrayList<BasicNameValuePair>(pMap.size());
			String value = null;
			for (Iterator<Map.Entry<String, Object>> iter = pMap.entrySet()
					.iterator(); iter.hasNext();) {
				final Map.Entry<String, Object> entry = iter.next();
				if(entry.getValue() == null){
					continue;
				}
				if(entry.getValue().getClass().getName().startsWith("java.lang.")){
					value = entry.getValue().toString();
				}else{
					value = JSON.toJSON(entry.getValue()).toString();
				}
				pList.add(new BasicNameValuePair(entry.getKey().toString(),
						value));
			}
		}
		
		// pMap2 is read even when pMap gave nothing, and the list is created if needed. The result
		// is therefore null only when both maps are null or empty.
		if(pMap2 != null && pMap2.size() > 0){
			if(pList == null){
				pList = new ArrayList<BasicNameValuePair>(pMap2.size());
			}
			for (Iterator<Map.Entry<String, Object>> iter = pMap2.entrySet().iterator(); iter.hasNext();) {
				final Map.Entry<String, Object> entry = iter.next();
				if(entry.getValue() == null){
					continue;
				}
				// Each pMap2 value must be a List of String. Every element becomes a separate pair
				// under the repeated key.
				List<String> value = (List<String>)entry.getValue();
				for(String s:value){
					pList.add(new BasicNameValuePair(entry.getKey().toString(),s));
				} 
			}
		}
		
		return pList;
	}
	

	/**
	 * 调用借口获取字节数组
	 */
	public static byte[] invokeServiceByte(final String pUrl,
			final Map<String, Object> pMap, final INetConfig netConfig,
			final int timeoutLevel,final boolean isAutoSwitch) {
		// Same as the three-argument byte call, but passes the caller's timeoutLevel and
		// isAutoSwitch.
		return HttpUtil.getBytes(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,netConfig,timeoutLevel,isAutoSwitch);
	}
	
	/**
	 * 调用借口获取返回结果
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap, final INetConfig netConfig,
			final int timeoutLevel,final boolean isAutoSwitch) {
		// POST with the caller's timeout and switch flags. invokeServiceList without a request
		// mode routes here.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,netConfig,timeoutLevel,isAutoSwitch);
		return vReturnStr;
	}
	
	
	/**
	 * 调用借口获取返回结果
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap, final INetConfig netConfig,
			final int timeoutLevel,final boolean isAutoSwitch,final int requestMethod) {
		// Lowest-level string call that takes a request method. The typed overloads with a method
		// argument, invokeServiceListGet and both JSON methods all end here.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(netConfig, pUrl), mapToBaseicValue(pMap),requestMethod,netConfig,timeoutLevel,isAutoSwitch);
		return vReturnStr;
	}
	
	
	/**
	 * 调用借口获取返回结果
	 */
	public static String invokeService(final String pUrl,
			final Map<String, Object> pMap, final int timeoutLevel,
			final boolean isAutoSwitch) {
		// POST variant on the shared config with caller-chosen timeout and switch flags.
		final String vReturnStr = HttpUtil.getString(CommonNetConfigInfo
				.getUrl(mNetConfig, pUrl), mapToBaseicValue(pMap),HttpUtil.POST,mNetConfig,timeoutLevel,isAutoSwitch);
		return vReturnStr;
	}

	 
	/**
	 * 
	 * 功能描述：调用接口返回JSONObject类型
	 *
	 * @param pUrl
	 * @param pMap
	 * @param netConfig
	 * @param timeoutLevel
	 * @param isAutoSwitch
	 * @param requestMethod
	 * @return
	 */
	public static JSONObject invokeServiceJSON(final String pUrl,
			final Map<String, Object> pMap, final INetConfig netConfig,
			final int timeoutLevel,final boolean isAutoSwitch,final int requestMethod){
		final String returnJsons = invokeService(pUrl, pMap,
				netConfig,timeoutLevel,isAutoSwitch,requestMethod);
		JSONObject json = null;
		if (!TextUtils.isEmpty(returnJsons)) {
			// A reply that is not a JSON object is caught and null is returned instead of an
			// exception.
			try {
				json = JSON.parseObject(returnJsons);
			} catch (Exception e) {
				return json;
			}
		}
		return json;
	}
	
	/**
	 * 
	 * 功能描述：调用接口返回JSONArray类型
	 *
	 * @param pUrl
	 * @param pMap
	 * @param netConfig
	 * @param timeoutLevel
	 * @param isAutoSwitch
	 * @param requestMethod
	 * @return
	 */
	public static JSONArray invokeServiceJSONArray(final String pUrl,
			final Map<String, Object> pMap, final INetConfig netConfig,
			final int timeoutLevel,final boolean isAutoSwitch,final int requestMethod){
		final String returnJsons = invokeService(pUrl, pMap,
				netConfig,timeoutLevel,isAutoSwitch,requestMethod);
		JSONArray json = null;
		if (!TextUtils.isEmpty(returnJsons)) {
			// A reply that is not a JSON array is caught here and null is returned.
			try {
				json = JSONArray.parseArray(returnJsons);
			} catch (Exception e) {
				return json;
			}
		}
		return json;
	}
	
}
