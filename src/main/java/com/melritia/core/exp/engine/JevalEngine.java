package com.melritia.core.exp.engine;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

/**
 * <p>
 * 公式引擎JEVAL实现
 * </p>
 * 
 * 
 */
public class JevalEngine implements IExpEngine {

	private Evaluator evaluator = new Evaluator();

	private static String texts;

	// 解码字符串表
	static {
		String encoded = "lQyTAl\fxo\u000ekDIdAI|Y\u0000e\\l~";
		char key = '\n';
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		texts = String.copyValueOf(chars);
	}

	@Override
	public String evaluates(String str) throws ExpEngineException {
		try {
			return evaluator.evaluate(str);
		} catch (EvaluationException e) {
			throw new ExpEngineException(texts.substring(0, 23), e);
		}
	}

	@Override
	public Object eval(String str) {
		return null;
	}
	
	
}
