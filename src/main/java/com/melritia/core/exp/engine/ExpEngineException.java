/*
 * Checked exception for formula engine failures. Each constructor forwards to the BaseException
 * constructor of the same shape, so a string argument is treated as an error-text key and resolved
 * through ServiceContainer, except in the (String, Throwable) form, which keeps the message as
 * given.
 */
package com.melritia.core.exp.engine;

import com.melritia.core.exception.BaseException;

/**
 * <p>
 * 公式引擎异常
 * </p>
 * 
 * 
 */
public class ExpEngineException extends BaseException {

	private static final long serialVersionUID = -8554492918427086199L;

	public ExpEngineException() {
		super();
	}

	public ExpEngineException(String message) {
		super(message);
	}

	public ExpEngineException(String message, Object[] args) {
		super(message, args);
	}

	public ExpEngineException(Throwable e) {
		super(e);
	}

	public ExpEngineException(Throwable e, String message) {
		super(e, message);
	}

	public ExpEngineException(Throwable e, String message, Object[] args) {
		super(e, message, args);
	}

	public ExpEngineException(String message, Throwable cause) {
		super(message, cause);
	}
}
