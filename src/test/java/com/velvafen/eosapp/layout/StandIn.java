package com.velvafen.eosapp.layout;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Runs the stand-in server on a folder of the test's own for the length of a test. */
public class StandIn extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = StandInServer.start(folder.getRoot());
	}

	@Override
	protected void after() {
		server.stop();
		folder.delete();
	}

	/** Serves text at the address held by the app's constant owner.name (plus an optional path). */
	public File put(Class<?> owner, String name, String path, String text) throws Exception {
		return put(StandInServer.constant(owner, name) + path, text.getBytes(StandardCharsets.UTF_8));
	}

	public File put(String url, byte[] data) throws Exception {
		return server.put(url, data);
	}

	public void stop() {
		server.stop();
	}
}
