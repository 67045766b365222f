/*
 * Launchable whose start and stop only write an info line to the service logger and return true;
 * the launcher tests look for these lines in logs/Service/sys.log to see that each call ran.
 */
package com.melritia.core.management;

import com.melritia.core.logger.SystemLogger;

import java.util.Map;

/** Example Launchable for the README's start and stop commands: says in the log that it started or stopped. */
public class ExampleService implements Launchable {

	private static final SystemLogger logger = SystemLogger.getSystemLogger(ExampleService.class);

	@Override
	public boolean start(Map<String, String> parameter) {
		logger.info("ExampleService started");
		return true;
	}

	@Override
	public boolean stop(Map<String, String> parameter) {
		logger.info("ExampleService stopped");
		return true;
	}
}
