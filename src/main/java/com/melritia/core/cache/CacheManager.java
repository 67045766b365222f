/*
 * Gives out the cache manager for a type: the remote manager runs init once, under the class lock,
 * before it is first returned, and the local manager is returned as it is.
 */
package com.melritia.core.cache;

import com.melritia.core.cache.ehcache.EhCacheManager;
import com.melritia.core.cache.remotecache.RemoteCacheManager;

/**
 * 缓存管理器：local 为进程内的 ehcache，remote 为 memcached
 */
public abstract class CacheManager<K, V> {

	public enum Type {
		local, remote
	}

	/**
	 * Static, so the remote init happens only once per class loading, however many callers ask for
	 * the remote manager.
	 */
	private static boolean remoteInitialized;

	protected CacheManager() {
	}

	public abstract void init();

	public abstract ICache<K, V> getCache(String type);

	/**
	 * 获取指定类型的缓存管理器
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized CacheManager getInstance(Type type) {
		if (type == Type.remote) {
			RemoteCacheManager manager = RemoteCacheManager.getInstance();
			if (!remoteInitialized) {
				manager.init();
				remoteInitialized = true;
			}
			return manager;
		}
		return EhCacheManager.getInstance();
	}
}
