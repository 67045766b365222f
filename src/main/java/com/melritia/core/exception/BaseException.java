/*
 * Checked exception whose message comes from an error-text key resolved through ServiceContainer.
 * The keyed constructors look the text up once for the stored message and keep the key and
 * arguments. getErroMessage looks the text up again each time it is read, and getLocalizedMessage
 * falls back to the raw key when the lookup gives nothing.
 */
package com.melritia.core.exception;

import com.melritia.core.container.ServiceContainer;

/**
 * <b>BaseException.java 的实现描述：BaseException 异常类</b>
 * 
 * 
 */
public class BaseException extends Exception  {

	private static final long serialVersionUID = -7691573628210698549L;

	private String            m_errorCode;
	private Object[]          m_args;

	public BaseException() {
		super();
	}

	public BaseException(String errorTxtKey) {
		// Concatenating with "" turns a null lookup result into the text "null" rather than a null
		// message.
		super("" + getErrorMessage(errorTxtKey));
		m_errorCode = errorTxtKey;
	}

	public BaseException(String errorTxtKey, Object... args) {
		super("" + getErrorMessage(errorTxtKey, args));
		m_errorCode = errorTxtKey;
		m_args = args;
	}

	public BaseException(Throwable e) {
		super(e);
	}

	public BaseException(Throwable e, String errorTxtKey) {
		super("" + getErrorMessage(errorTxtKey), e);
		m_errorCode = errorTxtKey;
	}

	public BaseException(Throwable e, String errorTxtKey, Object... args) {
		super("" + getErrorMessage(errorTxtKey, args), e);
		m_errorCode = errorTxtKey;
		m_args = args;
	}

	public BaseException(String message, Throwable cause) {
	    super(message, cause);
	}

	@Override
	public String getLocalizedMessage() {
		String errorMessage = getErroMessage();
		if (errorMessage == null) {
			errorMessage = m_errorCode;
		}
		return errorMessage;
	}

	public String getErroMessage() {
		// 异常信息的多语言化
		if (null != m_errorCode && m_errorCode.length() > 0) {
			// The key is looked up again on every call, so the text follows the container's
			// current error texts rather than the one captured at construction.
			return getErrorMessage(m_errorCode, m_args);
		} else {
			return super.getMessage();
		}
	}

	protected static String getErrorMessage(String errorCodeTxt,
			Object... errorPars) {
		return ServiceContainer.getInstance().getErrorText(errorCodeTxt, errorPars);
	}

	protected static String getErrorMessage(String errorCode) {
		return ServiceContainer.getInstance().getErrorText(errorCode);
	}

	public String getErrorCode() {
		return m_errorCode;
	}

	public Object[] getErrorArguments() {
		return m_args;
	}
}
