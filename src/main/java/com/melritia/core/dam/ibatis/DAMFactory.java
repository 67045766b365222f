/*
 * Bean that holds the data source and database type string for the MyBatis side; BaseDAO opens its
 * script connections from getDataSource.
 */
package com.melritia.core.dam.ibatis;

import javax.sql.DataSource;

/**
 * MyBatis 一侧的数据访问工厂（Spring Bean）：所连接的数据源及其数据库类型
 */
public class DAMFactory {

	private DataSource dataSource;

	private String dbType;

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
}
