/*
 * Turns ehcache element events into IRemoteCacheListener callbacks: the element's key is used as
 * the listener type, and every listener registered under that type gets notifyChanged. A
 * remove-all event notifies listeners of all types.
 */
package com.melritia.core.cache.remotecache;

import java.util.Iterator;
import java.util.List;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

/**
 * 通过该监听器感知缓存数据的变化
 */
public class RemoteCacheTypeEventListener implements CacheEventListener {

	@Override
	public RemoteCacheTypeEventListener clone() throws CloneNotSupportedException {
		return (RemoteCacheTypeEventListener) super.clone();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void notifyElementEvicted(Ehcache cache, Element element) {
		// Keys must be Strings, otherwise the cast throws ClassCastException before any listener
		// runs.
		notifyListeners((String) element.getKey());
	}

	@Override
	public void notifyElementExpired(Ehcache cache, Element element) {
		notifyListeners((String) element.getKey());
	}

	@Override
	public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
		notifyListeners((String) element.getKey());
	}

	@Override
	public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
		notifyListeners((String) element.getKey());
	}

	@Override
	public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
		notifyListeners((String) element.getKey());
	}

	@Override
	public void notifyRemoveAll(Ehcache cache) {
		// A remove-all event has no single key, so every registered listener is notified once per
		// registration.
		List<IRemoteCacheListener> listeners = RemoteCacheManager.getInstance().getListeners();
		if (listeners == null) {
			return;
		}
		for (IRemoteCacheListener remoteCacheListener : listeners) {
			remoteCacheListener.notifyChanged();
		}
	}

	/**
	 * Method notifyListeners: 通知监听器
	 */
	private void notifyListeners(String type) {
		// A type with no registrations yields null and nothing is notified; the copy-on-write list
		// is iterated without holding the manager's lock.
		List<IRemoteCacheListener> listeners = RemoteCacheManager.getInstance().getListeners(type);
		if (listeners == null) {
			return;
		}
		for (IRemoteCacheListener remoteCacheListener : listeners) {
			remoteCacheListener.notifyChanged();
		}
	}

}
