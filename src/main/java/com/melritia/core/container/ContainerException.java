/*
 * Signals failures from the service component container. It adds no state of its own; each
 * constructor passes its message, format arguments and wrapped cause straight to BaseException.
 */
package com.melritia.core.container;

import com.melritia.core.exception.BaseException;

/**
 * 服务组件异常
 * 
 * 
 *
 */
public class ContainerException extends BaseException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the class shape stays
	 * the same.
	 */
	private static final long serialVersionUID = -8183653717768610066L;

	public ContainerException() {
	}

	public ContainerException(String message) {
		super(message);
	}

	public ContainerException(String message, Object... object) {
		super(message, object);
	}

	public ContainerException(Throwable throwable) {
		super(throwable);
	}

	public ContainerException(Throwable throwable, String message) {
		super(throwable, message);
	}

	public ContainerException(Throwable throwable, String message, Object... args) {
		super(throwable, message, args);
	}

	public ContainerException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
