/*
 * Static string helpers that join a map's integer set into text, build setter names, turn
 * separator-split hex fields into decimal text, and test for empty or all-digit input. Several
 * results use fixed pieces of a character table that the static block builds once when the class
 * loads.
 */
package com.melritia.core.utils.string;

import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

public final class StringUtil
{

	private static String data;


	static {
		// decode the embedded string table
		final char[] chars = ">MU`&".toCharArray();
		char key = '\u001e';
		// Each key depends on the previous decoded character, so the table must be decoded in
		// order from index 0.
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		data = String.copyValueOf(chars);
	}

	/**
	 * 把set转换成String
	 *
	 * @param map
	 * @param key
	 * @return
	 */
	public static String setToStr(Map<String, TreeSet<Integer>> map, String key)
	{
		// This is returned as is when the key has no set or its set is empty.
		String str = data.substring(0, 0);

		TreeSet<Integer> ports = map.get(key);

		if (ports != null && !ports.isEmpty())
		{
			str = ports.toString();
		
			// TreeSet.toString lists the values in ascending order inside brackets, such as "[22,
			// 80]". The brackets are cut off, and every occurrence of the table's first character
			// is removed.
			str = str.substring(1, str.length() - 1).replace(data.substring(0, 1), data.substring(0, 0));
		}
		return str;
	}

	/**
	 * 是否为空字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}


	/**
	 * 属性的setter方法
	 * 
	 * @param field
	 * @return
	 */
	public static String createSetterMethod(String field)
	{
		return data.substring(1, 4) + capitalize(field);
	}

	private static String capitalize(String str)
	{
		// An empty string throws here because substring(0, 1) needs one character.
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	/**
	 * 格式化16进制数转IP值
	 * 
	 * @param hexIp
	 * @param separator
	 * @return
	 */
	public static String hexStrToIp(String hexIp, String separator)
	{
		if (hexIp == null)
		{
			return null;
		}

		String[] tmps = null;

		// When the separator is absent, the whole input is treated as one hex field.
		if (hexIp.indexOf(separator) >= 0)
		{
			// Pattern.quote makes the separator match literally, so "." or "|" are not read as
			// regex.
			tmps = hexIp.split(Pattern.quote(separator));
		}
		else
		{
			tmps = new String[]
			{ hexIp };
		}

		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < tmps.length; i++)
		{
			// With separator ":", the input "c0:a8" gives 192 and 168, joined by the table's fifth
			// character. A field that is not hex throws NumberFormatException.
			buff.append(Integer.parseInt(tmps[i], 16));
			if (i < tmps.length - 1)
			{
				buff.append(data.substring(4, 5));
			}
		}

		return buff.toString();
	}

	/**
	 * 判断字符串是否是数字
	 */
	public static boolean isNumeric(CharSequence cs)
	{
		if (cs == null || cs.length() == 0)
			return false;
		int sz = cs.length();
		for (int i = 0; i < sz; i++)
		{
			// Character.isDigit also accepts non-ASCII Unicode digits, while a sign or a decimal
			// point gives false.
			if (Character.isDigit(cs.charAt(i)) == false)
			{
				return false;
			}
		}
		return true;
	}


}
