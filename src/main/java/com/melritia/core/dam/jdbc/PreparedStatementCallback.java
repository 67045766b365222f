/*
 * Work run on a statement the caller has already prepared; its SQLException passes to the caller.
 */
package com.melritia.core.dam.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 在已创建的语句上执行操作
 */
public interface PreparedStatementCallback<T> {

	T doInPreparedStatement(PreparedStatement ps) throws SQLException;
}
