/*
 * Database capability checks: multi-row VALUES support is decided from the type name, and batch
 * support from the connection through Spring's helper.
 */
package com.melritia.core.dam.utils;

import com.melritia.core.dam.DBType;

import java.sql.Connection;

/**
 * JDBC 工具方法
 */
public final class JdbcUtils {

	private JdbcUtils() {
	}

	/**
	 * 数据库是否支持一条 INSERT 插入多行（VALUES (...),(...)）
	 */
	public static boolean supportsBulkInsert(String dbType) {
		// Ignores case; null or any other type, oracle included, gives false.
		return DBType.mysql.name().equalsIgnoreCase(dbType) || DBType.h2.name().equalsIgnoreCase(dbType);
	}

	/**
	 * 连接是否支持批量更新
	 */
	public static boolean supportsBatchUpdates(Connection conn) {
		return org.springframework.jdbc.support.JdbcUtils.supportsBatchUpdates(conn);
	}
}
