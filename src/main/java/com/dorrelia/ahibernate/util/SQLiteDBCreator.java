/*
 * Keeps one SQLiteOpenHelper per database name in a static map, so every caller using the same
 * name shares one helper and its connection. When SQLiteOpenHelper creates or upgrades the
 * database, the config's create or upgrade SQL is split on semicolons and run one statement at a
 * time.
 */
package com.dorrelia.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrelia.ahibernate.config.ISQLiteDBInitConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * One helper per database name; creates or upgrades the database with the config's SQL.
 */
public final class SQLiteDBCreator extends SQLiteOpenHelper {

	/**
	 * Keyed by database name; a later config with a name already present gets the first helper,
	 * and its own version and SQL are never used.
	 */
	private static final Map<String, SQLiteDBCreator> INSTANCES = new HashMap<String, SQLiteDBCreator>();

	private final ISQLiteDBInitConfig config;

	private SQLiteDBCreator(Context context, ISQLiteDBInitConfig config) {
		super(context, config.getDataBaseName(), null, config.getDataBaseVersion());
		this.config = config;
	}

	public static synchronized SQLiteDBCreator getInstance(Context context, ISQLiteDBInitConfig config) {
		SQLiteDBCreator creator = INSTANCES.get(config.getDataBaseName());
		if (creator == null) {
			// Holding the application context keeps the cached helper from pinning a screen's
			// context.
			creator = new SQLiteDBCreator(context.getApplicationContext(), config);
			INSTANCES.put(config.getDataBaseName(), creator);
		}
		return creator;
	}

	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, config.getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The same upgrade SQL runs whatever the old and new version numbers are.
		execAll(db, config.getUpgradeSQL());
	}

	/** Runs each ";"-separated statement. */
	private static void execAll(SQLiteDatabase db, String sql) {
		if (sql == null) {
			return;
		}
		for (String s : sql.split(";")) {
			// Whitespace-only pieces, such as a newline after the last ';', are skipped.
			if (s.trim().length() > 0) {
				db.execSQL(s);
			}
		}
	}
}
