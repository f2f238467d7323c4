/*
 * Persists CacheModel rows in the OMC_CACHE table using the query helper and general DAO inherited
 * from AbstractBaseDAO, set up with the cache database settings and the application context.
 * Lookups return the first matching row or null. A save updates the first row with the same key or
 * inserts a new one, and clearing removes either all rows or only stale ones.
 */
package com.dorrelia.newcache;

import android.content.Context;

import com.dorrelia.ahibernate.config.ISQLiteDBInitConfig;
import com.dorrelia.ahibernate.support.AbstractBaseDAO;
import com.dorrelia.ahibernate.support.QueryUtil;
import com.dorrelia.core.BaseApplication;
import com.dorrelia.util.DateUtil;

import java.util.Date;
import java.util.List;

public class CacheDAO extends AbstractBaseDAO<CacheModel> implements ICacheDAO {

	@Override
	public ISQLiteDBInitConfig getSQLiteDBInitConfig() {
		return SQLiteDBInitConfig.getInstance();
	}

	@Override
	public Context getContext() {
		return BaseApplication.getApplication();
	}

	@Override
	public void saveCache(String key, String value, int type, int scope, Date expirationDate, Date lastmodifiedDate,
			Date lastvisitedDate) {

		// Matches on key alone, so saving the same key under another scope overwrites that row's
		// scope instead of adding a row.
		List<CacheModel> listBO = QueryUtil.queryBySql(sqLiteDBCreator, "select * from OMC_CACHE where cache_key=?",
				new String[] { key }, CacheModel.class);

		if (listBO != null && listBO.size() > 0) {
			CacheModel cm = listBO.get(0);
			// A null date leaves the stored value unchanged on update and leaves the field unset
			// on a new row.
			if (expirationDate != null)
				cm.setExpirationDateTime(expirationDate);
			cm.setKey(key);
			cm.setValue(value);
			cm.setType(type);
			cm.setScope(scope);
			if (lastmodifiedDate != null)
				cm.setLastmodifiedDateTime(lastmodifiedDate);
			if (lastvisitedDate != null)
				cm.setLastvisitedDateTime(lastvisitedDate);

			generalDAO.updateBO(CacheModel.class, cm);
		} else {
			CacheModel cm = new CacheModel();
			if (expirationDate != null)
				cm.setExpirationDateTime(expirationDate);
			cm.setKey(key);
			cm.setValue(value);
			cm.setType(type);
			cm.setScope(scope);
			if (lastmodifiedDate != null)
				cm.setLastmodifiedDateTime(lastmodifiedDate);
			if (lastvisitedDate != null)
				cm.setLastvisitedDateTime(lastvisitedDate);
			generalDAO.insertBO(CacheModel.class, cm);
		}
	}

	@Override
	public CacheModel getCache(String key) {
		// Ignores scope; Cache relies on scopedKey to keep session keys apart.
		List<CacheModel> listBO = QueryUtil.queryBySql(sqLiteDBCreator, "select * from OMC_CACHE where cache_key=?",
				new String[] { key }, CacheModel.class);
		if (listBO != null && listBO.size() > 0) {
			return listBO.get(0);
		} else {
			return null;
		}

	}

	@Override
	public CacheModel getCache(String key, int scope) {
		List<CacheModel> listBO = QueryUtil.queryBySql(sqLiteDBCreator,
				"select * from OMC_CACHE where cache_key=? and scope=?", new String[] { key, String.valueOf(scope) },
				CacheModel.class);

		if (listBO != null && listBO.size() > 0) {
			return listBO.get(0);
		} else {
			return null;
		}
	}

	@Override
	public boolean removeCache(String key, int scope) {
		List<CacheModel> listBO = QueryUtil.queryBySql(sqLiteDBCreator,
				"select * from OMC_CACHE where cache_key=? and scope=?", new String[] { key, String.valueOf(scope) },
				CacheModel.class);
		if (listBO != null && listBO.size() > 0) {
			CacheModel cm = listBO.get(0);
			generalDAO.deleteBO(CacheModel.class, cm);
			return true;
		}
		return false;
	}

	@Override
	public void clearCache(boolean isAll) {
		if (isAll) {
			generalDAO.deleteAll(CacheModel.class);
		} else {
			// The cutoff is DateUtil.addDate(now, -30) as epoch milliseconds, passed as a string
			// and compared with LASTVISITED_TIME.
			QueryUtil.rawQuery(sqLiteDBCreator, "delete from OMC_CACHE where LASTVISITED_TIME < ?",
					new String[] { String.valueOf(DateUtil.addDate(new Date(), -30).getTime()) });
		}
	}

}
