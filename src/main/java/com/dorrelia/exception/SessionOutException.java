/*
 * Signals an expired session as an unchecked ClientRequestException, letting callers handle it
 * apart from network and validation failures by its type.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: session 过期
 */
public class SessionOutException  extends ClientRequestException{
	private static final long serialVersionUID = 1L;

	public SessionOutException() {
		super();
	}
	
	public SessionOutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}
	
	public SessionOutException(String detailMessage) {
		super(detailMessage);
	}

	public SessionOutException(Throwable throwable) {
		super(throwable);
	}
}
