package com.garletor;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * A test class against the server stand-in: the server starts anew, with the seed's state, before
 * the class and stops after it. A class whose tests each need the seed's state starts it anew in
 * its @Before with TestSupport.freshServer().
 */
public abstract class ServerTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.freshServer();
	}

	@AfterClass
	public static void stopServer() {
		// Stops through the static call, just as freshServer does before it starts a new server.
		StubServer.stop();
	}
}
