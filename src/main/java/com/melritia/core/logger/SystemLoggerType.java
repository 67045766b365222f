/*
 * Log kinds; ContainerTest reads logs in folders named Performance and Exception.
 */
package com.melritia.core.logger;

/**
 * 日志类型，每种类型写入日志目录下同名的子目录
 */
public enum SystemLoggerType {
	Service, DB, Performance, Exception, Test
}
