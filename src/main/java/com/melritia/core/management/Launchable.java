/*
 * Service contract: start and stop take string-keyed parameters and return boolean results.
 */
package com.melritia.core.management;

import java.util.Map;

public interface Launchable {
	boolean start(Map<String, String> parameter) throws Exception;

	boolean stop(Map<String, String> parameter) throws Exception;
}
