/*
 * Binds the parameters of a single statement; tests pass it as a lambda.
 */
package com.melritia.core.dam.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 为一条语句设置参数
 */
public interface PreparedStatementSetter {

	void setValues(PreparedStatement ps) throws SQLException;
}
