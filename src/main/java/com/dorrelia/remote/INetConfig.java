package com.dorrelia.remote;

import java.util.HashMap;

/**
 * network configure
 */
public interface INetConfig {
	/**
	 * @return the userName
	 */
	public String getUserName() ;

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName);

	/**
	 * @return the userId
	 */
	public String getUserId();

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId);

	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() ;

	/**
	 * @param serverUrl
	 *            the serverUrl to set
	 */
	public void setServerUrl(String serverUrl);

	/**
	 * @return the sessionId
	 */
	public String getSessionId() ;

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId);
	
	/**
	 * 是否是RESTful服务
	 * @return
	 */
	public boolean isRestful();
	
	/**
	 * 是否压缩数据传输
	 * @return
	 */
	public boolean useGZIP();
	
	/**
	 * 用户可以自定义HTTP编码，一般为UTF-8
	 * @return
	 */
	public String getHttpEncoded();
	
	/**
	 * 携带用户信息
	 * @return
	 */
	public HashMap<String, String> getHttpHeader();

	/**
	 * 返回用户定义的参数对象，它有用户自己定义.
	 * 
	 * @return
	 */
	public Object getUserObject();

	/**
	 * 设置用户定义的参数对象，它有用户自己定义.
	 */
	public void setUserObject(Object userObject);
}
