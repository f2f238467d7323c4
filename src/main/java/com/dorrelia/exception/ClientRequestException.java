/*
 * Base of the client request exceptions; extending RuntimeException keeps it unchecked, so methods
 * throwing it or any subclass need no throws clause.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 客户端请求处理异常
 */
public class ClientRequestException extends RuntimeException{
	private static final long serialVersionUID = 1L;

	public ClientRequestException() {
		super();
	}
	
	public ClientRequestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public ClientRequestException(String detailMessage) {
		super(detailMessage);
	}

	public ClientRequestException(Throwable throwable) {
		super(throwable);

	}
	
}
