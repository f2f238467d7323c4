/*
 * Builds request URLs and parameter maps for a session-based HTTP layer, then hands each call to a
 * new HttpUtilImpl, which runs a synchronous GET or POST. Most public entry points first check
 * connectivity and return the literal "NetWorkNotConnected" instead of throwing. They then append
 * the stored session id as a PHPSESSID pair, ask UrlUtil for the URL, and fall into
 * doGet(Context,String). When RequestUtil.isJavaInterface() is true, that method turns the GET URL
 * into a POST by splitting its query string into a sorted map. The static getJsonResult overloads
 * instead use a shared AQuery and the static jsonResult field, which an asynchronous callback
 * fills.
 */
package com.synerel.delivery.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 处理Http请求，并将结果封装于JSONObject对象或list对象
 * 
 */

public class HttpUtil {
	
	private static final String TAG = "Server_request"; 
	
	//请求控制相关配置
	public static final int REQUEST_TIMEOUT = 15* 1000;
	/**
	 * Passed to AQuery as the retry count for every timed doGet and doPost issued from this class.
	 */
	private static final int RETRY = 1;
	
	/**
	 * Static and shared by both getJsonResult overloads; their callbacks write it and the methods
	 * return its current value.
	 */
	private static String jsonResult = "";
	/**
	 * Created lazily from the first Context given to getJsonResult and reused for every later
	 * call, whatever context those calls pass.
	 */
	private static AQuery aq;
	/**
	 * Set by DoGetTask.onProgressUpdate and dismissed in its onPostExecute; a second task running
	 * on the same instance overwrites the reference.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * 用户访问url调用的接口
	 * @param context
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String doGet(Context context, String url) throws Exception{
		// Callers detect an offline device by comparing the result with this sentinel string,
		// since no exception is raised.
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		if (RequestUtil.isJavaInterface()) {
			Object postArray[] = splitgetURL(url);
			System.out.println("url = " + url);
			System.out.println("postURL = " + postArray[0]);
			System.out.println("postTreeMap = " + postArray[1]);
			String resultStr = doPostWithParams(context, (String)postArray[0], (TreeMap<String, String>)postArray[1]);
			return resultStr;
		}else {
			// Uses the 15000 ms timeout and the single retry.
			String resultStr = doGet(context, url, REQUEST_TIMEOUT, RETRY);
			return resultStr;
		}
	}
	
	/**
	 * Returns a two-element array: [0] is the text before the first '?', [1] a TreeMap of query
	 * pairs sorted by key. The URL must contain '?', because urlArray[1] is read outside the try
	 * block. A repeated key keeps its last value.
	 */
	private Object[] splitgetURL(String getURL) {
		String urlArray[] = getURL.split("\\?");
		String postURL = urlArray[0];
		
		TreeMap<String, String> postTreeMap = new TreeMap<String, String>();
		String vals[] = urlArray[1].split("&");
		try {
			if(vals!=null && vals.length>0){
				for (String val : vals) {
					String[] valArray = val.split("=");
					if(valArray.length==1){
						postTreeMap.put(valArray[0],"");
					}else if(valArray.length>=2){
						// Only the text between the first and second '=' is kept, so "t=a=b"
						// stores t -> "a".
						postTreeMap.put(valArray[0], String.valueOf(valArray[1]));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new Object[] {postURL,postTreeMap};
	}
	
	/**
	 * 在http地址后面同时加上参数调用
	 * @param context
	 * @param key_values
	 * @param ac_action
	 * @return
	 * @throws Exception
	 */
	public String doGetWithParams(Context context, List<String> key_values, String ac_action) throws Exception{
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		if (key_values==null) {
			key_values = new ArrayList<String>();
		}
		// The pair is appended to the caller's own list, so a list reused across calls gains one
		// PHPSESSID entry per call.
		key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));
		String URL = UrlUtil.getURL(ac_action, key_values);
		// Goes through doGet(Context,String), so Java-interface mode can still turn this into a
		// POST.
		String resultStr = doGet(context, URL);
		return resultStr;
	}
	
	/**
	 * 调用java接口
	 * @param context
	 * @param key_values
	 * @param ac_action
	 * @return
	 * @throws Exception
	 */
	public String doJavaGetWithNoParam(Context context, List<String> key_values, String ac_action) throws Exception{
		// Both branches check connectivity: the Java branch through doJavaGet, which builds with
		// getMutableJavaURL, and the other branch through getJavaURL.
		if (RequestUtil.isJavaInterface()) {
			return doJavaGet(context,key_values,ac_action);
		}else{
			if (!NetworkUtil.isNetworkConnected(context)) {
				return "NetWorkNotConnected";
			}
			if (key_values==null) {
				key_values = new ArrayList<String>();
			}
			key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));
			String URL = UrlUtil.getJavaURL(ac_action, key_values);
			String resultStr = doGet(context, URL);
			return resultStr;
		}
		
	}
	
