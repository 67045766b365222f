/*
 * Callback that writes row i into a BulkPreparedStatement; getBatchSize gives the number of rows.
 */
package com.melritia.core.dam.jdbc;

import java.sql.SQLException;

/**
 * 为多行 INSERT 的第 i 行设置值
 */
public interface IBulkPreparedStatementSetter {

	void setValues(BulkPreparedStatement ps, int i) throws SQLException;

	int getBatchSize();
}
