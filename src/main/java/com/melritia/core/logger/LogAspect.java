package com.melritia.core.logger;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * <p>
 * 日志切面类
 * </p>
 * 
 * 
 */
public class LogAspect {

	/**
	 * around方法 在调用对应的方法时，调用LogTraceManager的process方法输出日志信息
	 * 
	 * @param pjp
	 * @return
	 * @throws Throwable
	 */
	public Object myAroundAdvice(ProceedingJoinPoint pjp) throws Throwable {
		return LogTraceManager.getInstance().process(pjp);
	}
}
