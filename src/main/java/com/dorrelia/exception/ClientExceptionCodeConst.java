/*
 * Holds distinct int codes 0 to 8, one per request outcome, with 0 meaning no error, so codes can
 * be compared with ==.
 */
package com.dorrelia.exception;

/**
 * @类功能说明:  错误编号常量 
 */
public final class ClientExceptionCodeConst {
   
	//正常
	public static final int REQUEST_NORMAL=0;
	
	//请求超时
	public static final int REQUEST_TIME_OUT_EXCEPTION=1;
	
	//请求连接异常
	public static final int REQUEST_CONNECT_EXCEPTION=2;
	
	//请求其他异常 
	public static final int REQUEST_EXCEPTION=3;
	
	//服务器内部异常  
	public static final int REQUEST_SERVER_INTERNAL_EXCEPTION=4;
	
	//请求数据解析异常  
	public static final int REQUEST_DATA_PARSE_EXCEPTION=5;
	
	//无网络异常
	public static final int REQUEST_NOT_NET_WORK_EXCEPTION=6;
	
	//数据校验失败异常
	public static final int CONTENT_VALIDATE_FAIL_EXCEPTION=7;
	
	//session 过期
	public static final int REQUEST_SESSION_OUT_EXCEPTION=8;
	
	/**
	 * Private so the class, which has only static constants, cannot be instantiated.
	 */
	private ClientExceptionCodeConst(){
		
	}
}
