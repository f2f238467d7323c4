/*
 * Signals content that failed validation, as an unchecked ClientRequestException whose
 * constructors only pass message and cause up.
 */
package com.dorrelia.exception;

/**
 * @类功能说明: 内容验证错误异常 
 */
public class ContentValidateFailException  extends ClientRequestException {	
	private static final long serialVersionUID = 1L;

	public ContentValidateFailException() {
		super();
	}
	
	public ContentValidateFailException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}
	
	public ContentValidateFailException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * The message becomes the cause's toString, or null when the cause is null.
	 */
	public ContentValidateFailException(Throwable throwable) {
		super(throwable);
	}
}
