/*
 * Builds one GeneralDAO for the cache database when the class initializes, so the application must
 * already exist at first access.
 */
package com.dorrelia.newcache;

import com.dorrelia.ahibernate.IGeneralDAO;
import com.dorrelia.ahibernate.support.GeneralDAO;
import com.dorrelia.core.BaseApplication;

public final class DefaultGeneralDAO {
	private DefaultGeneralDAO() {
	}

	static final IGeneralDAO GEN = new GeneralDAO(BaseApplication.getApplication(),
			SQLiteDBInitConfig.getInstance());

	public static IGeneralDAO getInstance() {
		return GEN;
	}
}
