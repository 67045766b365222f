/*
 * Checks that SystemLogger routes output into files under ServerEnvUtil.RIIL_LOG_PATH by logger
 * type and module, that standard output also lands in the service log, that level changes apply
 * per class or to all loggers, and that the size limit rolls a file into numbered backups. setUp
 * reads env_test.properties and deletes the log folder once for the whole class, so the two tests
 * share that folder and the global level state.
 */
package com.melritia.core.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritia.core.utils.ServerEnvUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.junit.BeforeClass;
import org.junit.Test;

/** System logging and rollover, under the log path that ServerEnvUtil reads. */
public class SystemLoggerTest {

	private static File base;

	@BeforeClass
	public static void setUp() throws Exception {
		ServerEnvUtil.getInstance().init("env_test.properties");
		base = new File(ServerEnvUtil.RIIL_LOG_PATH);
		org.apache.commons.io.FileUtils.deleteDirectory(base);
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(base, path).toPath()), StandardCharsets.UTF_8);
	}

	static class ModuleOwner {
	}

	@Test
	public void loggersWriteByTypeAndModuleAndFollowLevelChanges() throws Exception {
		// Without a module or type the logger writes to Service/sys.log; with ModuleOwner, orders
		// and DB it writes to DB/orders.log, and billing gets its own DB/billing.log.
		SystemLogger service = SystemLogger.getSystemLogger(SystemLoggerTest.class);
		SystemLogger db = SystemLogger.getSystemLogger(ModuleOwner.class, "orders", SystemLoggerType.DB);
		service.info("service line");
		db.debug("db line");
		System.out.println("stdout line");
		assertTrue(read("Service/sys.log").contains("service line"));
		assertTrue(read("Service/sys.log").contains("stdout line"));
		assertTrue(read("DB/orders.log").contains("db line"));
		assertFalse(read("Service/sys.log").contains("db line"));
		SystemLogger.getSystemLogger(ModuleOwner.class, "billing", SystemLoggerType.DB).warn("billing line");
		assertTrue(read("DB/billing.log").contains("billing line"));
		assertFalse(read("DB/orders.log").contains("billing line"));

		// Raising ModuleOwner to WARN silences its info lines, while the service logger and
		// unrelated classes such as String stay at info.
		SystemLogger.changeLogLevel(ModuleOwner.class.getName(), Level.WARN);
		db.info("suppressed line");
		service.info("still written");
		assertFalse(read("DB/orders.log").contains("suppressed line"));
		assertTrue(read("Service/sys.log").contains("still written"));
		assertTrue(SystemLogger.getSystemLogger(String.class).isInfoEnabled());

		// The one-argument form changes every logger, so even Files, never configured before,
		// reports info as disabled.
		SystemLogger.changeLogLevel(Level.ERROR);
		service.info("dropped line");
		assertFalse(read("Service/sys.log").contains("dropped line"));
		assertFalse(SystemLogger.getSystemLogger(Files.class).isInfoEnabled());
	}

	@Test
	public void fileRollsOverIntoBoundedBackups() throws Exception {
		SystemLogger logger = SystemLogger.getSystemLogger(Level.class, "roll", SystemLoggerType.Test);
		// 1KB is 1024 bytes, and each message holds at least 50 characters, so 300 lines (at least
		// 15000 bytes) overflow the file many times.
		SystemLogger.changeLogFileSize(SystemLoggerType.Test, "1KB");
		for (int i = 0; i < 300; i++) {
			// Logging at error keeps these lines above the global ERROR level, in case the other
			// test has already set it.
			logger.error(String.format("line %04d %s", i, "x".repeat(40)));
		}
		String live = read("Test/roll.log");
		String older = read("Test/roll.log.1");
		assertTrue(live.contains("line 0299") && !live.contains("line 0000"));
		assertTrue(older.contains("line 02") && !older.contains("line 0299"));
		assertTrue(new File(base, "Test/roll.log.10").exists());
		assertFalse(new File(base, "Test/roll.log.11").exists());
		// The live file may pass the limit by about one line, hence the 100-byte margin.
		assertTrue(new File(base, "Test/roll.log").length() <= 1024 + 100);
	}
}
