/*
 * Builds keys of the form prefix-suffix, where the suffix is 15 characters drawn from a 36-symbol
 * alphabet. Every issued key is remembered in a static map keyed by prefix, and a repeat triggers
 * a fresh draw; the method is class-synchronized, so concurrent callers take turns on that map.
 */
package com.melritia.core.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * <p>
 * Description:生成唯一的组合KEY,
 * 组合key值由两部分组成：第一部分为调用方给出的前缀，第二部分为随机生成的15位UID值，两部分以'-'连接
 * </p>
 */
public final class UUIDKeyGenerator {
	/** 自定义的字母表 */
	private static final char[] ALPHABET = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','1','2','3','4','5','6','7','8','9','0',};
	/** 按前缀记录已生成的KEY集合 */
	private static final Map<String,Set<String>> KEY_SETS = new HashMap<String,Set<String>>();
	/** 自定义字母表大小 */
	private static int ALPHABET_LENGTH = ALPHABET.length;
	
	private UUIDKeyGenerator(){}
	
	/**
	 * 
	 * 生成组合UID码KEY...
	 * @param pre 该UID值所需前缀, 如：HPP
	 * @return String
	 */
	public static synchronized String generatorKey(String pre){
		String key=null;
		// A null or empty prefix skips generation entirely and returns null.
		if(null!=pre&&pre.length()>0){
			key=pre+'-'+generateSuffix();
			Set<String> uidSet=null;
			if(KEY_SETS.containsKey(pre))
				uidSet = KEY_SETS.get(pre);
			else
				uidSet =new HashSet<String>();		
			// On a repeat the method recurses for a new key, and the recursive call records that
			// key itself.
			if(uidSet.contains(key))
				key = generatorKey(pre);
			else				
				uidSet.add(key);
			KEY_SETS.put(pre, uidSet);
		}
		return key;
	}
	/**
	 * 
	 * 生成随机的UID码...
	 * @return String
	 */
	private static String generateSuffix(){
		StringBuffer buffer = new StringBuffer();	
		appendRandomChars(buffer, 4);
		appendRandomChars(buffer, 4); 
		appendRandomChars(buffer, 4);
		// Four, four, four and three characters make the 15-character suffix.
		appendRandomChars(buffer, 3);	
		return buffer.toString();
	}
	/**
	 * 
	 * 随机字母生成器...
	 * @param buffer
	 * @param size 生成长度
	 */
	private static void appendRandomChars(StringBuffer buffer,int size){
		Random random   = new Random();
		for (int idx = 0; idx < size; ++idx) {
			int position = random.nextInt(1000) % ALPHABET_LENGTH;
			char c = ALPHABET[position];
			buffer.append(c);
		}
	}
}
