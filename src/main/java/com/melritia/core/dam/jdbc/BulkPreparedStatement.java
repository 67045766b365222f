/*
 * Collects the rows of one multi-row INSERT as literal SQL text rather than bound parameters. For
 * each row the caller calls startStatementSetting, then the set methods, then endStatementSetting,
 * which appends the row and a comma. The last row must end with finishStatementSetting instead, so
 * that no comma trails. For example, rows a,1 and b,2 give ('a',1),('b',2) from getBulkSql, ready
 * to follow VALUES.
 */
package com.melritia.core.dam.jdbc;

import com.melritia.core.dam.DBType;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录多行 INSERT 的每一行，每次语句设置为一行，getBulkSql 返回 VALUES 之后的
 * (...),(...) 文本；值写成字面量：单引号写两次，反斜杠只在 MySQL 上转义（H2 中它不是转义符）。
 */
public class BulkPreparedStatement {

	private final StringBuilder bulkSql = new StringBuilder();

	private final List<String> row = new ArrayList<String>();

	/**
	 * SimpleDateFormat is not thread-safe, so each instance must stay on one thread.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final boolean backslashEscapes;

	public BulkPreparedStatement(String dbType) {
		// A null or unknown type string turns backslash doubling off.
		this.backslashEscapes = DBType.mysql.name().equalsIgnoreCase(dbType);
	}

	public void startStatementSetting() {
		// Clears only the current row; text already appended stays in bulkSql.
		row.clear();
	}

	public void endStatementSetting() {
		appendRow();
		bulkSql.append(',');
	}

	public void finishStatementSetting() {
		appendRow();
	}

	public String getBulkSql() {
		return bulkSql.toString();
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		setObject(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		setObject(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		setObject(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		setObject(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		if (parameterIndex < 1) {
			throw new SQLException("parameter index out of range: " + parameterIndex);
		}
		// Positions not yet set are padded with NULL, so setting index 3 first gives
		// NULL,NULL,value. Setting an index twice keeps the last value.
		while (row.size() < parameterIndex) {
			row.add("NULL");
		}
		row.set(parameterIndex - 1, literal(x));
	}

	private void appendRow() {
		bulkSql.append('(').append(String.join(",", row)).append(')');
	}

	private String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return String.valueOf(value);
		}
		if (value instanceof java.util.Date) {
			return '\'' + dateFormat.format(value) + '\'';
		}
		// Quotes are doubled first: O'Brien becomes 'O''Brien', and on MySQL back\slash becomes
		// 'back\\slash'.
		String text = value.toString().replace("'", "''");
		return '\'' + (backslashEscapes ? text.replace("\\", "\\\\") : text) + '\'';
	}
}
