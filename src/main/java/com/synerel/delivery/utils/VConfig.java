/*
 * Wraps the application's default SharedPreferences in a single shared instance that other code
 * reaches through instance(). init must run first, because instance() returns whatever init last
 * stored, which is null before any call. Every write opens an editor and calls commit, and the
 * single-value writes also log the key and value. Reads pass the caller's default straight through
 * to SharedPreferences.
 */
package com.synerel.delivery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

/**
 * The Class VConfig.用来保存配置的键值对
 */
public class VConfig {
	/**
	 * This is the default shared-preferences file for the Context given to init, and every getter
	 * and setter uses it.
	 */
	private SharedPreferences preferences;
	/**
	 * Set only by init and read by instance().
	 */
	private static VConfig config;

	private String TAG = VConfig.class.getSimpleName();

	private VConfig(Context ctx) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * 初始化配置.
	 * 
	 * @param ctx
	 *            the ctx
	 * @return the v config
	 */
	public static VConfig init(Context ctx) {
		// Each call replaces the previous instance with a new one built from the given Context.
		config = new VConfig(ctx);
		return config;
	}

	/**
	 * 获得配置.
	 * 
	 * @return the v config
	 */
	public static VConfig instance() {
		return config;
	}

	/**
	 * 获取One配置
	 * 
	 * @param name
	 * @return
	 */
	public String getConfig(String name) {
		// Returns "" when the key is absent.
		return preferences.getString(name, "");
	}

	public Map<String, ?> getAllConfig() {
		return preferences.getAll();
	}

	/**
	 * 保存配置
	 * 
	 * @param strings
	 */
	public void saveConfig(String... strings) {
		SharedPreferences.Editor mEditor = preferences.edit();
		// The arguments are consumed in key/value pairs, so ("a", "1", "b", "2") stores a→1 and
		// b→2. With an odd count, the last strings[i++] throws ArrayIndexOutOfBoundsException
		// before commit, so none of the pairs is saved.
		for (int i = 0; i < strings.length;) {
			String key = strings[i++];
			String value = strings[i++];
			mEditor.putString(key, value);
			Log.d(TAG, "key:" + key + ",value:" + value);
		}
		// One commit writes all the pairs at once.
		mEditor.commit();
	}

	/**
	 * 保存String类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		// put and putString behave identically.
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 保存String类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 保存int类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 保存long类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 保存float类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void putFloat(String key, float value) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putFloat(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 保存boolean类型数据到系统配置文件中
	 * 
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
		Log.d(TAG, "key:" + key + ",value:" + value);
	}

	/**
	 * 获取String类型数据保存在系统配置文件中的值
	 */
	public String get(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取String类型数据保存在系统配置文件中的值
	 */
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取int类型数据保存在系统配置文件中的值
	 */
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * 获取long类型数据保存在系统配置文件中的值
	 */
	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * 获取float类型数据保存在系统配置文件中的值
	 */
	public float getFloat(String key, long defaultValue) {
		// The long default is widened to float before it is passed to SharedPreferences.getFloat.
		return preferences.getFloat(key, defaultValue);
	}

	/**
	 * 获取boolean类型数据保存在系统配置文件中的值
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * 删除保存在系统配置文件中的键值对
	 * 
	 * @param key
	 */
	public void removeConfig(String key) {
		// Removing a key that is not present leaves the preferences unchanged.
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.remove(key);
		mEditor.commit();
	}
}
