package com.velvafen.eosapp.layout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Runs the stand-in server on a folder of the test's own for the length of a test. */
public class StandIn extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		// The folder must exist before the server starts, since the server serves from it.
		folder.create();
		server = StandInServer.start(folder.getRoot());
	}

	@Override
	protected void after() {
		// Stops the server before deleting the folder it serves.
		server.stop();
		folder.delete();
	}

	/** The URL of the app's code that contains part (the build lists them in standin.dir/urls). */
	public static String url(String part) throws Exception {
		// The first listed URL containing part is taken, so part must be specific enough. The
		// system property standin.dir must be set.
		for (String url : Files.readAllLines(new File(System.getProperty("standin.dir"), "urls").toPath()))
			if (url.contains(part))
				return url;
		throw new AssertionError("no URL with " + part);
	}

	public File put(String url, String text) throws Exception {
		// Text is served as UTF-8 bytes.
		return put(url, text.getBytes(StandardCharsets.UTF_8));
	}

	public File put(String url, byte[] data) throws Exception {
		return server.put(url, data);
	}

	public void stop() {
		server.stop();
	}
}
