package com.dorrelia.remote;

/**
 * http access common configure
 */
public interface IHttpAccessConfig {
	/**
	  *  no caching
	 */
	int CACHE_NO = 0;
	/**
	 *  six hours
	 */
	int CACHE_TIMEOUT_SHORT  = 6 * 60 * 60 ;
	
	/**
	 *  five minutes
	 */
	int CACHE_TIMEOUT_LITTLE = 5 * 60;
	
	/**
	 *  two minutes
	 */
	int CACHE_TIMEOUT_ONE_MINUTE = 2 * 60;
	
	/**
	 * 30 minutes
	 */
	int CACHE_TIMEOUT_HALF_AN_HOUR = 30 * 60;
	
	/**
	 * one hour
	 */
	int CACHE_TIMEOUT_HOUR = 60 * 60;
	
	/**
	 * one full day
	 */
	int CACHE_TIMEOUT_LONG = 24 * 60 * 60;
}
