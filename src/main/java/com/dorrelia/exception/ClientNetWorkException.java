/*
 * Signals a no-network failure as an unchecked ClientRequestException, kept apart from connection
 * and timeout failures so handlers can tell them apart.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 没有网络异常
 */
public class ClientNetWorkException extends ClientRequestException{
	private static final long serialVersionUID = 1L;

	public ClientNetWorkException() {
		super();
	}
	
	public ClientNetWorkException(String message, Throwable cause) 
	{
		super(message, cause);
	}
	
	public ClientNetWorkException(String detailMessage) {
		super(detailMessage);
	}

	public ClientNetWorkException(Throwable throwable) {
		super(throwable);

	}
}
