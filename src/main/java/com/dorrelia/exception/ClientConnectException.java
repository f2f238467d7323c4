/*
 * Marks a connection failure as an unchecked ClientRequestException, so a catch of the base type
 * also catches it.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 网络连接异常
 */
public class ClientConnectException extends ClientRequestException{
	private static final long serialVersionUID = 1L;

	public ClientConnectException() {
		super();
	}
	
	/**
	 * Keeps the underlying cause for stack traces.
	 */
	public ClientConnectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}
	
	public ClientConnectException(String detailMessage) {
		super(detailMessage);
	}

	public ClientConnectException(Throwable throwable) {
		super(throwable);

	}
}
