/*
 * Marks failed system assertions, passing the message and arguments unchanged to ServiceException
 * and adding nothing else.
 */
package com.melritia.core.exception;

import com.melritia.core.service.ServiceException;

/**
 * <p>系统断言使用的错误信息类</p>
 *
 */
public class AssertException extends ServiceException {

	private static final long serialVersionUID = 5136626069931455789L;

	/**
	 * <p>常用构造方法</p>
	 */
	public AssertException(String message, Object... args) {
		super(message, args);
	}}
