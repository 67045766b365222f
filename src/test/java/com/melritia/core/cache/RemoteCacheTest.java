/*
 * Runs against a live memcached. The group name is unique per run so keys from earlier runs don't
 * count. A listener counts change notifications for the group. Writing k2 again must not add a
 * key, so three distinct keys remain.
 */
package com.melritia.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritia.core.cache.remotecache.RemoteCacheManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The remote cache on the memcached of scripts/services.sh, with per-group key lists and listeners. */
public class RemoteCacheTest {

	@Test
	@SuppressWarnings("unchecked")
	public void groupOnMemcachedWithListener() {
		String group = "users" + System.nanoTime();
		ICache<String, Serializable> cache = CacheManager.getInstance(CacheManager.Type.remote).getCache(group);
		AtomicInteger changes = new AtomicInteger();
		RemoteCacheManager.getInstance().registerListener(group, changes::incrementAndGet);

		for (int i = 1; i <= 3; i++) {
			cache.put(group + "-k" + i, "value" + i);
		}
		cache.put(group + "-k2", "value2");
		int afterPuts = changes.get();
		// At least one notification per distinct key written; the repeated write may add more.
		assertTrue(afterPuts >= 3);
		assertEquals("value1", cache.get(group + "-k1"));
		assertTrue(cache.get(Arrays.asList(group + "-k1", group + "-k3")).containsAll(Arrays.asList("value1", "value3")));
		assertEquals(3, cache.getAll().size());
		assertEquals(3, cache.getSize());

		cache.remove(group + "-k2");
		assertNull(cache.get(group + "-k2"));
		// The group's key list drops k2 as well as its value.
		assertEquals(2, cache.getKeys().size());
		assertTrue(changes.get() > afterPuts);

		for (int i = 4; i <= 5; i++) {
			cache.put(group + "-k" + i, "value" + i);
		}
		// removeAll clears both the group's key list and the values it names.
		cache.removeAll();
		assertEquals(0, cache.getSize());
		assertNull(cache.get(group + "-k1"));
		assertNull(cache.get(group + "-k5"));
	}
}
