/*
 * Read-through lookup: the subclass's getType picks the manager, the caller's type string picks
 * the cache in it, and createValue supplies a missing value.
 */
package com.melritia.core.cache;

import java.io.Serializable;

/**
 * 抽象的缓存访问器，它定义了缓存的访问规范，但将业务处理交给子类实现。
 */
public abstract class CacheAccessor<K extends Serializable, V extends Serializable> {

	/**
	 * 根据key从缓存中检索对象，如果缓存中不存在，则通过createValue加载，并存入缓存
	 */
	public V get(String type, K key) {
		CacheManager<K, V> mgr = CacheManager.getInstance(this.getType());
		ICache<K, V> cache = mgr.getCache(type);
		V value = cache.get(key);
		if (value == null) {
			value = createValue();	// 如果缓存中无此对象，则加载该对象
		}
		// Any non-null result is stored, including a value just found in the cache; a null from
		// createValue is returned without caching.
		if (value != null) {
			cache.put(key, value);// 将对象存入缓存
		}
		return value;
	}

	/**
	 * Method getType: 获取缓存管理器的类型
	 */
	public abstract CacheManager.Type getType();

	/**
	 * Method createValue: 如果缓存中未检索到对象，则调用本方法加载对象
	 */
	public abstract V createValue();

}
