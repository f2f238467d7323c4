/*
 * Holds the server parse-failure code and tip; getDefaulErrorTip returns the tip for "2001", else
 * null.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 服务器错误定义常量 
 */
public class ServerConstant {
	public final static String RESOLVEERROR="2001";
	public final static String RESOLVEERRORTIP="信息解析失败";
	
	
	public static String getDefaulErrorTip(String errorCode){
		  if(RESOLVEERROR.equals(errorCode)){
			return RESOLVEERRORTIP;
		   }
		  return null;
	}
}
