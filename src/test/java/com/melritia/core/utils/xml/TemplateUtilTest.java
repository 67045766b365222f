/*
 * Checks that TemplateUtil turns an XML template into a filled Server using ServerParser, which
 * creates a Server for the server element and marks port as an Integer before its base class sets
 * up the method calls.
 */
package com.melritia.core.utils.xml;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.apache.commons.digester.Digester;
import org.junit.Test;

/** A template's attributes and child values set on the object created for its root element. */
public class TemplateUtilTest {

	public static class Server {
		private String name;
		private String host;
		private int port;

		public void setName(String name) {
			this.name = name;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setPort(int port) {
			this.port = port;
		}
	}

	static class ServerParser extends AbstractTemplateParser {
		public void initParser(Digester digester) {
			digester.addObjectCreate("server", Server.class);
			// Lets the text 8080 reach the int setter setPort.
			setNodeType(Collections.singletonMap("port", "java.lang.Integer"));
			createCallMethod("server", digester);
		}
	}

	@Test
	public void templateBecomesAnObject() throws Exception {
		// Owner has no Server setter; only name, host and port are checked.
		Server server = new TemplateUtil<Server>().loadObjectsFromTemplate(
				"<server name=\"web\"><owner><id>7</id></owner><host>h1.local</host><port>8080</port></server>", new ServerParser());
		assertEquals("web", server.name);
		assertEquals("h1.local", server.host);
		assertEquals(8080, server.port);
	}
}
