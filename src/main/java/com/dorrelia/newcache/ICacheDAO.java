/*
 * Storage operations Cache uses for OMC_CACHE rows: saving with a type code and dates, key
 * lookups, single removal and bulk clearing.
 */
package com.dorrelia.newcache;

import java.util.Date;

public interface ICacheDAO {

	public void saveCache(String key, String value, int type, int scope, Date expirationDateTime,
                          Date lastmodifiedDateTime, Date lastvisitedDateTime);

	public CacheModel getCache(String key);

	public CacheModel getCache(String key, int scope);

	public boolean removeCache(String key, int scope);

	public void clearCache(boolean isAll);
}
