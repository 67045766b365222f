/*
 * Runs Launcher.main in separate JVMs that use the test's classpath and have a temporary folder as
 * both working directory and user.home, so lock files and logs land under that folder. A running
 * service is tracked by a lock file in .launch/lock named after the service class and a port, and
 * a -stop process uses it to end the -start process. The second test plants a lock for a port
 * where nothing listens, then checks which arguments print the usage.
 */
package com.melritia.core.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Launcher.main in child JVMs starts the example service, a second process stops it; a dead lock file is dropped; bad arguments get the usage. */
public class LauncherTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private Process launch(String action) throws Exception {
		// inheritIO sends the child's output to the test's console.
		return launcher("-s", ExampleService.class.getName(), action).inheritIO().start();
	}

	private ProcessBuilder launcher(String... args) {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home.getRoot(), Launcher.class.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).directory(home.getRoot());
	}

	@Test
	public void startThenStopFromAnotherProcess() throws Exception {
		File dataDir = new File(home.getRoot(), ".launch/lock");
		Process service = launch("-start");
		// Polls up to 100 times at 100 ms each, about 10 seconds, until exactly one lock exists
		// and the log says started; the asserts that follow show which condition failed.
		for (int i = 0; i < 100 && !(dataDir.isDirectory() && dataDir.list().length == 1 && log().contains("started")); i++) {
			Thread.sleep(100);
		}
		String[] locks = dataDir.list();
		assertEquals(1, locks.length);
		// The lock name is the class name, then #, then a port that is 181 followed by two digits.
		assertTrue(locks[0], locks[0].matches("com\\.melritia\\.core\\.management\\.ExampleService#181\\d\\d"));
		assertTrue(service.isAlive());

		// The stop process must exit 0; then the started process ends with 0 within 20 seconds and
		// its lock is gone.
		assertEquals(0, launch("-stop").waitFor());
		assertTrue(service.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, service.exitValue());
		assertEquals(0, dataDir.list().length);
		assertTrue(log(), log().contains("ExampleService started") && log().contains("ExampleService stopped"));
	}

	@Test
	public void deadLockFileIsDroppedAndBadArgumentsGetTheUsage() throws Exception {
		int deadPort;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			deadPort = socket.getLocalPort();
		}
		File lock = new File(home.getRoot(), ".launch/lock/" + ExampleService.class.getName() + "#" + deadPort);
		assertTrue(lock.getParentFile().mkdirs() && lock.createNewFile());

		// stop still exits 0 and deletes the lock it could not use.
		assertEquals(0, launch("-stop").waitFor());
		assertFalse(lock.exists());

		// Neither an empty argument list nor -start without -s is accepted: each prints text
		// containing usage: and -stop and exits 1.
		for (String[] args : new String[][] { {}, { "-start" } }) {
			Process usage = launcher(args).redirectErrorStream(true).start();
			// The output is read to its end before waitFor, so a full pipe cannot block the child.
			String printed = new String(usage.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(1, usage.waitFor());
			assertTrue(printed, printed.contains("usage: ") && printed.contains("-stop"));
		}
	}

	private String log() throws Exception {
		File file = new File(home.getRoot(), "logs/Service/sys.log");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
