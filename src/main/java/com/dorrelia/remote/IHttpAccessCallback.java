/*
 * Receives the outcome of an HTTP access: onSuccess gets a result with its DATA_SOURCE value,
 * onError an exception, and onAccessState the ACCESS_STATE steps.
 */
package com.dorrelia.remote;

/**
 * http请求回调，返回值可能是缓存，也可能直接请求远端而得到
 * 顾需要对这层做一下逻辑判断
 */
public interface IHttpAccessCallback {
	//****************定义数据来源**************
	/**
	 * 数据来源于缓存
	 */
	int DATA_SOURCE_CACHE = 1;
	/**
	 * 数据来源于远端
	 */
	int DATA_SOURCE_REMOTE = 2;
	
	//*****************定义请求状态************
	/**
	 * 开始请求
	 */
	int ACCESS_STATE_BEGIN = 10;
	/**
	 * State codes rise in steps of ten from begin to end.
	 */
	int ACCESS_STATE_CACHE_BEGIN = 20;
	int ACCESS_STATE_CACHE_END = 30;
	int ACCESS_STATE_REMOTE_BEGIN = 40;
	int ACCESS_STATE_REMOTE_END = 50;
	int ACCESS_STATE_END = 60;
	
	/**
	 * 请求异常
	 * @param e
	 */
	void onError(Exception e);
	void onSuccess(Object result, int source);
	void onAccessState(int state);
}
