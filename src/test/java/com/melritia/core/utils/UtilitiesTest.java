/*
 * Checks a set of utilities, each in its own test: EventManager delivering a published event on a
 * thread other than the publisher's, the Jeval and JEXL engines, IpUtil's address and mask
 * arithmetic and the output of its main, and the StringUtil, StrOutputStream, NumberUtils,
 * UUIDKeyGenerator and JsonUtils helpers. Beyond the EventManager singleton, the only shared state
 * is System.out, which the IP test swaps and restores.
 */
package com.melritia.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.eventbus.Subscribe;
import com.melritia.core.dao.UUIDKeyGenerator;
import com.melritia.core.event.EventManager;
import com.melritia.core.event.IEvent;
import com.melritia.core.event.IEventHandler;
import com.melritia.core.exp.engine.ExpEngineException;
import com.melritia.core.exp.engine.JevalEngine;
import com.melritia.core.exp.engine.JexlExpEngine;
import com.melritia.core.logger.SystemLogger;
import com.melritia.core.utils.io.StrOutputStream;
import com.melritia.core.utils.io.TSData;
import com.melritia.core.utils.string.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Events, expressions, IP arithmetic, strings, numbers, keys and JSON. */
public class UtilitiesTest {

	static class Ping implements IEvent {
	}

	@Test
	public void publishedEventsReachHandlersAsynchronously() throws Exception {
		// Receives the name of the thread that ran the handler; poll waits up to 5 seconds for it
		// and gets null if nothing arrives.
		final BlockingQueue<String> threads = new ArrayBlockingQueue<String>(1);
		EventManager.instance().regisgerListener(new IEventHandler() {
			@Subscribe
			public void on(Ping ping) {
				threads.add(Thread.currentThread().getName());
			}
		});
		EventManager.instance().publish(new Ping());
		String thread = threads.poll(5, TimeUnit.SECONDS);
		// A name that differs from the test thread's shows the handler ran asynchronously.
		assertTrue(thread != null && !thread.equals(Thread.currentThread().getName()));
	}

	@Test
	public void expressionsEvaluate() throws Exception {
		// Jeval returns the result as the string 14.0, JEXL as the integer 14.
		assertEquals("14.0", new JevalEngine().evaluates("2 * (3 + 4)"));
		assertEquals(14, new JexlExpEngine().eval("2 * (3 + 4)"));
		try {
			new JevalEngine().evaluates("2 * (3 +");
			fail();
		} catch (ExpEngineException expected) {
		}
		try {
			new JexlExpEngine().evaluates("1");
			fail();
		} catch (ExpEngineException expected) {
		}
	}

	@Test
	public void ipAndSubnetArithmetic() {
		// 192*2^24 + 168*2^16 + 1*2^8 + 10 = 3232235786.
		assertEquals(3232235786L, IpUtil.ipStrToLong("192.168.1.10"));
		assertEquals("192.168.1.10", IpUtil.ipLongToStr(3232235786L));
		assertTrue(IpUtil.isValidIP("10.0.0.1"));
		// Each of these is rejected: a leading 0 octet, only three octets, and an octet above 255.
		assertFalse(IpUtil.isValidIP("0.1.2.3") || IpUtil.isValidIP("1.2.3") || IpUtil.isValidIP("1.2.3.256"));
		assertTrue(IpUtil.isValidMask("255.255.240.0") && IpUtil.isValidMask("24"));
		assertFalse(IpUtil.isValidMask("255.0.255.0") || IpUtil.isValidMask("32") || IpUtil.isValidMask("255.255.255.255"));
		assertArrayEquals(new String[] { "10.1.16.1", "10.1.31.254" }, IpUtil.getHostAreaWithSubNetMask("10.1.20.7", "20"));
		assertTrue(IpUtil.isInSubNet("192.168.1.10", "255.255.255.0", "192.168.1.200"));
		assertFalse(IpUtil.isInSubNet("192.168.1.10", "25", "192.168.1.200"));
		assertFalse(IpUtil.isInSubNet("192.168.1.300", "255.255.255.0", "192.168.1.200"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			IpUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[C]  192.168.1.10/255.255.255.252 net id 192.168.1.8 bcst: 192.168.1.11"
				+ " host ips: 192.168.1.9-192.168.1.10 hosts: 2, split 0 /30", printed.toString().trim());
	}

	@Test
	public void stringNumberKeyAndJsonHelpers() throws Exception {
		// The set under key k is joined with commas in the TreeSet's ascending order; a missing
		// key gives an empty string.
		assertEquals("1,2,3", StringUtil.setToStr(Collections.singletonMap("k", new TreeSet<Integer>(java.util.Arrays.asList(3, 1, 2))), "k"));
		assertEquals("", StringUtil.setToStr(Collections.<String, TreeSet<Integer>>emptyMap(), "k"));
		assertEquals("setName", StringUtil.createSetterMethod("name"));
		// c0, a8, 01 and 01 are 192, 168, 1 and 1 in hexadecimal; the separator is passed in and
		// must match the input.
		assertEquals("192.168.1.1", StringUtil.hexStrToIp("c0:a8:01:01", ":"));
		assertEquals("192.168.1.1", StringUtil.hexStrToIp("c0.a8.01.01", "."));
		assertTrue(StringUtil.isNumeric("123") && !StringUtil.isNumeric("12a") && StringUtil.isEmpty(""));
		StrOutputStream stream = new StrOutputStream();
		stream.write("abc".getBytes());
		assertEquals("abc", stream.toString());
		stream.clear();
		assertEquals("", stream.toString());

		SystemLogger logger = SystemLogger.getSystemLogger(UtilitiesTest.class);
		assertEquals(12, NumberUtils.getIntVal("12", logger, "port"));
		// Unparsable text gives -1 from getIntVal but 0 from getLongVal.
		assertEquals(-1, NumberUtils.getIntVal("x", logger, "port"));
		assertEquals(0, NumberUtils.getLongVal("x", logger, "size"));
		// -1 read as an unsigned 32-bit value is 2^32 - 1.
		assertEquals(4294967295L, NumberUtils.toUInt(-1));

		String key = UUIDKeyGenerator.generatorKey("ORD");
		// A key is the prefix, a dash and 15 upper-case letters or digits; two calls differ, and
		// an empty prefix yields null.
		assertTrue(key.matches("ORD-[A-Z0-9]{15}"));
		assertNotEquals(key, UUIDKeyGenerator.generatorKey("ORD"));
		assertNull(UUIDKeyGenerator.generatorKey(""));

		// A round trip keeps the key and the value; toJson(null) gives an empty string rather than
		// null.
		TSData back = (TSData) JsonUtils.fromJson(JsonUtils.toJson(new TSData("cpu", 1000L, 2.5)));
		assertEquals("cpu", back.getKeyId());
		assertEquals(2.5, back.getValue(), 0);
		assertEquals("", JsonUtils.toJson(null));
	}
}
