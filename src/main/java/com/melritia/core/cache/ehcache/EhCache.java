package com.melritia.core.cache.ehcache;

import com.melritia.core.cache.ICache;
import com.melritia.core.cache.ICacheObjectLoader;
import com.melritia.core.dao.DAOException;
import com.melritia.core.logger.SystemLogger;
import com.melritia.core.pojo.AbsPojo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;
import net.sf.ehcache.event.CacheEventListener;

/**
 * Ehcache缓存器的具体实现
 */
public class EhCache implements ICache<String, Serializable> {

	private static final SystemLogger logger;

	/**
	 * 类加载时解码的文本，各处按区间截取使用
	 */
	private static final String messages;

	static {
		char[] chars = "LDq\u0018}TGgE`U4YUgr\u001axY\u0000gOxaF1\u001c4@IG?XEm@}X\u0000t[\u0002nA}X\u0000cCaLi\u0010\u007f\\JoMd(\u0010{_g6\u0011;\"UyK\nyTQl,H\u007fIZ\u0019<UP8QS2[taDMm@qsWr\u001a{]AiF8GgE`U4\u0013ixaTa{]EpyTH0CGtNKv\u0016pNAq(KkIdQ6j]AdMb]\u0000aL`\u0018{[yTA(GtRGe\\o.Hu]pmH>YA|}PD4XOoJa$Ppr]UsR\u0002v^{\"Na]xeV8".toCharArray();
		char p = '8';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= p;
			p = (char) (p + chars[i] & 62);
		}
		messages = String.copyValueOf(chars);
		logger = SystemLogger.getSystemLogger(EhCache.class);
	}

	private Cache cache;

	private boolean allLoaded = false;

	private ICacheObjectLoader<? extends AbsPojo> loader;

	public EhCache(Cache cache, ICacheObjectLoader<? extends AbsPojo> loader) {
		if (cache == null) {
			throw new IllegalArgumentException(messages.substring(0, 25));
		}

		this.cache = cache;
		if (loader == null) {
			this.loader = createNullLoader();
		} else {
			this.loader = loader;
		}
	}

	public void registerListener(CacheEventListener listener) {
		this.cache.getCacheEventNotificationService().registerListener(listener);
	}

	@Override
	public void evict() {
		ensureStarted(this.cache);
		this.cache.evictExpiredElements();
	}

	@Override
	public Serializable get(String key) {

		ensureStarted(this.cache);
		Element element = this.cache.get(key);
		if (element != null) {
			return element.getValue();
		}
		try {
			Serializable value = loader.loadCacheObject(key);
			if (value == null) {
				return null;
			}
			put(key, value);
			return value;
		} catch (DAOException ex) {
			logger.error(messages.substring(32, 66) + key + messages.substring(25, 32));
		}
		return null;
	}

	@Override
	public Collection<String> getKeys() {
		ensureStarted(this.cache);
		return this.cache.getKeys();
	}

	@Override
	public int getSize() {
		ensureStarted(this.cache);
		return this.cache.getSize();
	}

	@Override
	public void put(String key, Serializable value) {
		ensureStarted(this.cache);
		this.cache.put(new Element(key, value));
	}

	@Override
	public void remove(String key) {
		ensureStarted(this.cache);
		this.cache.remove(key);
		this.allLoaded = false;
	}

	@Override
	public void removeAll() {
		ensureStarted(this.cache);
		this.cache.removeAll();
		this.allLoaded = false;
	}

	@Override
	public boolean isKeyInCache(String key) {
		ensureStarted(this.cache);
		return this.cache.isKeyInCache(key);
	}

	/**
	 * 缓存已关闭时，通过反射重置其状态并重新初始化
	 */
	private synchronized void ensureStarted(Cache cache) {
		Status status = cache.getStatus();
		if (status == Status.STATUS_SHUTDOWN) {
			try {
				Field field = this.cache.getClass().getDeclaredField(messages.substring(114, 120));
				field.setAccessible(true);
				field.set(this.cache, Status.STATUS_UNINITIALISED);
				this.cache.initialise();
				this.allLoaded = false;
				if (logger.isDebugEnabled()) {
					logger.debug(messages.substring(107, 114) + this.cache.getName() + messages.substring(66, 107));
				}
			} catch (SecurityException ex) {
				logger.error(ex.getMessage(), ex);
			} catch (NoSuchFieldException ex) {
				logger.error(ex.getMessage(), ex);
			} catch (IllegalArgumentException ex) {
				logger.error(ex.getMessage(), ex);
			} catch (IllegalAccessException ex) {
				logger.error(ex.getMessage(), ex);
			}
		}
	}

	@Override
	public Collection<Serializable> getAll() {

		ensureStarted(this.cache);
		Collection<Serializable> rets = new ArrayList<Serializable>();

		if (allLoaded) {
			if (logger.isDebugEnabled()) {
				logger.debug(messages.substring(120, 145));
			}

			List keys = this.cache.getKeys();
			for (int i = 0, n = keys.size(); i < n; i++) {
				Element element = this.cache.get(keys.get(i));
				if (element != null) {
					rets.add(element.getValue());
				}
			}
			return rets;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(messages.substring(178, 210));
		}
		try {
			List allItems = this.loader.loadAllCacheObject();
			if (allItems != null) {
				this.cache.removeAll();
				for (Object object : allItems) {
					put(((AbsPojo) object).getId(), (Serializable) object);
				}
				rets.addAll(allItems);
			}
		} catch (DAOException ex) {
			logger.error(messages.substring(145, 178), ex);
			return rets;
		}
		this.allLoaded = (!this.allLoaded);
		return rets;

	}

	@Override
	public Collection<Serializable> get(Collection<String> keys) {
		ensureStarted(this.cache);
		ArrayList<Serializable> vals = new ArrayList<Serializable>();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			Element elem = this.cache.get(key);
			if (elem == null) {
				Serializable value = get(key);
				if (value != null) {
					put(key, value);
				}
				elem = this.cache.get(key);
			}
			vals.add(elem == null ? null : elem.getValue());
		}
		return vals;
	}

	private ICacheObjectLoader<? extends AbsPojo> createNullLoader() {
		return new ICacheObjectLoader<AbsPojo>() {

			public List loadAllCacheObject() throws DAOException {
				return null;
			}

			public AbsPojo loadCacheObject(String key) throws DAOException {
				return null;
			}
		};
	}

	@Override
	public void setCacheLoader(ICacheObjectLoader<? extends AbsPojo> loader) {
		if (loader == null) {
			return;
		}

		this.loader = loader;
	}

}
