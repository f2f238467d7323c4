/*
 * Runs synchronous HTTP GET and POST requests through AQuery with fixed headers, an optional WAP
 * proxy, a timeout and a retry count. On status 200 each returns the trimmed body; on any other
 * status it throws NetworkErrorException. The static request_num counts requests in progress; each
 * method increments it on entry and decrements it in finally, so the count also drops when an
 * exception is thrown. A failed POST is appended to an error file under a static lock. Helpers map
 * a URL to a file path under /sdcard/vip and write a response there when debug logging is on.
 */
package com.synerel.delivery.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.Proxy;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/** 
 * @Description: 
这是http请求获取返回字符串的工具类,实现请求方式和异常处理类
封装doPost和doGet方法

 *
 */
public class HttpUtilImpl {
	private static final String TAG = "Server_request";
	/**
	 * Public and static: the number of doGet/doPost calls currently running across all instances.
	 */
	public static AtomicInteger request_num = new AtomicInteger();

	/**
	 * Serialises writeErrorLog across threads so that lines from concurrent failures are not
	 * interleaved.
	 */
	private static final ReentrantLock ERROR_LOG_LOCK = new ReentrantLock();

	/**
	 * Get方式
	 * 
	 * @param context
	 * @param url
	 * @param t
	 * @param r
	 * @return
	 * @throws NetworkErrorException
	 */
	public String doGet(Context context, final String url, final int t,
			final int r) throws Exception {

		request_num.incrementAndGet();
		AQuery api = null;
		String result_str = null;
		try {
			if (VLog.isDebug())
				VLog.i(TAG, "request_Url: " + url);
			api = new AQuery(context);
			AjaxCallback<String> cb = new AjaxCallback<String>();
			//如果当前是wap网络
			if (NetworkUtil.isWap()) {
				//加上代理host和端口
				cb.proxy(Proxy.getDefaultHost(), Proxy.getDefaultPort());
			}
			//加上http头部
			cb.header("Cache-Control", "no-store, no-cache, must-revalidate, post-check=0, pre-check=0");
			cb.header("Accept-Language", "zh-cn");
			cb.header("User-Agent", "Mozilla/5.0 (iPad; CPU OS 6_1 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B141 Safari/8536.25");
			cb.header("Accept-Encoding", "gzip, deflate");
			// Milliseconds; HttpUtil passes 15000.
			cb.timeout(t);
			cb.retry(r);
			cb.url(url).type(String.class);
			// Blocks until the response arrives, the timeout expires or the retries are used up.
			api.sync(cb);
			VLog.i(TAG, " cb.getStatus() : " + cb.getStatus().getCode());
			// Only exactly 200 succeeds; every other code, including other 2xx codes, takes the
			// exception path.
			if (cb.getStatus().getCode() == 200) {
				// An empty body is replaced by "no string result response", so a successful call
				// never returns "".
				result_str = StringHelper.isEmpty(cb.getResult()) ? "no string result response"
						: cb.getResult().trim();
				if (VLog.isDebug())
					VLog.i(TAG, " resPonse : " + result_str);

			} else {
				String errorLog = "Exception: " + cb.getStatus().getCode();
				throw new NetworkErrorException("http status:"+ cb.getStatus().getCode());
			
			}
		} catch (Exception ex) {
			AQUtility.debug(ex);
			VLog.e(TAG, " Exception : " + ex.getMessage());
			// The same exception is rethrown after logging, and finally still closes AQuery and
			// lowers the counter.
			throw ex;
		} finally {

			// api stays null if the AQuery constructor failed, so it is only dismissed when it
			// exists.
			if (!StringHelper.isNull(api)) {
				api.dismiss();
			}

			request_num.decrementAndGet();
		}

		return result_str;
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
	 * @throws NetworkErrorException
	 */
	public String doPost(Context context, String reqURL,
			TreeMap<String, String> params, int t, final int retry)
			throws Exception {
		request_num.incrementAndGet();
		AQuery api = null;
		String result_str = null;
		try {
			if (VLog.isDebug())
				VLog.i(TAG, " reqURL : " + reqURL);
			api = new AQuery(context);
			AjaxCallback<String> cb = new AjaxCallback<String>();
			
			if (NetworkUtil.isWap()) {
				cb.proxy(Proxy.getDefaultHost(), Proxy.getDefaultPort());
			}
			// POST sends a different Cache-Control value from GET; the other headers are the same.
			cb.header("Cache-Control", "max-age=0");
			cb.header("Accept-Language", "zh-cn");
			cb.header("User-Agent", "Mozilla/5.0 (iPad; CPU OS 6_1 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B141 Safari/8536.25");
			cb.header("Accept-Encoding", "gzip, deflate");
			cb.timeout(t);
			cb.retry(retry);
			// Entries are added in the TreeMap's key order. params must be non-null, or the loop
			// throws inside the try block.
			for (Map.Entry<String, String> ent : params.entrySet()) {
				if (ent != null) {
					cb.param(ent.getKey(), ent.getValue());
				}
			}
			cb.url(reqURL).type(String.class);
			api.sync(cb);
			VLog.i(TAG, " cb.getStatus() : " + cb.getStatus().getCode());
			if (cb.getStatus().getCode() == 200){
				result_str = StringHelper.isEmpty(cb.getResult()) ? "no string result response"
						: cb.getResult().trim();
				if (VLog.isDebug())
					VLog.i(TAG, " resPonse : " + result_str);
			}else {
				//写错误log
				writeErrorLog(cb.getStatus().getCode(), reqURL, params.keySet().toString());
				throw new NetworkErrorException("http status:"+ cb.getStatus().getCode());
			}
		} catch (Exception ex) {
			AQUtility.debug(ex);
			VLog.e(TAG, " Exception : " + ex.getMessage());
			throw ex;
		} finally {

			if (!StringHelper.isNull(api)) {
				api.dismiss();
			}

			request_num.decrementAndGet();
		}

		return result_str;
	}	
	
	private void writeErrorLog(int status, String reqURL,String param){
		// 写到文件中
		ReentrantLock lock = ERROR_LOG_LOCK;
		lock.lock();
		// Each log line is a "yyyy-MM-dd HH:mm:ss" timestamp, then the status and URL, then the
		// key list when it is present.
		SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = new StringBuffer(fd.format(new Date()));
		sb.append(" http status:").append(status).append(",")
		  .append(reqURL);
		if(param!=null){
			sb.append(",").append(param);
		}
		FileUtil.writeError2Sd(sb.toString());
		lock.unlock();
	}
	
	/**
	 * 从url中截取文件名
	 * @param url
	 * @return
	 */
	private String getSaveResponseFilename(String url) {
		File dir = new File("/sdcard/vip");
		dir.mkdir();
		HttpUtilDemo httpUtilDemo = new HttpUtilDemo();
		String filename = httpUtilDemo.urlToFilename(url);
		// E.g. "demo_json/list_type2.json" becomes "/sdcard/vip/list_type2.json", reusing
		// HttpUtilDemo's naming from the ac, type and date values.
		filename = filename.replaceFirst("demo_json\\/",
				"/sdcard/vip/");
		return filename;
	}


	/**
	 * 将从服务器中获取的内容保存为文件
	 * @param response
	 * @param url
	 * @param filename
	 */
	private void saveResponseToFile(String response, String url, String filename) {
		// Writes nothing unless debug logging is on. An existing file is overwritten, and the text
		// is encoded with the platform default charset.
		if (VLog.isDebug()) {
			File f = new File(filename);

			BufferedOutputStream out = null;
			try {
				// 文件不存在就创建
				if (!f.exists()) {
					f.createNewFile();
				}
				out = new BufferedOutputStream(new FileOutputStream(f));
				// 转二进制保存
				byte[] buffer = response.getBytes();
				out.write(buffer);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
