/*
 * Gives one IDam per DataSource name. Each is built on first request from the data source and type
 * configured under that name, then kept in a concurrent map. A name with no configured data
 * source, or no map set at all, fails with DBException. A missing type is passed to DamImpl as
 * null.
 */
package com.melritia.core.dam.jdbc;

import com.melritia.core.dam.DataSource;
import com.melritia.core.dam.IDam;
import com.melritia.core.dam.exception.DBException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JDBC 数据访问工厂（Spring Bean）：按数据源名称给出 DamImpl，
 * 数据源与数据库类型在配置中按名称给出。
 */
public class DAMFactory {

	private Map<String, javax.sql.DataSource> dataSources;

	private Map<String, String> dbTypes;

	/**
	 * Keyed by the enum; an entry stays for the factory's lifetime, so later setter calls don't
	 * change objects already built.
	 */
	private final Map<DataSource, IDam> dams = new ConcurrentHashMap<DataSource, IDam>();

	public void setDataSources(Map<String, javax.sql.DataSource> dataSources) {
		this.dataSources = dataSources;
	}

	public void setDbTypes(Map<String, String> dbTypes) {
		this.dbTypes = dbTypes;
	}

	public IDam getDAM(DataSource dataSource) throws DBException {
		IDam dam = dams.get(dataSource);
		if (dam == null) {
			javax.sql.DataSource ds = dataSources == null ? null : dataSources.get(dataSource.name());
			if (ds == null) {
				throw new DBException("no data source configured for " + dataSource);
			}
			dam = new DamImpl(ds, dbTypes == null ? null : dbTypes.get(dataSource.name()));
			dams.put(dataSource, dam);
		}
		return dam;
	}
}
