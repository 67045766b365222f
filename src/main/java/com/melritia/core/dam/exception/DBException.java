/*
 * Data access failure that carries a message, a cause or both, passed straight to BaseException.
 */
package com.melritia.core.dam.exception;

import com.melritia.core.exception.BaseException;

/**
 * 数据访问异常
 */
public class DBException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DBException(String msg) {
		super(msg);
	}

	public DBException(Throwable ex) {
		super(ex);
	}

	public DBException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
