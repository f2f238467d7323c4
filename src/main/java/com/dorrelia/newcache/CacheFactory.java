/*
 * Hands out one shared Cache and one shared CacheManager, each created on its first request and
 * reused afterwards.
 */
package com.dorrelia.newcache;

/**
 * CacheFactory sigleton class
 * 
 *
 */
public class CacheFactory {

	private static ICache cache;
	private static ICacheManager cacheManager;

	public static ICache getCache() {
		if (cache == null) {
			cache = new Cache();
		}
		return cache;
	}

	public static ICacheManager getCacheManager() {
		if (cacheManager == null) {
			cacheManager = new CacheManager();
		}
		return cacheManager;
	}
}
