/*
 * Pulls fields out of JSON response strings shaped like {"code":...,"msg":...,"data":...} and
 * converts between JSON and objects with Gson. The string getters parse with org.json and return a
 * field's toString(). parseJsonData2Obj, parseJson2List and parseJson2Array first take "data" (or
 * a named field) through getJson2String, then deserialize it. getGoodsList and getJSONArray
 * instead expect the whole string to be a bare array. Each method builds its own Gson, so calls
 * share no state.
 */
package com.synerel.delivery.utils;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synerel.delivery.activity.oxo.Goods;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Returns "code" as text: {"code":0,"msg":"ok"} gives "0". A missing key makes get throw
	 * JSONException. Surrounding whitespace is trimmed before parsing.
	 */
	public static String getSuccessJson(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result.trim());
		return jsonObject.get("code").toString();
	}

	/**
	 * An object or array in "data" comes back as JSON text, and a number or string as its plain
	 * text.
	 */
	public static String getDataJson(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result.trim());
		return jsonObject.get("data").toString();
	}

	public static String getGoodsJson(String result) throws JSONException {
		JSONObject ibj = new JSONObject(result.trim());
		// The cast requires "data" to be a JSON object. An array there throws ClassCastException,
		// which the throws clause does not list.
		JSONObject newIbj = (JSONObject) ibj.get("data");
		return newIbj.get("goods").toString();
	}

	public static String getOrderJson(String result) throws JSONException {
		JSONObject ibj = new JSONObject(result.trim());
		JSONObject newIbj = (JSONObject) ibj.get("data");
		return newIbj.get("order").toString();
	}

	/**
	 * Any exception is printed and the list built so far is returned, so a failure midway yields a
	 * partial list rather than an error. That includes an element that is not an object and fails
	 * the cast.
	 */
	public static List<Goods> getGoodsList(String result) {
		List<Goods> list = new ArrayList<Goods>();
		JSONObject obj = null;
		Goods goods = null;
		Gson gson = new Gson();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result.trim());
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				obj = (JSONObject) jsonArray.get(i);
				if (null != obj) {
					goods = gson.fromJson(obj.toString(), Goods.class);
					list.add(goods);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Same partial-list behaviour as getGoodsList, with c as the Gson target class for every
	 * element.
	 */
	public static <T> List<T> getJSONArray(String result, Class<T> c) {
		List<T> list = new ArrayList<T>();
		JSONObject obj = null;
		T t = null;
		Gson gson = new Gson();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result.trim());
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				obj = (JSONObject) jsonArray.get(i);
				if (null != obj) {
					t = gson.fromJson(obj.toString(), c);
					list.add(t);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	public static String getByKeyInData(String result, String key)
			throws JSONException {
		// Example: {"code":0,"data":{"id":5}} with key "id" returns "5". Empty data returns ""
		// before the inner parse, which would otherwise throw on an empty string.
		String data = getDataJson(result);
		if (StringHelper.isEmpty(data)) {
			return "";
		}
		JSONObject jsonObject = new JSONObject(data.trim());
		return jsonObject.get(key).toString();
	}

	public static boolean isDataJsonNull(String dataJson) {
		// Only the exact text "[]" counts as empty here, so "[ ]" or "{}" fall through to false.
		if (StringHelper.isNull(dataJson) || dataJson.equals("[]")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getJsonMsg(String josn, Context context)
			throws JSONException {
		// Throws JSONException when the text is not a JSON object or has no "msg" key.
		JSONObject jsonObject = new JSONObject(josn.trim());
		return jsonObject.get("msg").toString();
	}

	/**
	 * 把相应的json格式字符串转为对应的字符串
	 * 
	 * @param josn
	 *            与key对应的json
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static String getJson2String(String josn, String key)
			throws JSONException {

		// A null key returns null before josn is parsed, so a bad josn only fails when key is
		// non-null.
		if (null == key) {
			return null;
		}

		JSONObject jsonObject = new JSONObject(josn.trim());

		String value = jsonObject.get(key).toString();

		VLog.i("parseObj2Json", value);

		return value;

	}

	/**
	 * 将一个对象转换为相应的json格式字符串对象
	 * 
	 * @param obj
	 *            对象
	 * @return json格式字符串对象
	 */
	public static String parseObj2Json(Object obj) {
		if (obj == null) {
			return null;
		}

		Gson gson = new Gson();
		String objstr = gson.toJson(obj);

		VLog.i("parseObj2Json", objstr);

		return objstr;
	}

	/**
	 * 将一个对象转换为相应小写加横线的json格式字符串对象
	 * 
	 * @param obj
	 *            对象
	 * @return json格式字符串对象
	 */
	public static String parseObj2JsonOnField(Object obj) {
		if (obj == null) {
			return null;
		}

		// LOWER_CASE_WITH_DASHES renames each field, so a field orderId is written as "order-id".
		Gson gson = new GsonBuilder().setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();
		String objstr = gson.toJson(obj);

		VLog.i("parseObj2JsonOnField", objstr);

		return objstr;
	}

	/**
	 * 将json数据转换为对象
	 * 
	 * @param josn
	 *            json数据
	 * @param c
	 *            对象的字节码
	 * @return 泛型下的对应的新的子对象
	 */
	public static <T> Object parseJson2Obj(String josn, Class<T> c) {
		if (null == josn) {
			return null;
		}

		Gson gson = new Gson();

		// The input is trimmed first. c fixes the target type, but the result is returned as
		// Object, so callers cast it.
		Object obj = gson.fromJson(josn.trim(), c);

		VLog.i("parseJson2Obj", obj.toString());

		return obj;
	}

	/**
	 * 将json数据转换为对象
	 * 
	 * @param json
	 *            json数据
	 * @param c
	 *            对象的字节码
	 * @return 泛型下的对应的新的子对象
	 * @throws JSONException
	 */
	public static <T> Object parseJsonData2Obj(String json, Class<T> c)
			throws JSONException {
		Object obj = null;
		// Returns null when json is empty, when "data" is empty, or when "data" is exactly "[]".
		// Otherwise "data" is deserialized as one c. A missing "data" key throws JSONException
		// from getJson2String.
		if (!StringHelper.isEmpty(json)) {
			String objData = getJson2String(json.trim(), "data");

			System.out.println("---objData: " + objData);

			if (!StringHelper.isEmpty(objData) && !"[]".equals(objData)) {
				Gson gson = new Gson();

				obj = gson.fromJson(objData, c);

				VLog.i("parseJsonData2Obj", obj.toString());
			}
		}
		return obj;
	}

	/**
	 * 将Json数据转换为相应的集合对象
	 * 
	 * @param json
	 *            json数据
	 * @param c
	 *            对象的字节码
	 * @return 集合
	 * @throws JSONException
	 */
	public static <T> ArrayList<T> parseJson2List(String json, Class<T> c)
			throws JSONException {
		// Example: {"code":0,"data":[{"id":1},{"id":2}]} yields a list of two c objects.
		return parseJson2List(json, c, "data");
	}

	public static <T> ArrayList<T> parseJson2List(String json, Class<T> c,
			String paramName) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();

		// These guards test the untrimmed text, so whitespace around "[]" is not treated as empty.
		// The empty cases return an empty list, never null.
		if (null == json || "".equals(json) || "[]".equals(json)) {
			return list;
		}

		String objData = getJson2String(json, paramName);
		if (objData == null || "".equals(objData) || "[]".equals(objData)) {
			return list;
		}

		Gson gson = new Gson();

		JSONObject obj = null;
		T t = null;

		// {"code":0,"msg":"请求成功","data":[{...}]}
		JSONArray jsonArray = new JSONArray(objData.trim());
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			// Unlike getJSONArray, nothing is caught here, so a non-object element makes the cast
			// throw ClassCastException to the caller.
			obj = (JSONObject) jsonArray.get(i);
			if (null != obj) {
				t = gson.fromJson(obj.toString(), c);
				list.add(t);
			}
		}
		return list;
	}
	
	/**
	 * 将Json数据转换为相应的数组对象
	 * 
	 * @param json
	 *            json数据
	 * @param c
	 *            对象的字节码
	 * @return 对象数组
	 * @throws JSONException
	 */
	public static <T> T[] parseJson2Array(String json, Class<T> c)
		throws JSONException {
		// Empty inputs return null here, whereas parseJson2List returns an empty list.
		if (null == json || "".equals(json) || "[]".equals(json)) {
			return null;
		}

		String objData = getJson2String(json, "data");
		if (objData == null || "".equals(objData) || "[]".equals(objData)) {
			return null;
		}

		Gson gson = new Gson();

		JSONObject obj = null;
		T t = null;

		// {"code":0,"msg":"请求成功","data":[{...}]}
		JSONArray jsonArray = new JSONArray(objData.trim());
		int size = jsonArray.length();
		
		// Array.newInstance makes an array whose runtime type is c[], so the unchecked cast to T[]
		// holds. It has one slot per JSON element index.
		@SuppressWarnings("unchecked")
		T[] array =  (T[])Array.newInstance(c, size);		
		
		for (int i = 0; i < size; i++) {
			obj = (JSONObject) jsonArray.get(i);
			if (null != obj) {
				t = gson.fromJson(obj.toString(), c);
				array[i] = t;
			}
		}
		return array;
	}
	
}
