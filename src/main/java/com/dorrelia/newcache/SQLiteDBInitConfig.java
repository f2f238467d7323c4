/*
 * Supplies the cache store's database name, version and schema through a lazily created singleton
 * that holds the application context.
 */
package com.dorrelia.newcache;

import android.content.Context;

import com.dorrelia.ahibernate.config.ISQLiteDBInitConfig;
import com.dorrelia.core.BaseApplication;

public final class SQLiteDBInitConfig implements ISQLiteDBInitConfig {

    /**
     * Database name given to every user of this config, including CacheDAO and DefaultGeneralDAO.
     */
    public static final String DATABASE_NAME = "dorrelia_cache";

    public static final int DATABASE_VERSION = 1;

    private static SQLiteDBInitConfig sqLiteDBInitConfig = null;

    private Context context;

    private SQLiteDBInitConfig() {
    }

    private SQLiteDBInitConfig(Context newContext) {
        this.context = newContext;
    }

    public static SQLiteDBInitConfig getInstance() {
        if (sqLiteDBInitConfig == null) {
            sqLiteDBInitConfig = new SQLiteDBInitConfig(BaseApplication.getApplication());
        }
        return sqLiteDBInitConfig;
    }

    @Override
    public String getDataBaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDataBaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getCreateSQL() {
        // Column names must match the @Column names on CacheModel; the three time columns are
        // integers.
        return "CREATE TABLE OMC_CACHE (ID INTEGER PRIMARY KEY AUTOINCREMENT,CACHE_KEY varchar(100),CACHE_VALUE varchar(255),SCOPE int(4),EXPIRATION_TIME integer,LASTMODIFIED_TIME integer,LASTVISITED_TIME integer,TYPE int(1));";
    }

    @Override
    public String getUpgradeSQL() {
        // Returns the same CREATE TABLE statement as getCreateSQL.
        return "CREATE TABLE OMC_CACHE (ID INTEGER PRIMARY KEY AUTOINCREMENT,CACHE_KEY varchar(100),CACHE_VALUE varchar(255),SCOPE int(4),EXPIRATION_TIME integer,LASTMODIFIED_TIME integer,LASTVISITED_TIME integer,TYPE int(1));";
    }

}
