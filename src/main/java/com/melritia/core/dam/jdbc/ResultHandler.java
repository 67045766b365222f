/*
 * Query callback in two steps: setValues binds parameters before execution, and processResult
 * turns the whole result set into a list.
 */
package com.melritia.core.dam.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 设置查询参数并把结果集转换为对象
 */
public interface ResultHandler<T> {

	void setValues(PreparedStatement ps) throws SQLException;

	List<T> processResult(ResultSet rs) throws SQLException;
}
