/*
 * Creates an RRD file with 60-second steps and the data sources cpu and mem, writes three samples,
 * and reads them back by period, by key at a given time, and as the last row. The samples at
 * start+60, +120 and +180 hold 10, 20 and 30 for cpu and 100, 200 and 300 for mem.
 */
package com.melritia.core.utils.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A round-robin database created, updated at several times and read back. */
public class RRDUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createUpdateAndRead() throws Exception {
		String path = new File(folder.getRoot(), "host.rrd").getPath();
		long start = 1765800000L;
		List<String> keys = Arrays.asList("cpu", "mem");
		RRDUtils.createDb(path, start, 60, keys, 2);
		for (int i = 1; i <= 3; i++) {
			Map<String, Double> values = new HashMap<String, Double>();
			values.put("cpu", 10.0 * i);
			values.put("mem", 100.0 * i);
			RRDUtils.updateDb(path, start + 60 * i, values);
		}
		// Counting the entries in /proc/self/fd before and after the reads checks that no read
		// leaves a file open; this works only where /proc exists.
		int openFiles = new File("/proc/self/fd").list().length;
		List<TSData> cpu = RRDUtils.readDataByPeriods(path, "cpu", start + 120, start + 180);
		assertEquals(20.0, cpu.get(0).getValue(), 1e-9);
		// Times come back in milliseconds, so the first point of the period is at (start + 120) *
		// 1000.
		assertEquals((start + 120) * 1000L, cpu.get(0).getTime());
		assertEquals(30.0, cpu.get(1).getValue(), 1e-9);
		// A time between samples, start+130, still returns the mem value written at start+120,
		// which is 200.
		assertEquals(200.0, RRDUtils.readByKeys(path, keys, start + 130).get("mem"), 1e-9);
		assertEquals(20.0, RRDUtils.readByKeys(path, keys, start + 120).get("cpu"), 1e-9);
		Map<String, List<TSData>> all = RRDUtils.readAllDataByPeriods(path, keys, start + 120, start + 180);
		assertEquals(300.0, all.get("mem").get(1).getValue(), 1e-9);
		assertEquals(30.0, RRDUtils.readLast(path, keys).get("cpu"), 1e-9);
		// readLastDate matches getDate of the last update time, start+180.
		assertEquals(RRDUtils.getDate(start + 180), RRDUtils.readLastDate(path));
		assertEquals("every read closes its file", openFiles, new File("/proc/self/fd").list().length);
	}
}
