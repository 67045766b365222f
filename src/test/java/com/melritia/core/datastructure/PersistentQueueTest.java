/*
 * Exercises the file backing of PersistentQueue. Items added through one instance are read back by
 * a second instance opened on the same path. Removals shrink the file once compaction runs. clear,
 * or the three-argument constructor with true, leaves the file empty.
 */
package com.melritia.core.datastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The queue's items survive reopening; removals compact the file after the threshold; clear and re-init empty it. */
public class PersistentQueueTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void itemsAreKeptInTheFile() throws Exception {
		String path = new File(folder.getRoot(), "queue.dat").getPath();
		// The threshold is 3: the file length is taken after two removes and must drop on the
		// third, so compaction happens on that removal and not earlier.
		PersistentQueue<String> queue = new PersistentQueue<String>(path, 3);
		for (String item : new String[] { "a", "b", "c", "d", "e" }) {
			queue.add(item);
		}
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove());
		long beforeCompaction = new File(path).length();
		assertEquals("c", queue.remove());
		assertTrue(new File(path).length() < beforeCompaction);

		// Five added minus three removed leaves d and e, with d at the head.
		PersistentQueue<String> reopened = new PersistentQueue<String>(path, 3);
		assertEquals(2, reopened.size());
		assertEquals("d", reopened.peek());
		reopened.clear();
		assertTrue(new PersistentQueue<String>(path).isEmpty());

		reopened.add("f");
		// f was added after clear, yet opening with true as the third argument still gives an
		// empty queue.
		assertTrue(new PersistentQueue<String>(path, 3, true).isEmpty());
	}
}
