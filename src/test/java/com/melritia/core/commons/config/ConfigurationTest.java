/*
 * Checks DefaultConfiguration and XmlConfiguration against the resources conf_test.properties and
 * conf_test.xml. Typed property getters return the file's value, or the given default when the key
 * is absent, and arrays and maps are split on the given separator chars. XML children are found by
 * name, or by name and an attribute value, and getAttribute converts by the type of its default.
 */
package com.melritia.core.commons.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.util.Map;

import org.junit.Test;

/** Properties with typed getters, separators and defaults; XML element trees with typed attributes. */
public class ConfigurationTest {

	@Test
	public void propertiesAreReadWithSeparatorsAndDefaults() throws Exception {
		DefaultConfiguration config = new DefaultConfiguration("conf_test.properties").load();
		assertEquals("melritia", config.get("name", null));
		assertEquals(8080, config.getInt("port", 0));
		assertTrue(config.getBoolean("enabled", false));
		assertArrayEquals(new String[] { "a", "b", "c" }, config.getArray("hosts", ',', null));
		// Entries split on the comma, and each entry on the equals sign into key and value.
		Map<String, String> limits = config.getMap("limits", ',', '=', null);
		assertEquals("90", limits.get("cpu"));
		assertEquals("80", limits.get("mem"));
		assertEquals("x", config.get("absent", "x"));
		assertEquals(7, config.getInt("absent", 7));
		// An absent key returns the given default, here null.
		assertNull(config.getMap("absent", ',', '=', null));
		try {
			// With true, a missing file throws FileNotFoundException.
			new DefaultConfiguration("no_such.properties", true);
			assertTrue(false);
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void xmlBecomesAnElementTree() throws Exception {
		XmlConfiguration.ConfigElement root = new XmlConfiguration("conf_test.xml", true).getRoot();
		assertEquals("servers", root.getName());
		assertEquals(2, root.getChildren("server").size());
		XmlConfiguration.ConfigElement web = root.getChild("server");
		assertEquals(80, web.getAttribute("port", 0));
		assertTrue(web.getAttribute("secure", false));
		// A Class default makes the attribute text resolve to a class, here String.
		assertEquals(String.class, web.getAttribute("handler", Object.class));
		assertFalse(web.hasChildren());
		// Picks the server whose name attribute is db, not the first server.
		XmlConfiguration.ConfigElement db = root.getChild("server", "name", "db");
		assertEquals("10", db.getChild("option").getAttribute("value", (String) null));
		assertEquals(3306, db.getAttribute("port", 0));
	}
}
