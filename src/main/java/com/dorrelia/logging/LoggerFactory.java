package com.dorrelia.logging;

/**
 * Static factory that provides an logger implementation.
 */
public final class LoggerFactory {

	/**
	 * Not possible to create instances of this class.
	 */
	private LoggerFactory() {
	}

	/**
	 * Get the default logger.
	 */
	public static ILogger getLog() {
		// Each call builds a new Logger; nothing is cached or shared.
		return new Logger("log");
	}
	
	/**
	 * Get logger with a tag name
	 * @param tag
	 * @return
	 */
	public static ILogger getLog(String tag) {
		return new Logger(tag);
	}

}
