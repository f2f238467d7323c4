package com.dorrelia.exception;

/**
 * The server answered with an error; the message is the error code or the response body.
 */
public class ServerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
