/*
 * Maps string network error codes to default tip texts; only the codes are public, so the tips are
 * reached through getDefaulErrorTip.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 统一IO定义常量
 */
public final class NetIOConstant {
	
	public final static String TIMEOUT="1001";
	private final static String TIMEOUTTIP="网络超时";
	public final static String NETERROR="1003";
	private final static String NETERRORTIP="网络请求错误";
	public final static String HOSTERROR="1004";
	private final static String HOSTERRORTIP="主域名连接错误 ";
	public final static String IOEXCEPTION="1002";
	private final static String IOEXCEPTIONTIP="网络连接错误";
	
	
	private NetIOConstant(){
		
	}
	
	/**
	 * Calls equals on each constant rather than on errorCode, so a null or unknown code falls
	 * through to null without throwing; for example "1002" returns IOEXCEPTIONTIP.
	 */
	public static String getDefaulErrorTip(String errorCode){
		  if(TIMEOUT.equals(errorCode)){
			return TIMEOUTTIP;
		   }else if(HOSTERROR.equals(errorCode)){
			return HOSTERRORTIP;
		   }else if(IOEXCEPTION.equals(errorCode)){
			return IOEXCEPTIONTIP;
		   }else if(NETERROR.equals(errorCode)){
			return NETERRORTIP;
		   }
		  return null;
	}
}
