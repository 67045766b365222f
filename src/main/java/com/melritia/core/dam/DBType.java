/*
 * Database kinds, matched without regard to case against configured type strings.
 */
package com.melritia.core.dam;

/**
 * 数据库类型
 */
public enum DBType {
	mysql, h2, oracle
}
