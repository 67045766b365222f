/*
 * Runs an SQL script on one connection through MyBatis' ScriptRunner, with the commit and
 * stop-on-error settings fixed at construction. MyBatis reports script failures as unchecked
 * RuntimeSqlException, and runScript rethrows them as checked SQLException with the same message
 * and cause.
 */
package com.melritia.core.dam.utils;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.jdbc.RuntimeSqlException;

/**
 * 在一个连接上执行 SQL 脚本，交由 MyBatis 的 ScriptRunner 执行
 */
public class ScriptRunner {

	private final org.apache.ibatis.jdbc.ScriptRunner runner;

	/**
	 * The connection is not closed here; it stays the caller's to close.
	 */
	public ScriptRunner(Connection connection, boolean autoCommit, boolean stopOnError) {
		runner = new org.apache.ibatis.jdbc.ScriptRunner(connection);
		runner.setAutoCommit(autoCommit);
		runner.setStopOnError(stopOnError);
	}

	public void runScript(Reader reader) throws IOException, SQLException {
		try {
			runner.runScript(reader);
		} catch (RuntimeSqlException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}
}
