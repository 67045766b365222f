/*
 * Exposes the pojo id as the cache key, so reading or setting the key reads or writes the same id
 * field inherited from AbsPojo.
 */
package com.melritia.core.cache;

import com.melritia.core.pojo.AbsPojo;

/**
 * 缓存对象的基类
 */
public abstract class AbsCacheObject extends AbsPojo implements ICacheObject {

	/**
	 * Field serialVersionUID: long
	 */
	private static final long serialVersionUID = 5475949211156186861L;

	/**
	 * @see com.melritia.core.cache.ICacheObject#getKey()
	 */
	@Override
	public String getKey() {
		return this.getId();
	}

	/**
	 * @see com.melritia.core.cache.ICacheObject#setKey(java.lang.String)
	 */
	@Override
	public void setKey(String key) {
		this.setId(key);
	}

}
