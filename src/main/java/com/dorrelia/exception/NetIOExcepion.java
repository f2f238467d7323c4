package com.dorrelia.exception;

/**
 * A request could not be built or the server answered with an unexpected status.
 */
public class NetIOExcepion extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetIOExcepion(String message) {
		super(message);
	}

	public NetIOExcepion(String message, Throwable cause) {
		super(message, cause);
	}
}
