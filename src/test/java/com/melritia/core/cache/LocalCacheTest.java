package com.melritia.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritia.core.pojo.AbsPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J13: the local cache through CacheManager.getInstance(Type.local). */
public class LocalCacheTest {

	static class Item extends AbsPojo {
		private static final long serialVersionUID = 1L;

		Item(String id) {
			setId(id);
		}

		public Object getFieldValueByName(String fieldName) {
			return null;
		}

		public void setFieldValueByName(String fieldName, Object[] values) {
		}

		public String[] getFieldNames(int fieldType) {
			return new String[0];
		}
	}

	static class Loader implements ICacheObjectLoader<Item> {
		int loads;
		int loadAlls;

		public List<Item> loadAllCacheObject() {
			loadAlls++;
			return new ArrayList<Item>(Arrays.asList(new Item("x1"), new Item("x2"), new Item("x3")));
		}

		public Item loadCacheObject(String key) {
			loads++;
			return key.startsWith("a") ? new Item(key) : null;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void localCacheLoadsKeepsAndRestarts() {
		ICache<String, Serializable> cache = CacheManager.getInstance(CacheManager.Type.local).getCache("items");
		Loader loader = new Loader();
		cache.setCacheLoader(loader);

		assertEquals("a1", ((Item) cache.get("a1")).getId());
		assertEquals("a1", ((Item) cache.get("a1")).getId());
		assertEquals(1, loader.loads);
		assertNull(cache.get("zz"));
		cache.put("b", new Item("b"));
		assertEquals(2, cache.get(Arrays.asList("a1", "b")).size());
		assertTrue(cache.getKeys().containsAll(Arrays.asList("a1", "b")));
		assertEquals(2, cache.getSize());
		cache.remove("b");
		assertEquals(1, cache.getSize());

		assertEquals(3, cache.getAll().size());
		assertEquals(3, cache.getAll().size());
		assertEquals(1, loader.loadAlls);
		assertTrue(cache.isKeyInCache("x2") && !cache.isKeyInCache("a1"));

		net.sf.ehcache.CacheManager.getInstance().shutdown();
		cache.put("c", new Item("c"));
		assertEquals("c", ((Item) cache.get("c")).getId());

		CacheAccessor<String, String> accessor = new CacheAccessor<String, String>() {
			public CacheManager.Type getType() {
				return CacheManager.Type.local;
			}

			public String createValue() {
				return "created";
			}
		};
		assertEquals("created", accessor.get("accessed", "k"));
		assertEquals("created", CacheManager.getInstance(CacheManager.Type.local).getCache("accessed").get("k"));
	}
}
