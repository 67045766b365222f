/*
 * Supplies ehcache with listeners that forward cache changes to the listeners registered in
 * RemoteCacheManager.
 */
package com.melritia.core.cache.remotecache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * CacheEventListener的工厂
 */
public class RemoteCacheTypeEventFactory extends CacheEventListenerFactory {


	@SuppressWarnings("rawtypes")
	@Override
	public CacheEventListener createCacheEventListener(Properties properties) {
		// The properties are ignored; each call returns a new listener.
		return new RemoteCacheTypeEventListener();
	}

}
