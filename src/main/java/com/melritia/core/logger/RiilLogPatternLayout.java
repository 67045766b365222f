package com.melritia.core.logger;

import com.melritia.core.utils.LogTraceThreadLocal;

import java.util.Map;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class RiilLogPatternLayout extends PatternLayout {

	private static String texts;

	// 解码字符串表
	static {
		String encoded = "\u0006k]DqTA\\tvS{^WB*\u0007;\"";
		char key = '&';
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		texts = String.copyValueOf(chars);
	}

	@Override
	public String format(LoggingEvent event) {

		Object traceDatas = LogTraceThreadLocal.get();
		if (traceDatas != null) {
			StringBuffer logmsg = new StringBuffer(super.format(event));
			// 将跟踪信息插入到标记位置之后
			int pos = logmsg.indexOf(texts.substring(15, 19));
			@SuppressWarnings("unchecked")
			Map<String, Object> tdatas = (Map<String, Object>) LogTraceThreadLocal.get();
			String firstValue = (String) tdatas.get(texts.substring(7, 15));
			String secondValue = (String) tdatas.get(texts.substring(1, 7));

			StringBuffer sb = new StringBuffer();
			sb.append(firstValue).append(texts.substring(0, 1)).append(secondValue).append(texts.substring(0, 1));
			logmsg.insert(pos + 4, sb.toString());
			return logmsg.toString();
		} else {
			return "";
		}
	}

}
