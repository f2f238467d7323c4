/*
 * Stands in for HttpUtilImpl by mapping a request URL to a JSON file under the assets folder
 * "demo_json/" and returning that file's text. No network I/O takes place. doGet and doPost share
 * HttpUtilImpl's signatures but ignore the timeout, the retry count and the POST parameters. Only
 * the URL's ac, type and date query values decide which file is read.
 */
package com.synerel.delivery.utils;

import android.content.Context;

import com.synerel.delivery.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

/** 
 * @Description: 这是http请求获取返回字符串的工具类,多包含了读文件方法,供测试demo时使用
 *
 */
public class HttpUtilDemo {

	public static final String jsonPath = "demo_json/";

	/**
	 * 解析URL参数
	 * @param url
	 * @return
	 */
	private Map<String, String> parseUrl(String url) {
		// Pairs without '=' are skipped, any text after a second '=' is dropped, and duplicate
		// keys keep their last value. An empty map results when there is no '?'.
		Map<String, String> m = new HashMap<String, String>();

		String temp[] = url.split("\\?");
		if (temp.length < 2) {
			return m;
		}
		String v[] = temp[1].split("\\&");
		for (int i = 0; i < v.length; i++) {
			String p[] = v[i].split("\\=");
			if (p.length < 2) {
				continue;
			}
			m.put(p[0], p[1]);
		}
		return m; 
	}

	/**
	 * 获取url文件名
	 * @param url
	 * @return
	 */
	public String urlToFilename(String url) {

		final String COMMON_FILENAME = "common.json";

		String filename = "";
		Map<String, String> p = parseUrl(url);
		// 判断是否有ac
		if (p.containsKey("ac")) {
			// E.g. "x?ac=list&type=2" gives "demo_json/list_type2.json"; a URL without ac gives
			// "demo_json/common.json".
			filename = p.get("ac");
			if (p.containsKey("type")) {
				filename += "_type" + p.get("type");
			}
			if (p.containsKey("date")) {
				filename += "_date" + p.get("date");
			}
			filename += ".json";
		} else {
			filename = COMMON_FILENAME;
		}
		filename = jsonPath + filename;
		return filename;
	}

	/**
	 * 从assets文件夹读取文件
	 * @param filename
	 * @return
	 */
	private String readFromAssets(String filename) {
		String jsonString = "";
		String result = "";
		
		// Reads through the application context, so the caller's Context is not needed. Without it
		// the method returns "".
		Context context = MyApplication.getContext();
		if (context == null) {
			VLog.e(this, "error get context");
			return jsonString;
		}
		
		InputStream in = null;
		try{  
            in = context.getResources().getAssets().open(filename);  
            // The buffer is sized from available() and filled by a single read.
            int length = in.available();     
            byte [] buffer = new byte[length];     
            in.read(buffer);     
            result = EncodingUtils.getString(buffer, "UTF-8");
            return result;  
        }catch(Exception e){     
            e.printStackTrace();  
        } finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on any failure, including a missing asset, so callers receive "" rather than an
		// exception.
		return jsonString;
	}

	/**
	 * 标准读文件
	 * @param filename
	 * @return
	 */
	private String readFile(String filename) {
		VLog.i(this, "HttpUtilDemo.readFile(" + filename + ")");

		File f = new File(filename);
		if (!f.isFile()) {
			// Returns an error message in place of content, so the result is text either way.
			return "Demo json file not exists:" + filename;
		}

		BufferedInputStream in = null;
		try {
			// The file length is cast to int to size a single buffer.
			byte[] buffer = new byte[(int) f.length()];
			in = new BufferedInputStream(new FileInputStream(f));
			in.read(buffer);
			return new String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "Demo read json file error:" + filename;
	}

	/**
	 * The timeout and retry values are accepted only to match HttpUtilImpl's signature.
	 */
	public String doGet(Context context, final String url, final int t,
			final int r) throws Exception {
		String filename = urlToFilename(url);
		return readFromAssets(filename);
	}

	public String doPost(Context context, String reqURL,
			TreeMap<String, String> params, int t, final int retry)
			throws Exception {

		String filename = urlToFilename(reqURL);
		return readFromAssets(filename);
	}

}
