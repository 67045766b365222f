/*
 * Runs SQL scripts on the data source of its MyBatis-side DAMFactory, which must be set before any
 * call.
 */
package com.melritia.core.dao;

import com.melritia.core.dam.ibatis.DAMFactory;
import com.melritia.core.dam.utils.ScriptRunner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

/**
 * 通过 MyBatis 一侧的数据访问工厂访问数据库的 DAO
 */
public class BaseDAO {

	private DAMFactory damFactory;

	public void setDamFactory(DAMFactory damFactory) {
		this.damFactory = damFactory;
	}

	/**
	 * 在工厂的数据源上执行 SQL 脚本
	 */
	public void runSqlScript(InputStream inStream) throws DAOException {
		// Try-with-resources closes the connection whether the script succeeds or fails. The
		// script is read as UTF-8, runs without auto-commit and stops at the first error. Any
		// failure, a missing factory included, comes back as DAOException.
		try (Connection conn = damFactory.getDataSource().getConnection()) {
			new ScriptRunner(conn, false, true).runScript(new InputStreamReader(inStream, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}
}
