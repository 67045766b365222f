/*
 * Service extending AbsService. echo joins the configured name and the text with a colon, so
 * default:hi results when setName was never called. fail always throws a ServiceException that
 * carries the given code and arguments.
 */
package com.melritia.core.demo.service;

import com.melritia.core.service.AbsService;
import com.melritia.core.service.ServiceException;

/** Test service under the monitoring pointcuts: echoes, or throws an error-coded ServiceException. */
public class EchoService extends AbsService {

	private String name = "default";

	public void setName(String name) {
		this.name = name;
	}

	public String echo(String text) {
		return name + ":" + text;
	}

	public void fail(String code, Object... args) throws ServiceException {
		throw new ServiceException(code, args);
	}
}
