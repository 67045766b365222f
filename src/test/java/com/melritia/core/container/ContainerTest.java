/*
 * Runs on the context that BaseTest puts into serviceContainer. The first test checks that lookups
 * by bean name and by type reach the same object. It also checks database components and message
 * and error texts with arguments. The second test reads files under logs to check that a service
 * call leaves a timing line with its argument, and that a thrown ServiceException is logged with
 * its code and formatted text.
 */
package com.melritia.core.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melritia.core.demo.service.EchoService;
import com.melritia.core.service.ServiceException;
import com.melritia.core.test.BaseTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.junit.Test;

/** The container over BaseTest's context, error-coded exceptions, the monitoring aspects. */
public class ContainerTest extends BaseTest {

	/**
	 * Reads a whole log file from the logs folder under the working directory.
	 */
	private static String log(String path) throws Exception {
		return new String(Files.readAllBytes(new File("logs", path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void servicesAndTextsComeFromTheContext() throws Exception {
		EchoService byName = serviceContainer.getServiceComponent("echoService");
		EchoService byType = serviceContainer.getServiceComponent(EchoService.class);
		assertEquals("default:x", byName.echo("x"));
		assertTrue(byName == byType);
		assertTrue(serviceContainer.containtService("echoService"));
		assertFalse(serviceContainer.containtService("nothing"));
		assertNotNull(serviceContainer.getDatabaseComponent("h2DataSource", DataSource.class));
		assertEquals("hello Ann", serviceContainer.getMessageText("MSG_HELLO", new Object[] { "Ann" }));
		assertEquals("service s1 is not defined or is not an IService",
				serviceContainer.getErrorText("ERR_CORE_IOC_002", new Object[] { "s1" }));
		// An unknown code comes back unchanged, both here and as a ServiceException message below.
		assertEquals("NO_SUCH_TEXT", serviceContainer.getErrorText("NO_SUCH_TEXT"));

		// The message is the code's error text with 42 filled into its placeholder.
		assertEquals("order 42 was refused", new ServiceException("ERR_TEST_001", 42).getMessage());
		assertEquals("ERR_UNKNOWN", new ServiceException("ERR_UNKNOWN").getLocalizedMessage());
	}

	@Test
	public void aspectsLogTimingAndServiceExceptions() throws Exception {
		EchoService service = serviceContainer.getServiceComponent("echoService");
		// A unique marker, so the matches come from this call and not from earlier runs.
		String marker = "m" + System.nanoTime();
		service.echo(marker);
		String timing = log("Performance/ServiceMethodTiming.log");
		assertTrue(timing, timing.contains("  with argument " + marker));
		// (?s) lets .* span lines, so the timing line may sit anywhere in the file.
		assertTrue(timing, timing.matches("(?s).*Method EchoService.echo\\(..\\) ran \\d+ ms.*"));
		try {
			service.fail("ERR_TEST_001", marker);
			fail();
		} catch (ServiceException expected) {
			assertTrue(log("Exception/Exception.log").contains("ERR_TEST_001:order " + marker + " was refused"));
		}
	}
}
