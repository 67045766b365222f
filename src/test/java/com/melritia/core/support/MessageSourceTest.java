/*
 * Checks MultiResourceBundleMessageSource. A basename given as a classpath*: pattern finds bundles
 * in every classpath folder with META-INF/message, arguments fill the {0} placeholders, and the
 * French locale picks its own variant. addExternalResource adds bundles that only another class
 * loader can see. The last part repeats that call while a second thread reads, to check that
 * lookups and additions can run at the same time.
 */
package com.melritia.core.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Bundles found by a classpath pattern in several folders, locale variants, and bundles of another class loader. */
public class MessageSourceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bundlesByPatternLocaleAndExternalLoader() throws Exception {
		MultiResourceBundleMessageSource source = new MultiResourceBundleMessageSource();
		source.setBasenames(new String[] { "classpath*:META-INF/message/*.properties" });
		assertEquals("hello Ann", source.getMessage("MSG_HELLO", new Object[] { "Ann" }, Locale.ENGLISH));
		assertEquals("bonjour Ann", source.getMessage("MSG_HELLO", new Object[] { "Ann" }, Locale.FRENCH));
		assertEquals("service x is not defined or is not an IService",
				source.getMessage("ERR_CORE_IOC_002", new Object[] { "x" }, Locale.ENGLISH));

		File bundle = new File(folder.getRoot(), "META-INF/plugin/plugin_message.properties");
		bundle.getParentFile().mkdirs();
		Files.write(bundle.toPath(), "PLUGIN_TEXT=from the plugin {0}\n".getBytes());
		// With a null parent the loader sees only the temporary folder, so PLUGIN_TEXT cannot come
		// from the test classpath.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, null)) {
			source.addExternalResource(loader, "classpath*:META-INF/plugin/*.properties");
			assertEquals("from the plugin 7", source.getMessage("PLUGIN_TEXT", new Object[] { 7 }, Locale.ENGLISH));

			AtomicBoolean adding = new AtomicBoolean(true);
			ExecutorService reader = Executors.newSingleThreadExecutor();
			Future<?> reads = reader.submit(() -> {
				while (adding.get()) {
					// Passing a default message means a missing key is not expected to throw, so
					// the loop keeps reading until adding turns false.
					source.getMessage("MISSING", null, "none", Locale.ENGLISH);
				}
			});
			for (int i = 0; i < 100; i++) {
				// Adds the same pattern 100 more times while the other thread reads.
				source.addExternalResource(loader, "classpath*:META-INF/plugin/*.properties");
			}
			adding.set(false);
			// get() rethrows anything the reading thread threw, so a clash between reading and
			// adding fails the test.
			reads.get();
			reader.shutdown();
		}
	}
}
