/*
 * Data source names; name() is the key the JDBC factory looks up in its configured maps.
 */
package com.melritia.core.dam;

/**
 * 数据源名称
 */
public enum DataSource {
	none, product, memory, test
}
