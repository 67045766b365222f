/*
 * Wraps each named ehcache cache in an EhCache and keeps one wrapper per name in a map that the
 * instance lock guards. The singleton's constructor runs init, which takes ehcache's shared
 * manager. On a miss, getCache renews that manager if it is no longer alive, adds a cache with
 * default settings for an unknown name, and stores the wrapper, so later calls with the same name
 * get the same object.
 */
package com.melritia.core.cache.ehcache;

import com.melritia.core.cache.CacheManager;
import com.melritia.core.cache.ICache;

import java.io.Serializable;
import java.util.Map;
import java.util.HashMap;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Status;

/**
 * 进程内缓存管理器：每个名称对应 ehcache 的一个缓存（不存在时按默认配置创建），包装为 EhCache
 */
public class EhCacheManager extends CacheManager<String, Serializable> {

	private static final EhCacheManager INSTANCE = new EhCacheManager();

	private net.sf.ehcache.CacheManager manager;

	private final Map<String, EhCache> caches = new HashMap<String, EhCache>();

	private EhCacheManager() {
		init();
	}

	public static EhCacheManager getInstance() {
		return INSTANCE;
	}

	@Override
	public void init() {
		manager = net.sf.ehcache.CacheManager.create();
	}

	@Override
	public synchronized ICache<String, Serializable> getCache(String type) {
		EhCache cache = caches.get(type);
		if (cache == null) {
			// The status check runs only on a miss: a name already in the map is returned without
			// looking at the manager.
			if (manager.getStatus() != Status.STATUS_ALIVE) {
				init();
			}
			if (!manager.cacheExists(type)) {
				manager.addCache(type);
			}
			Cache ehcache = manager.getCache(type);
			cache = new EhCache(ehcache, null);
			caches.put(type, cache);
		}
		return cache;
	}
}
