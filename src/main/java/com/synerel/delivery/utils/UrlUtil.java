/*
 * Builds signed request URLs and signed parameter maps for the server API. Each signed builder
 * follows the same sequence. It picks a random three-digit secret and the current Unix time in
 * seconds. It computes sign from the secret and the parameter list's dictionary with "&" and "="
 * removed, then derives access_token from timestamp, secret and sign. Finally it appends the
 * caller's parameters. The builders differ only in how the host and path are chosen, and the
 * getPostTreeMap variants split the finished query into a sorted key/value map. postJavaURL,
 * postURL and getURL(String, Object) add no signing fields.
 */
package com.synerel.delivery.utils;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class UrlUtil {

	/**
	 * On the Java interface, action is a key into RequestUtil.urlMap (for example
	 * "ac=index_getVersion") whose value becomes the path. Otherwise action is appended as a raw
	 * query fragment after "?d=api&".
	 */
	public static String getURL(String action, List<String> list) {
		String url = "";
		if (RequestUtil.isJavaInterface()) {
			url = UrlConstants.getAPP_HOST_URL()+"/express/app"
					+ RequestUtil.urlMap.get(action) + "?d=api";
		} else {

			url = UrlConstants.getAPP_HOST_URL() + "?d=api&" + action;
		}
		// 拼接公共参数secret
		url += "&secret=";
		Random random = new Random();
		// nextInt(900) yields 0 to 899, so secret is 100 to 999 and always three digits, for
		// example 337 + 100 = 437.
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		// Milliseconds are divided by 1000 to give whole seconds, for example 1234567890123
		// becomes 1234567890.
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		// Removing the separators turns a dictionary such as "a=1&b=2" into "a1b2" before it is
		// passed to MD5.fullmd5 together with the secret.
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");

		// The sign must be computed before access_token, because the token's input includes this
		// lowercased sign.
		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();

		url += sign;
		// 拼接access_token
		url += "&access_token=";
		// The token input joins the three values with underscores, for example "1234567890_437_"
		// followed by the sign.
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		// Business parameters come last, after every signing field.
		url += "&" + ParamsUtil.getParams(list);

		return url;
	}
	/**
	 * get java 接口
	 * @param action
	 * @param list
	 * @return String
	 */
	public static String getJavaURL(String action, List<String> list) {
		String url = "";
		// The host comes from the "api_host" setting with a fallback, so VConfig.init must already
		// have run; otherwise instance() returns null. Unlike getURL, action is appended directly
		// as the path with no urlMap lookup.
		url = VConfig.instance().getString("api_host", "http://api-host.example") + "/express/app" + action + "?d=api";
		// 拼接公共参数secret
		url += "&secret=";
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");

		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		url += "&" + ParamsUtil.getParams(list);

		return url;
	}
	/**
	 * get java 接口
	 * @param action
	 * @param list
	 * @return String
	 */
	public static String getMutableJavaURL(String action, List<String> list) {
		String url = "";
		// Same as getJavaURL except the host comes from UrlConstants instead of the stored
		// setting.
		url = UrlConstants.getAPP_HOST_URL()+"/express/app" + action + "?d=api";
		// 拼接公共参数secret
		url += "&secret=";
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");

		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		url += "&" + ParamsUtil.getParams(list);

		return url;
	}

	/**
	 * get java 接口
	 * @param action
	 * @param list
	 * @param isSign
	 * @return String
	 */
	public static String getUploadJavaURL(String action, List<String> list,boolean isSign) {
		String url = "";
		// When isSign is true, the "sign_host" setting supplies the host and action follows it
		// directly. Otherwise the path is "/express" plus action, without "/app". Neither branch
		// adds "d=api", so secret is the first query parameter.
		if(isSign){
			url = VConfig.instance().getString("sign_host", "http://sign-host.example")+action+"?secret=";
		}else{
		url = UrlConstants.getAPP_HOST_URL()+"/express"+action+"?secret=";
		}
		// 拼接公共参数secret
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");

		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();

		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		url += "&" + ParamsUtil.getParams(list);

		return url;
	}

	/**
	 * POST请求 URL地址
	 * 
	 * @param action
	 * @return
	 */
	public static String postJavaURL(String action) {
		// Returns the bare endpoint with no query string and no signing fields.
		String url = "";
		url = UrlConstants.getAPP_HOST_URL()+"/express/app"
				+  action ;

		return url;
	}

	/**
	 * Uses the same host and path choice as getURL(String, List) but adds no signing fields.
	 */
	public static String postURL(String action) {
		String url = "";
		if (RequestUtil.isJavaInterface()) {
			url = UrlConstants.getAPP_HOST_URL()+"/express/app"
					+  RequestUtil.urlMap.get(action) ;
		} else {
			url = UrlConstants.getAPP_HOST_URL() + "?d=api&" + action ;
		}

		return url;
	}

	/**
	 * Assembles the same signed query as getURL, with action as its first segment, then parses it
	 * into a TreeMap so the keys come back sorted.
	 */
	public static TreeMap<String, String> getPostTreeMap(String action,
			List<String> list) {

		TreeMap<String, String> params = new TreeMap<String, String>();

		String url = "";
		url += action;
		// 拼接公共参数secret
		url += "&secret=";
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");
		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();

		url += "&" + ParamsUtil.getParams(list);
		VLog.i("VipDelivery", "getPostTreeMap(),url:"+url);
		// Each "&"-separated item becomes one map entry. A later duplicate key replaces an earlier
		// one.
		String[] split = url.split("&");
		try {

			if (split != null && split.length > 0) {

				for (String item : split) {
					String[] split2 = item.split("=");
					// An item without "=", or one such as "k=" where String.split drops the
					// trailing empty part, maps to an empty string.
					if (split2.length == 1) {

						params.put(split2[0], "");

					} else if (split2.length >= 2) {
						// Only the text between the first and second "=" is kept, so "k=v=w"
						// stores "v".
						params.put(split2[0], String.valueOf(split2[1]));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 获取参数
	 * @param list
	 * @return TreeMap<String, String>
	 */
	public static TreeMap<String, String> getPostTreeMap(
			List<String> list) {

		// Same as the overload above, but with no action segment, so the string begins with
		// "secret=" and no leading "&".
		TreeMap<String, String> params = new TreeMap<String, String>();

		String url = "";
		// 拼接公共参数secret
		url += "secret=";
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");
		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();

		url += "&" + ParamsUtil.getParams(list);
		String[] split = url.split("&");
		try {

			if (split != null && split.length > 0) {

				for (String item : split) {
					String[] split2 = item.split("=");
					if (split2.length == 1) {
						params.put(split2[0], "");
					} else if (split2.length >= 2) {
						params.put(split2[0], String.valueOf(split2[1]));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 根据服务端拼接的规则生成url 载入不同的地址
	 * 
	 * @param domain
	 * @param action
	 * @param list
	 * @return String
	 */
	public static String getURL(String domain, String action, List<String> list) {
		String url = "";
		// On the non-Java path, domain is inserted as a path segment before "?d=api&", for example
		// host + "/" + domain.
		if (RequestUtil.isJavaInterface()) {
			url = UrlConstants.getAPP_HOST_URL()+"/express/app"
					+  RequestUtil.urlMap.get(action) + "?d=api";
		} else {
			url = UrlConstants.getAPP_HOST_URL() + "/" + domain + "?d=api&" + action;
		}
		// 拼接公共参数secret
		url += "&secret=";
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");
		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		url += "&" + ParamsUtil.getParams(list);
		return url;
	}

	/**
	 * 根据服务端拼接的规则生成url 载入不同的地址
	 * 
	 * @param Host
	 * @param domain
	 * @param action
	 * @param list
	 * @return Sring
	 */
	public static String getURL(String Host, String domain, String action,
			List<String> list) {
		// An empty action is skipped so that "secret=" follows "?d=api&" directly, with no doubled
		// "&".
		String url = Host + "/" + domain + "?d=api&";
		if (!StringHelper.isEmpty(action)) {
			url += action;
			url+= "&secret=";
		} else {
			url += "secret=";
		}
		// 拼接公共参数secret
		Random random = new Random();
		int secret = (random.nextInt(900) + 100);
		url += secret;
		// 拼接签名类型
		url += "&sign_method=apimd5&timestamp=";
		// 拼接时间戳
		long timestamp = new Date().getTime() / 1000L;
		url += timestamp;
		// 拼接内部签名sign
		url += "&sign=";
		String dictionary = ParamsUtil.getDictionary(list);
		// 去掉dictionary中的"&"和"="
		dictionary = (dictionary.replaceAll("&", "")).replaceAll("=", "");
		// The dictionary and the resulting sign are both logged, so the signing input can be
		// compared with its output.
		VLog.i("UrlUtil", "====before apimd5: "+dictionary);
		String sign = MD5.fullmd5(secret, dictionary).toLowerCase();
		VLog.i("UrlUtil", "====after apimd5: "+sign);
		url += sign;
		// 拼接access_token
		url += "&access_token=";
		url += getAccessToken(timestamp, secret, sign).toLowerCase();
		url += "&" + ParamsUtil.getParams(list);
		return url;
	}

	/**
	 * Uses an "?ac=" query built from the object's fields by ParamsUtil. If one of the three
	 * caught exceptions occurs, the URL is returned with the action only.
	 */
	public static String getURL(String action, Object obj) {
		String url = UrlConstants.getAPP_HOST_URL()+"?ac=";
		url += action;
		if (obj != null) {
			try {
				url += "&" + ParamsUtil.getParams(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 生成accessToken字串
	 * 
	 * @param timestamp
	 * @param secret
	 * @param sign
	 * @return
	 */
	private static String getAccessToken(long timestamp, int secret, String sign) {
		// Returns the lowercase form of MD5.getMD5ofStr applied to "timestamp_secret_sign";
		// callers lowercase it again.
		MD5 md5 = new MD5();
		return md5.getMD5ofStr(timestamp + "_" + secret + "_" + sign);
	}
}
