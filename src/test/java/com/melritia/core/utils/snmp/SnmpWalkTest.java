package com.melritia.core.utils.snmp;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;

/** A walk of the system subtree on the snmpd of scripts/services.sh, and SnmpWalk.main on this machine. */
public class SnmpWalkTest {

	@Test
	public void walksTheAgentsSystemSubtree() {
		Map<String, String> system = new SnmpWalk().snmpWalk("127.0.0.1", "public", "1.3.6.1.2.1.1");
		assertTrue(system.toString(), system.get("1.3.6.1.2.1.1.4.0").equals("root@localhost"));
		assertTrue(system.keySet().stream().allMatch(oid -> oid.startsWith("1.3.6.1.2.1.1.")));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// With no arguments, main walks this machine and must print the message for leaving
			// the asked subtree; finally puts System.out back even if main throws.
			SnmpWalk.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("the walk left the asked subtree."));
	}
}
