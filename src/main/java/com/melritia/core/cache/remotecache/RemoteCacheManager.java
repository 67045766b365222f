/*
 * Holds the single shared remote client and a per-type registry of change listeners. init must run
 * before getCache, because every RemoteCache is built around the client set at that moment; the
 * event listener reads the registry to fan out notifications.
 */
package com.melritia.core.cache.remotecache;

import com.melritia.core.cache.CacheManager;
import com.melritia.core.cache.ICache;
import com.melritia.core.cache.remotecache.client.IRemoteCacheClient;
import com.melritia.core.cache.remotecache.client.RemoteCacheImpl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RemoteCacheManager
 */
public class RemoteCacheManager extends CacheManager<String, Serializable> {

	private static Log log = LogFactory.getLog(RemoteCacheManager.class);

	private IRemoteCacheClient client;

	private final Map<String, List<IRemoteCacheListener>> listenersByType = new HashMap<>();

	private static RemoteCacheManager instance;

	public static synchronized RemoteCacheManager getInstance() {
		if (instance == null) {
			instance = new RemoteCacheManager();
		}

		return instance;
	}

	private RemoteCacheManager() {
	}

	@Override
	public void init() {
		try {
			// If the constructor throws IOException, the error is only logged and client keeps its
			// previous value.
			this.client = new RemoteCacheImpl();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public ICache<String, Serializable> getCache(String type) {
		return new RemoteCache(this.client, type);
	}

	/**
	 * Method registerListener: 为指定类型的缓存对象注册监听器
	 */
	public synchronized void registerListener(String type, IRemoteCacheListener listener) {
		List<IRemoteCacheListener> listeners = listenersByType.get(type);
		if (listeners == null) {
			// Copy-on-write lists let event threads iterate a list returned by getListeners(type)
			// after the lock is released, while registrations keep adding to it.
			listeners = new CopyOnWriteArrayList<>();
			listenersByType.put(type, listeners);
		}
		listeners.add(listener);
	}

	/**
	 * Method getListeners: 获取指定类型的缓存对象监听器
	 */
	public synchronized List<IRemoteCacheListener> getListeners(String type) {
		// Returns the live list, or null when no listener was ever registered for this type.
		return listenersByType.get(type);
	}

	/**
	 * Method getListeners: 获取所有的缓存对象监听器
	 */
	public synchronized List<IRemoteCacheListener> getListeners() {
		// Flattens every type's listeners into a new list, never null; a listener registered under
		// two types appears twice.
		List<IRemoteCacheListener> list = new ArrayList<IRemoteCacheListener>();
		for (Iterator<List<IRemoteCacheListener>> iterator = listenersByType.values().iterator(); iterator.hasNext();) {
			List<IRemoteCacheListener> items = iterator.next();
			list.addAll(items);
		}
		return list;
	}

}
