package com.dorrelia.logging;

/**
 * Interface which is used in all components which will log messages.
 * 
 * This is the most important (in some sence the only) interface that user will
 * use.
 * 
 */
public interface ILogger {

	/**
	 * Log verbose message.
	 * 
	 * @param msg
	 *            the message to log
	 */
	public void verbose(String msg);

	/**
	 * Log info message.
	 * 
	 * @param msg
	 *            the message to log
	 */
	public void info(String msg);

	/**
	 * Log debug level message.
	 * 
	 * @param msg
	 *            the message to log
	 */
	public void debug(String msg);

	/**
	 * Log error message.
	 * 
	 * @param msg
	 *            the message to log
	 */
	public void error(String msg);

	/**
	 * Log warning message.
	 * 
	 * @param msg
	 *            the message to log
	 */
	public void warn(String msg);

}
