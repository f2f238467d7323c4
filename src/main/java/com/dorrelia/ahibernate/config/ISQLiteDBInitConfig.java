/*
 * Supplies the database name, the version number, and the create and upgrade SQL.
 */
package com.dorrelia.ahibernate.config;

public interface ISQLiteDBInitConfig {
	/**
	 * 数据库版本号
	 */
	int getDataBaseVersion();

	/**
	 * 数据库名称
	 * @return
	 */
	String getDataBaseName();

	/**
	 * 建表语句
	 */
	String getCreateSQL();
	/**
	 * 数据库更新语句
	 */
	String getUpgradeSQL();
}
