/*
 * Loads a properties file through the context class loader and copies two keys into public static
 * fields that other code reads directly. init replaces both values on every call. Calling it again
 * therefore switches the environment, as ServerMockerTest does between servers.
 */
package com.melritia.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器运行环境：服务器类型与日志目录，由 init 读取的属性文件设置。
 * 初始化时不得使用 SystemLogger，SystemLogger 的静态初始化会读取本类的日志目录。
 */
public final class ServerEnvUtil {

	/** 服务器类型 */
	public static String RIIL_SERVER_TYPE;

	/** 日志目录 */
	public static String RIIL_LOG_PATH;

	private static final ServerEnvUtil INSTANCE = new ServerEnvUtil();

	private ServerEnvUtil() {
	}

	public static ServerEnvUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 读取类路径上的属性文件，设置服务器类型和日志目录
	 * 
	 * @param config 属性文件的类路径
	 */
	public synchronized void init(String config) {
		Properties properties = new Properties();
		// A missing or unreadable file throws IllegalArgumentException before either field is
		// touched.
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(config)) {
			if (in == null) {
				throw new IllegalArgumentException("server environment config not found: " + config);
			}
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("server environment config unreadable: " + config, e);
		}
		// A key absent from the file sets its field to null.
		RIIL_SERVER_TYPE = properties.getProperty("server.type");
		RIIL_LOG_PATH = properties.getProperty("log.path");
	}
}
