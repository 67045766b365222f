package com.melritia.core.cache.remotecache;

/**
 * Interface IRemoteCacheListener
 */
public interface IRemoteCacheListener {

	/**
	 * Method notifyChanged: 当缓存发生变化时的回调方法
	 */
	void notifyChanged();

}
