/*
 * Data access operations addressed by SQL map key or table name, each reporting failure as
 * DBException. Reads return one row or a list, optionally bounded by RowBounds, or stream rows to
 * a MyBatis ResultHandler. Writes return the number of affected rows.
 */
package com.melritia.core.dam;

import com.melritia.core.dam.exception.DBException;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 数据访问接口
 */
public interface IDam {

	/**
	 * Each string array holds the values of one row.
	 */
	void builkInsert(String tableName, List<String[]> paramList) throws DBException;

	@Deprecated
	void builkInsert(String sqlMapKey, InputStream inputStream) throws DBException;

	/**
	 * columns names the target columns for the rows read from the stream.
	 */
	void builkInsert(String tableName, String columns, InputStream inputStream) throws DBException;

	<T> T selectOne(String sqlMapKey, Object param) throws DBException;

	@SuppressWarnings("rawtypes")
	List selectList(String sqlMapKey, Object paramObject) throws DBException;

	@SuppressWarnings("rawtypes")
	List selectList(String sqlMapKey, Object paramObject, RowBounds rowBounds) throws DBException;

	void select(String sqlMapKey, Object paramObject, ResultHandler resultHandler) throws DBException;

	void select(String sqlMapKey, Object paramObject, RowBounds rowBounds, ResultHandler resultHandler) throws DBException;

	int insert(String sqlMapKey, Object paramObject) throws DBException;

	int update(String sqlMapKey, Object paramObject) throws DBException;

	int delete(String sqlMapKey, Object paramObject) throws DBException;

	int batchInsert(String sqlMapKey, Object paramObject) throws DBException;

	int batchDeleteByIds(String sqlMapKey, Object paramObject) throws DBException;

	void runScript(Reader reader) throws DBException;

	String getDBType() throws DBException;

	void setSqlMapperNameSpace(String sqlMapperNameSpace);

	/**
	 * The largest batch the implementation accepts; JdbcDaoTest expects larger batches to be
	 * refused.
	 */
	int getBatchInsertMaxSize();
}
