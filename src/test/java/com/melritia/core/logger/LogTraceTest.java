/*
 * Checks that LogTraceManager writes a trace to logs/Performance/PerfTrace.log only for modules in
 * its module list. A Spring context from logtrace-test.xml supplies Traced, whose advised calls
 * the assertions expect to be logged with their signature and arguments. entryPoint builds a
 * synthetic AspectJ join point for a handle method, which start takes as the entry of the trace.
 * Between start and end, lines of the LogTrace logger carry the trace id and the module; after end
 * they are not written.
 */
package com.melritia.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Start, a call advised by LogAspect, end; the performance log carries trace id and module. */
public class LogTraceTest {

	public static class Traced {
		public String work(String in) {
			return in.toUpperCase();
		}
	}

	private static ProceedingJoinPoint entryPoint() {
		Factory factory = new Factory("LogTraceTest.java", Traced.class);
		JoinPoint.StaticPart part = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
				factory.makeMethodSig(1, "handle", Traced.class, new Class[0], new String[0], new Class[0], void.class), 1);
		return (ProceedingJoinPoint) Factory.makeJP(part, null, null);
	}

	private static String perfLog() throws Exception {
		File file = new File("logs/Performance/PerfTrace.log");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void tracedCallIsTimedOnlyForListedModules() throws Exception {
		// Deleting first makes the file hold only this run's lines; perfLog returns an empty
		// string while the file does not exist.
		new File("logs/Performance/PerfTrace.log").delete();
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("logtrace-test.xml")) {
			Traced traced = context.getBean(Traced.class);
			LogTraceManager manager = LogTraceManager.getInstance();

			manager.setModuleList(Collections.singletonList("billing"));
			manager.start(entryPoint(), "billing");
			assertEquals("ABC", traced.work("abc"));
			org.apache.log4j.Logger.getLogger("LogTrace").debug("inside");
			manager.end();
			org.apache.log4j.Logger.getLogger("LogTrace").debug("outside");
			String log = perfLog();
			assertTrue(log, log.matches("(?s).*ms\\|Traced-handle-\\d+\\|billing\\|.*Traced.work\\(java.lang.String\\)\\) args: \\[\"abc\"\\].*"));
			assertTrue(log, log.matches("(?s).*ms\\|Traced-handle-\\d+\\|billing end.*"));
			assertTrue(log, log.matches("(?s).*LogTrace -- \\|Traced-handle-\\d+ billing inside.*"));
			// outside was logged after end, so it must not reach the performance log.
			assertTrue(log, !log.contains("outside"));

			// reports is not in the module list, so a complete start, call and end must leave the
			// file length unchanged.
			int before = perfLog().length();
			manager.start(entryPoint(), "reports");
			assertEquals("XY", traced.work("xy"));
			manager.end();
			assertEquals(before, perfLog().length());
		}
	}
}