	public String doJavaGet(Context context, List<String> key_values, String ac_action) throws Exception{
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		if (key_values==null) {
			key_values = new ArrayList<String>();
		}
		key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));
		String URL = UrlUtil.getMutableJavaURL(ac_action, key_values);
		
		String resultStr = doGet(context, URL);
		return resultStr;
	}
	
	/**
	 * The arguments reach UrlUtil.getURL as host, then domain, in the reverse of this method's
	 * parameter order.
	 */
	public String doGetWithParams(Context context, String domain, String host, List<String> key_values, String ac_action) throws Exception{
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		String URL = "";
		if (key_values==null) {
			key_values = new ArrayList<String>();
		}
		key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));
		URL = UrlUtil.getURL(host, domain, ac_action, key_values);
		String resultStr = doGet(context, URL);
		return resultStr;
	}
	
	public String doGetWithParamsAndDomain(Context context, List<String> key_values, String domain, String ac_action) throws Exception{
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		String URL = "";
		if (key_values==null) {
			key_values = new ArrayList<String>();
		}
		key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));
		URL = UrlUtil.getURL(domain, ac_action, key_values);
		String resultStr = doGet(context, URL);
		return resultStr;
	}
	/**
	 * 调用不带参数的请求方式
	 */
	public String doGetWithNoParam(Context context,String ac_action) throws Exception{
		// Passing null gives doGetWithParams a fresh list, so the URL carries only the PHPSESSID
		// pair.
		String resultStr = doGetWithParams(context,null,ac_action);
		return resultStr;
	}
	
	 

	/**
	 * 在http地址后面同时加上参数调用
	 * @param context
	 * @param ac_action
	 * @param valueArray
	 * @return
	 * @throws Exception
	 */
	public String doGet(Context context, String ac_action, Object valueArray) throws Exception{
		// Skips the connectivity check and the Java-interface rerouting, and goes straight to the
		// timed GET.
		String URL = UrlUtil.getURL(ac_action, valueArray);
		String resultStr = doGet(context, URL, REQUEST_TIMEOUT, RETRY);
		return resultStr;
	}

	/**
	 * 调用post请求方式获取数据
	 */
	public String doPostWith(Context context, String ac_action, List<String> key_values)
			throws Exception {
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		String resultStr = "";
		if(key_values==null){
			key_values = new ArrayList<String>();
		}
		// Unlike doPostWithToken, no session id is added here; the map holds only the caller's
		// pairs.
		TreeMap<String, String> postMap = UrlUtil.getPostTreeMap(key_values);
		String URL = UrlUtil.postURL(ac_action);
		resultStr = doPost(context, URL, postMap, REQUEST_TIMEOUT, RETRY);
		return resultStr;
	}
	
	/**
	 * 调用java post请求方式获取数据
	 */
	public String doJavaPostWith(Context context, String ac_action, List<String> key_values)
			throws Exception {
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		String resultStr = "";
		if(key_values==null){
			key_values = new ArrayList<String>();
		}
		TreeMap<String, String> postMap = UrlUtil.getPostTreeMap(key_values);
		// Same as doPostWith, except that the action is resolved through postJavaURL.
		String URL = UrlUtil.postJavaURL(ac_action);
		resultStr = doPost(context, URL, postMap, REQUEST_TIMEOUT, RETRY);
		return resultStr;
	}
	
	/**
	 * 请求参数中加session
	 * @param context
	 * @param str
	 * @param key_values
	 * @return
	 * @throws Exception
	 */
	public String doPostWithToken(Context context, String str, List<String> key_values)
			throws Exception {
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}
		String result_str = "";
		String URL = "";
		if(key_values==null){
			key_values = new ArrayList<String>();
		}
		key_values.add("PHPSESSID="+PreferencesUtils.getSession(context));		
		// This overload of getPostTreeMap also receives the action string, not just the pairs.
		TreeMap<String, String> postMap = UrlUtil.getPostTreeMap(str, key_values);
		URL = UrlUtil.postURL(str);

		result_str = doPost(context, URL, postMap, REQUEST_TIMEOUT,
				RETRY);
		return result_str;
	}
	
	
	/**
	 * formatKey is used as the full request URL and the map is posted unchanged, with no session
	 * pair added.
	 */
	public String doPostWithParams(Context context, String formatKey, TreeMap<String, String> key_values) throws Exception{
		
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "NetWorkNotConnected";
		}else {
			String result_str = "";
			result_str = doPost(context, formatKey, key_values, REQUEST_TIMEOUT, RETRY);
			return result_str;
		}
		
	}
	/**
	 * 需要数据结果返回
	 * @param formatkey
	 * @return
	 */
	boolean isNeedServerData(String formatkey){
		// A plain substring test: true when any of the four action names appears anywhere in the
		// given string.
		if(formatkey.indexOf("received_noSendByOid")!=-1
				||formatkey.indexOf("pay_icbcMposRequest")!=-1
				||formatkey.indexOf("user_login")!=-1
				||formatkey.indexOf("vipreturn_orderDetail")!=-1){
			return true;
		}
		return false;
		
	}
	
	/**
	 * Get方式
	 * 
	 * @param context
	 * @param url
	 * @param t
	 * @param r
	 * @return
	 * @throws Exception
	 */
	public String doGet(Context context, final String url, final int t,
			final int r) throws Exception {
		// Blocks the calling thread until AQuery finishes or times out. A non-200 status comes
		// back as an exception, not a string.
		String responseStr = new HttpUtilImpl().doGet(context, url, t, r);
		return responseStr;
	}
	
	
	/**
	 * Post方式
	 * 
	 * @param context
	 * @param reqURL
	 * @param params
	 * @param t
	 * @param retry
	 * @return
	 * @throws Exception
	 */
	protected String doPost(Context context, String reqURL,TreeMap<String, String> params, int t, final int retry) throws Exception {
		String responseStr = new HttpUtilImpl().doPost(context, reqURL, params, t, retry);
		return responseStr;
	}
		
	/**
	 * 执行耗时操作
	 * 
	 * @param context
	 *            获取当前的上下文，在用户操作多个请求时必须使用，
	 *            如同时进入多个界面，绑定各自的上下文，防止异步报错
	 * @param service
	 *            请求的接口名
	 * @param param
	 *            参数集合，必须是键值对，顺序排列
	 * @return
	 */
	public static String getJsonResult(final Context context, List<String> param, final String service) {
		if (aq == null) {
			aq = new AQuery(context);
		}
		final String url = UrlUtil.getURL(service, param);
		System.out.println("----request url: "+url);
		// The dialog has an empty title and message, is indeterminate and cannot be cancelled;
		// aq.progress ties it to this request.
		final ProgressDialog progressDialog = ProgressDialog.show(context, "", "",
				true, false);
		aq.progress(progressDialog).ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						jsonResult = json != null ? json.toString() : "";
					}
				});
		// The ajax call is asynchronous, so this returns whatever jsonResult held when the method
		// reached this line. A null JSON response stores "".
		return jsonResult;
	}
	
	/**
	 * Same flow as the list overload, but the URL is built from an arbitrary parameter object.
	 */
	public static String getJsonResult(final Context context, Object param_array,
			final String service) {
		if (aq == null) {
			aq = new AQuery(context);
		}
		final String url = UrlUtil.getURL(service, param_array);
		System.out.println("----request url: "+url);
		final ProgressDialog progressDialog = ProgressDialog.show(context, "", "",
				true, false);
		aq.progress(progressDialog).ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						jsonResult = json != null ? json.toString() : "";
					}
				});
		return jsonResult;
	}
	
	/**
	 * Expects arg[0] to be a Context and arg[1] the URL string. The response is discarded, and the
	 * result is always null. The dialog is shown from onProgressUpdate, on the UI thread.
	 */
	class DoGetTask extends AsyncTask<Object, Context, Object> {

		@Override
		protected Object doInBackground(Object... arg) {

			Context context = (Context) arg[0];
			String url = (String) arg[1];
			// Hands the context to onProgressUpdate so the dialog is created on the UI thread
			// before the blocking request starts.
			publishProgress(context);
			try {
				// Uses the outer doGet(Context,String), so the same offline sentinel and
				// Java-interface rerouting apply.
				doGet(context, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Context... context) {
			progressDialog = ProgressDialog.show(context[0], "", "", true, false);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The null check covers a dialog that was never created.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

}
