/*
 * Callback for JDBC batches: setValues binds the parameters of batch entry i, and getBatchSize
 * gives the number of entries.
 */
package com.melritia.core.dam.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 为批量语句的第 i 条设置参数
 */
public interface BPreparedStatementSetter {

	void setValues(PreparedStatement ps, int i) throws SQLException;

	int getBatchSize();
}
