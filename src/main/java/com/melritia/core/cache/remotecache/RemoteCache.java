/*
 * Adapts ICache to a remote client, passing the type string given at construction with writes,
 * removals and listings, while single and bulk lookups send only the keys.
 */
package com.melritia.core.cache.remotecache;

import com.melritia.core.cache.ICache;
import com.melritia.core.cache.ICacheObjectLoader;
import com.melritia.core.cache.remotecache.client.IRemoteCacheClient;
import com.melritia.core.pojo.AbsPojo;

import java.io.Serializable;
import java.util.Collection;

/**
 * 远程缓存客户端
 */
public class RemoteCache implements ICache<String, Serializable> {

	private IRemoteCacheClient client;

	private String type;

	public RemoteCache(IRemoteCacheClient client, String type) {
		this.type = type;
		this.client = client;
	}

	public Serializable get(String key) {
		return this.client.get(key);
	}

	public void put(String key, Serializable value) {
		this.client.set(this.type, key, value);
	}

	public Collection<String> getKeys() {
		return this.client.getKeys(this.type);
	}

	public void evict() {
	}

	public void remove(String key) {
		this.client.remove(this.type, key);
	}

	/**
	 * Counts by fetching the full key list, so cost grows with the number of keys; a null list
	 * counts as 0.
	 */
	public int getSize() {
		Collection<String> keys = getKeys();
		return keys == null ? 0 : keys.size();
	}

	/**
	 * A key whose lookup returns null, whether missing or mapped to null, reports false.
	 */
	public boolean isKeyInCache(String key) {
		return get(key) != null;
	}

	public Collection<Serializable> getAll() {
		return this.client.getAll(this.type);
	}

	public Collection<Serializable> get(Collection<String> keys) {
		return this.client.get(keys);
	}

	public void removeAll() {
		this.client.removeAll(this.type);
	}

	/**
	 * The loader is ignored, so misses are never loaded through this cache.
	 */
	public void setCacheLoader(ICacheObjectLoader<? extends AbsPojo> loader) {
	}

}
