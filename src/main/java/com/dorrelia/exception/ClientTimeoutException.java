/*
 * Signals a timed-out request as an unchecked ClientRequestException; a catch for this type must
 * come before any catch for the base type.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 连接超时异常
 */
public class ClientTimeoutException  extends ClientRequestException{
	private static final long serialVersionUID = 1L;

	public ClientTimeoutException() {
		super();
	}
	
	public ClientTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}
	
	public ClientTimeoutException(String detailMessage) {
		super(detailMessage);
	}

	public ClientTimeoutException(Throwable throwable) {
		super(throwable);

	}

}
