package com.melritia.core.monitor;

import com.melritia.core.logger.SystemLogger;
import com.melritia.core.logger.SystemLoggerType;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MethodIntercepter {
	// Decoded string table; must be initialized before the logger uses it
	private static String strings;
	static {
		String encoded = "$Ic\"PuZ\u0002OkFNaX\u0000 \u0000w_jz\u001a{HKgkWxp\u0018KO|v_}eiU``_zV\u007fSC|g";
		char[] chars = encoded.toCharArray();
		char key = 4;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
			key = (char) ((char) ((char) (key + chars[i]) & 62));
		}
		strings = String.copyValueOf(chars);
	}

	private static final SystemLogger logger = SystemLogger.getSystemLogger(MethodIntercepter.class, strings.substring(31, 50), SystemLoggerType.Performance);

	@Around("execution(* com.melritia.core.*.service.*.*(..)) || execution(* com.melritia.*.service.*.*(..))")
	public Object serviceMethodInterceptor(ProceedingJoinPoint joinpoint) throws Throwable {
		final long startTime = System.currentTimeMillis();
		logArguments(joinpoint);

		Object returnValue = joinpoint.proceed();

		if (logger.isDebugEnabled())
			logger.debug(strings.substring(8, 15) + joinpoint.getSignature().toShortString() + strings.substring(3, 8) + (System.currentTimeMillis() - startTime) + strings.substring(0, 3));
		return returnValue;
	}

	private void logArguments(ProceedingJoinPoint joinpoint) {
		if (logger.isDebugEnabled()) {
			logger.debug(joinpoint.getSignature().toLongString());
			for (Object object : joinpoint.getArgs())
				logger.debug(strings.substring(15, 31) + object);
		}
	}
}
