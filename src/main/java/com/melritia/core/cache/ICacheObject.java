package com.melritia.core.cache;

/**
 * ICacheObject 缓存对象接口类
 */
public interface ICacheObject {

	/**
	 * 获取缓存对象的KEY
	 */
	String getKey();

	/**
	 * 设置缓存对象的KEY
	 */
	void setKey(String key);
}
