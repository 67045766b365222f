package com.melritia.core.exp.engine;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlEngine;

/**
 * <p>
 * 公式引擎JEXL实现
 * </p>
 * 
 * 
 */
public class JexlExpEngine implements IExpEngine {

	private JexlEngine engine = new JexlEngine();

	private static String texts;

	// 解码字符串表
	static {
		String encoded = "w@M`MMxeW>mdv_pk\u001b:SQ4ZMd$WczJEj~[F&Dq T|Y\u0000JOVj\u0012wXCc\\E>\u001ekaa\bmZCn\u0006E\\ngXC#\u0012|oY";
		char key = '\u0012';
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		texts = String.copyValueOf(chars);
	}

	@Override
	@Deprecated
	public String evaluates(String str) throws ExpEngineException {
		throw new ExpEngineException(texts.substring(0, 75), new Exception());
	}

	@Override
	public Object eval(String str) {
		try {
			Expression expression = engine.createExpression(str);
			return expression.evaluate(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
