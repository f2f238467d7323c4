package com.synerel.delivery.utils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class ParamsUtil {

	/**
	 * 拼接字段和字段内容
	 * 
	 * @param list
	 *            要拼接的字段的集合
	 * @return String
	 */
	public static String getDictionary(List<String> list) {
		// Sorts the caller's list in place, joins the entries with no separator and removes every
		// "=". For example, ["b=2","a=1"] gives "a1b2".
		String param = "";
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			param = param + list.get(i);
		}
		param = param.replaceAll("=", "");
		return param;
	}

	/**
	 * 拼接字段
	 * 
	 * @param list
	 *            要拼接的字段的集合
	 * @return String
	 */
	public static String getParams(List<String> list) {
		// Joins the entries with "&" and no encoding: ["a=1","b=2"] gives "a=1&b=2", and an empty
		// list gives "".
		String param = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				param = param + list.get(i);
			}
			if (i != list.size() - 1) {
				param = param + list.get(i) + "&";
			}
		}
		return param;
	}

	/**
	 * 给实体对象拼接字段
	 * 
	 * @param object
	 * @return String
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static String getParams(Object object)
			throws IllegalArgumentException, IllegalAccessException,
			ClassNotFoundException {
		// Uses only fields declared on the object's own class, not inherited ones, ordered by
		// name. A null field value gives an empty value.
		String param = "";
		// 获得类的全称
		Class<?> c = Class.forName(object.getClass().getName());
		Field[] fileds = c.getDeclaredFields();
		fileds = ParamsUtil.sort(fileds);
		for (int i = 0; i < fileds.length; i++) {
			// 设置这个是否可以访问到 true：能够 false：不能
			fileds[i].setAccessible(true);
			Object value = fileds[i].get(object);
			String text = value != null ? value.toString() : "";
			if (i == fileds.length - 1) {
				param = param + fileds[i].getName() + "=" + text;
			}
			if (i != fileds.length - 1) {
				param = param + fileds[i].getName() + "=" + text + "&";
			}
		}
		return param;
	}

	/**
	 * 按照字典排序对对象属性进行排序
	 * 
	 * @param fileds
	 * @return Field[]
	 */
	private static Field[] sort(Field[] fileds) {
		// Exchange sort in place, ascending by String.compareTo. That comparison is
		// case-sensitive, so upper-case names sort before lower-case ones.
		int size = fileds.length;
		for (int i = 0; i < size; i++) {
			for (int j = i; j < size; j++) {
				if (fileds[i].getName().compareTo(fileds[j].getName()) > 0) {
					Field temp = fileds[i];
					fileds[i] = fileds[j];
					fileds[j] = temp;
				}
			}
		}
		return fileds;
	}

}
