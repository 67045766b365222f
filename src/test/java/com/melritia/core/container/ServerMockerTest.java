/*
 * mockServer builds a context for each server id from its environment file, and this sets
 * ServerEnvUtil. changeContext makes that server's context the one ServiceContainer serves and
 * sets its server type again. The same container instance follows every switch, so the other
 * server's services disappear.
 */
package com.melritia.core.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritia.core.demo.service.EchoService;
import com.melritia.core.test.ServerMocker;
import com.melritia.core.utils.ServerEnvUtil;

import org.junit.Test;

/** ServerEnvUtil reads the server type; ServerMocker builds one context per server and switches the container. */
public class ServerMockerTest {

	@Test
	public void containerFollowsTheMockedServer() throws Exception {
		ServerMocker mocker = ServerMocker.getInstance();
		mocker.mockServer("a", "env_test.properties");
		assertEquals("serverA", ServerEnvUtil.RIIL_SERVER_TYPE);
		mocker.mockServer("b", "env_serverB.properties");
		assertEquals("serverB:x", ((EchoService) mocker.getService("serverBService", "b")).echo("x"));

		// b's file last set the type to serverB, so switching to a must restore serverA.
		mocker.changeContext("a");
		IServiceContainer container = ServiceContainer.getInstance();
		assertEquals("serverA", ServerEnvUtil.RIIL_SERVER_TYPE);
		assertEquals("serverA:x", container.<EchoService>getServiceComponent("serverAService").echo("x"));
		assertFalse(container.containtService("serverBService"));

		mocker.changeContext("b");
		assertEquals("serverB", ServerEnvUtil.RIIL_SERVER_TYPE);
		assertTrue(container.containtService("serverBService") && !container.containtService("serverAService"));
	}
}
