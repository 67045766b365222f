/*
 * Base for MyBatis result handlers that need the type of the database the rows came from; the type
 * stays null until setDbType is called before the select.
 */
package com.melritia.core.dam.ibatis;

import com.melritia.core.dam.DBType;

import org.apache.ibatis.session.ResultHandler;

/**
 * MyBatis 结果处理器的基类，带有结果所来自的数据库类型
 */
@SuppressWarnings("rawtypes")
public abstract class DAMResultHandler implements ResultHandler {

	private DBType dbType;

	public DBType getDbType() {
		return dbType;
	}

	public void setDbType(DBType dbType) {
		this.dbType = dbType;
	}
}
