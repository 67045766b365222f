/*
 * Holds one process-wide data source name in a volatile field, so all threads see the latest value
 * set; it is null until set.
 */
package com.melritia.core.dam.tx;

/**
 * 全局数据源：未指定数据源的 DAO 使用这里设置的数据源
 */
public final class TransactionManager {

	private static volatile String globalDataSource;

	private TransactionManager() {
	}

	public static void setGlobalDataSource(String dataSource) {
		globalDataSource = dataSource;
	}

	public static String getDataSource() {
		return globalDataSource;
	}
}
