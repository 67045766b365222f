/*
 * Tests the local cache from end to end. It covers loading through an ICacheObjectLoader on
 * misses, put, remove and sizes, and getAll with a failing and then a working bulk load. It also
 * covers a shutdown of ehcache's manager and CacheAccessor creating values. Loader's counters show
 * each time the cache went to the loader.
 */
package com.melritia.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritia.core.dao.DAOException;
import com.melritia.core.pojo.NamedPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The local cache through CacheManager.getInstance(Type.local). */
public class LocalCacheTest {

	/**
	 * Counts single and bulk loads; failNext makes only the next bulk load throw. Only keys
	 * starting with a are found.
	 */
	static class Loader implements ICacheObjectLoader<NamedPojo> {
		int loads;
		int loadAlls;
		boolean failNext;

		public List<NamedPojo> loadAllCacheObject() throws DAOException {
			if (failNext) {
				failNext = false;
				throw new DAOException("store down");
			}
			loadAlls++;
			return new ArrayList<NamedPojo>(Arrays.asList(new NamedPojo("x1", null), new NamedPojo("x2", null), new NamedPojo("x3", null)));
		}

		public NamedPojo loadCacheObject(String key) {
			loads++;
			return key.startsWith("a") ? new NamedPojo(key, null) : null;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void localCacheLoadsKeepsAndRestarts() {
		ICache<String, Serializable> cache = CacheManager.getInstance(CacheManager.Type.local).getCache("items");
		Loader loader = new Loader();
		cache.setCacheLoader(loader);

		assertEquals("a1", ((NamedPojo) cache.get("a1")).getId());
		assertEquals("a1", ((NamedPojo) cache.get("a1")).getId());
		// The second get is served from the cache, so a1 is loaded once.
		assertEquals(1, loader.loads);
		assertNull(cache.get("zz"));
		cache.get(Arrays.asList("zz"));
		assertNull(cache.get("zz"));
		// a1 once, then zz by get, by the list get and by get again, giving 4: keys the loader
		// doesn't find are not remembered.
		assertEquals("a key the loader did not find is asked for again", 4, loader.loads);
		cache.put("b", new NamedPojo("b", null));
		assertEquals(2, cache.get(Arrays.asList("a1", "b")).size());
		assertTrue(cache.getKeys().containsAll(Arrays.asList("a1", "b")));
		// a1 and b; zz was never stored.
		assertEquals(2, cache.getSize());
		cache.remove("b");
		assertEquals(1, cache.getSize());

		loader.failNext = true;
		// The failed bulk load gives an empty result rather than an exception, and the next getAll
		// tries again and loads the three x items. The third call is served without a load, so
		// loadAlls stays 1.
		assertEquals(0, cache.getAll().size());
		assertEquals(3, cache.getAll().size());
		assertEquals(3, cache.getAll().size());
		assertEquals(1, loader.loadAlls);
		// After the bulk load the cache holds only its keys; a1 is gone.
		assertTrue(cache.isKeyInCache("x2") && !cache.isKeyInCache("a1"));

		ICache<String, Serializable> all = CacheManager.getInstance(CacheManager.Type.local).getCache("all");
		all.setCacheLoader(loader);
		// Shuts down ehcache's singleton manager under both wrappers. The calls that follow show
		// both caches still load, look up and store values.
		net.sf.ehcache.CacheManager.getInstance().shutdown();
		assertEquals(3, all.getAll().size());
		assertEquals(3, cache.getAll().size());
		assertEquals(2, cache.get(Arrays.asList("a1", "a2")).size());
		cache.put("c", new NamedPojo("c", null));
		assertEquals("c", ((NamedPojo) cache.get("c")).getId());

		CacheAccessor<String, String> accessor = new CacheAccessor<String, String>() {
			public CacheManager.Type getType() {
				return CacheManager.Type.local;
			}

			public String createValue() {
				return "created";
			}
		};
		// The accessor misses k in the accessed cache and stores createValue's result, which a
		// direct lookup then finds.
		assertEquals("created", accessor.get("accessed", "k"));
		assertEquals("created", CacheManager.getInstance(CacheManager.Type.local).getCache("accessed").get("k"));
	}
}
