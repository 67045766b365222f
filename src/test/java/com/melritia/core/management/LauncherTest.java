package com.melritia.core.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J1 and J2: Launcher.main in child JVMs starts the example service, a second process stops it. */
public class LauncherTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private Process launch(String action) throws Exception {
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home.getRoot(),
				Launcher.class.getName(), "-s", ExampleService.class.getName(), action)
				.directory(home.getRoot()).inheritIO().start();
	}

	@Test
	public void startThenStopFromAnotherProcess() throws Exception {
		File dataDir = new File(home.getRoot(), ".launch/lock");
		Process service = launch("-start");
		for (int i = 0; i < 100 && !(dataDir.isDirectory() && dataDir.list().length == 1 && log().contains("started")); i++) {
			Thread.sleep(100);
		}
		String[] locks = dataDir.list();
		assertEquals(1, locks.length);
		assertTrue(locks[0], locks[0].matches("com\\.melritia\\.core\\.management\\.ExampleService#181\\d\\d"));
		assertTrue(service.isAlive());

		assertEquals(0, launch("-stop").waitFor());
		assertTrue(service.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, service.exitValue());
		assertEquals(0, dataDir.list().length);
		assertTrue(log(), log().contains("ExampleService started") && log().contains("ExampleService stopped"));
	}

	private String log() throws Exception {
		File file = new File(home.getRoot(), "logs/Service/sys.log");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
