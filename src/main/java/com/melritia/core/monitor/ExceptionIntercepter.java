/*
 * An aspect that logs each ServiceException thrown out of an IService subtype's methods. If the
 * exception has both an error code and arguments, the text comes from the Spring message source in
 * the US locale and is logged after the code. Otherwise the exception's own message is logged.
 */
package com.melritia.core.monitor;

import com.melritia.core.logger.SystemLogger;
import com.melritia.core.logger.SystemLoggerType;
import com.melritia.core.service.ServiceException;

import java.util.Locale;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;

@Aspect
public class ExceptionIntercepter {
	// Decoded string table; must be initialized before the logger uses it
	private static String strings;
	static {
		String encoded = "(IhkO~J[uf";
		char[] chars = encoded.toCharArray();
		char key = 18;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
			// The next key is the previous key plus the decoded char, masked with 62, so the key
			// stays an even value from 0 to 62.
			key = (char) ((char) ((char) (key + chars[i]) & 62));
		}
		strings = String.copyValueOf(chars);
	}

	/**
	 * The table's first char is kept apart as the separator; the remaining nine chars name the
	 * logger.
	 */
	private static final SystemLogger logger = SystemLogger.getSystemLogger(ExceptionIntercepter.class, strings.substring(1, 10), SystemLoggerType.Exception);

	@Autowired
	private ResourceBundleMessageSource messageSource;

	@AfterThrowing(pointcut = "execution(* com.melritia.core.service.IService+.*(..)))", throwing = "ex")
	public void serviceMethodExceptionThrows(ServiceException ex) {
        // Both checks must pass before getMessage is called; a code without arguments falls back
        // to the raw message.
        if (ex.getErrorCode() != null && ex.getErrorArguments() != null) {
			String msg = messageSource.getMessage(ex.getErrorCode(), ex.getErrorArguments(), Locale.US);
			logger.error(ex.getErrorCode() + strings.substring(0, 1) + msg);
		} else
			logger.error(ex.getErroMessage());
    }
}
