package com.melritia.core.service;

import com.melritia.core.exception.BaseException;
import com.melritia.core.logger.SystemLogger;

/**
 * 服务异常.
 * 
 *
 */
public class ServiceException extends BaseException {
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -6941307107078135759L;

	private static final SystemLogger LOGGER = SystemLogger
			.getSystemLogger(ServiceException.class);

	public ServiceException() {
		super();
	}

	/**
	 * 通过消息文本构造服务异常.
	 *
	 * @param pMessage
	 *            错误文本.
	 */
	public ServiceException(final String pMessage) {
		super(pMessage);
	}

	/**
	 * 通过消息元构造服务异常.
	 *
	 * @param pKey
	 *            错误码.
	 * @param pArgs
	 *            参数.
	 */
	public ServiceException(final String pKey, final Object... pArgs) {
		super(pKey, pArgs);
	}

	/**
	 * 通过异常对象构造服务异常.
	 *
	 * @param pThrowable
	 *            异常对象.
	 */
	public ServiceException(final Throwable pThrowable) {
		super(pThrowable);
		LOGGER.error(null, pThrowable);
	}

	/**
	 * 通过异常对象和错误文本构造服务异常.
	 *
	 * @param pThrowable
	 *            异常对象.
	 * @param pMessage
	 *            错误文本.
	 */
	public ServiceException(final Throwable pThrowable, final String pMessage) {
		super(pThrowable, pMessage);
	}

	/**
	 * 通过异常对象和消息元构造服务异常.
	 *
	 * @param pThrowable
	 *            异常对象.
	 * @param pKey
	 *            错误码.
	 * @param pArgs
	 *            参数.
	 */
	public ServiceException(final Throwable pThrowable, final String pKey, final Object... pArgs) {
		super(pThrowable, pKey, pArgs);
	}

	/**
	 * 通过错误文本和异常对象构造服务异常.
	 *
	 * @param pMessage
	 *            错误文本.
	 * @param pThrowable
	 *            异常对象.
	 */
	public ServiceException(final String pMessage,final Throwable pThrowable) {
		super(pMessage,pThrowable);
	}

	
}
