package com.melritia.core.cache;

import com.melritia.core.pojo.AbsPojo;

import java.util.Collection;

/**
 * cache 缓存接口
 */
public interface ICache<K, V> {

	/**
	 * 获取缓存中key=k的值
	 */
	V get(K key);

	/**
	 * 获取缓存中多个key对应的值
	 */
	Collection<V> get(Collection<K> keys);

	/**
	 * 向缓存中存入键值对
	 */
	void put(K key, V value);

	/**
	 * 获取缓存中所有的key
	 */
	@SuppressWarnings("rawtypes")
	Collection<K> getKeys();

	/**
	 * 清除过期数据
	 */
	void evict();

	/**
	 * 根据key移除某个缓存
	 */
	void remove(K key);

	/**
	 * 移除缓存中所有的元素
	 */
	void removeAll();

	/**
	 * 获取缓存器中元素的个数
	 */
	int getSize();

	/**
	 * 判断某一个key 值是否在缓存中
	 */
	boolean isKeyInCache(K key);

	/**
	 * 返回缓存中所有的value
	 */
	@SuppressWarnings("rawtypes")
	Collection<V> getAll();

	/**
	 * 设置缓存的对象加载器
	 * 
	 * @param loader 加载器
	 */
	void setCacheLoader(ICacheObjectLoader<? extends AbsPojo> loader);

}
