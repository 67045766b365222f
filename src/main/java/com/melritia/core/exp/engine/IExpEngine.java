/*
 * Contract for evaluating a formula string to a String or Object result.
 */
package com.melritia.core.exp.engine;

/**
 * <p>
 * 公式引擎接口
 * </p>
 * 
 * 
 */
public interface IExpEngine {

	/** 公式计算 */
	@Deprecated
	String evaluates(String str) throws ExpEngineException;

	Object eval(String str);

}
