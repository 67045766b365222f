/*
 * Makes log4j create SystemLogger instances, so loggers obtained through this factory can be cast
 * to SystemLogger.
 */
package com.melritia.core.logger;

import org.apache.log4j.spi.LoggerFactory;

/**
 * 系统日志工厂类
 */
public class SystemLoggerFactory implements LoggerFactory {

	@Override
	public SystemLogger makeNewLoggerInstance(String name) {
		// The log name stays null here; a non-null log name later marks the logger as already in
		// use.
		return new SystemLogger(name);
	}

}
