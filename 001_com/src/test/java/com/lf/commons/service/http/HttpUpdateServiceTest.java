/*
 * Runs HttpUpdateService against a local HttpServer that answers every request to /update with the
 * same update message offering release 2.1. The handler records each query string and
 * Authorization header, then waits on a latch before it answers, so a test can hold the answer
 * back. The tests cover three cases: a synchronous check that reads the offered release and copies
 * a config value into settings; a check removed from the shared ServiceDirectory while its request
 * is pending, whose result must be dropped; and a check with no URL, which reports why and sends
 * nothing.
 */
package com.lf.commons.service.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.serial.Settings;
import com.lf.commons.service.ServiceDirectory;
import com.lf.commons.service.ServiceEntry;
import com.lf.commons.web.CacheEntry;
import com.lf.commons.web.UpdateInfo;
import com.lf.commons.web.message.UpdateMessage;
import com.lf.commons.web.update.UpdateResult;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An update check against an update server on 127.0.0.1 that answers an update message.
 */
class HttpUpdateServiceTest {

	private HttpServer server;
	/**
	 * Filled by the server's handler thread and read by the test thread.
	 */
	private final Vector<String> queries = new Vector<>();
	private final Vector<String> accounts = new Vector<>();
	private final Vector<UpdateInfo> results = new Vector<>();
	/**
	 * A count of 0 lets the server answer at once; a test replaces it with a count of 1 to hold
	 * the answer until countDown.
	 */
	private CountDownLatch answer = new CountDownLatch(0);

	@BeforeEach
	void startServer() throws Exception {
		Properties release = new Properties();
		release.setProperty("version", "2.1");
		release.setProperty("name", "Digester 2.1");
		Properties config = new Properties();
		config.setProperty("news", "2.1 is out");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The body is built once: one cache entry offering version 2.1, plus the config property
		// "news" that the check stores in settings.
		new UpdateMessage("1.0", new Properties(), new CacheEntry[] { new CacheEntry(null, null, release, "2.1") }, config)
				.writeResponse(out, "UTF-8");
		byte[] body = out.toByteArray();

		// Port 0 lets the system pick a free port, which updateUrl reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			// String.valueOf turns a missing header into the text "null", which the
			// dismissed-check test expects.
			accounts.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			try {
				// The wait is capped at 10 seconds, so the handler answers even if the latch is
				// never released.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private URL updateUrl() throws Exception {
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/update?id=digester&license=none");
	}

	@Test
	void checkReadsTheReleasesOffered() throws Exception {
		Settings settings = new Settings();
		// run() executes on the test thread, so the server has answered and results is filled when
		// it returns.
		new HttpUpdateService(updateUrl(), results::add, settings, "user", "secret").run();

		assertEquals("id=digester&license=none", queries.elementAt(0));
		// The expected Basic header is the one built from the user "user" and the password
		// "secret" given above.
		assertEquals("Basic dXNlcjpzZWNyZXQ=", accounts.elementAt(0));
		assertEquals(1, results.size());
		UpdateResult result = (UpdateResult) results.elementAt(0);
		assertEquals(1, result.getUpdateCount());
		assertEquals("2.1", result.getUpdate(0).getProperty("version"));
		assertEquals("Digester 2.1", result.getUpdate(0).getProperty("name"));
		assertEquals("2.1 is out", settings.get("news", String.class));
	}

	@Test
	void dismissedCheckDropsItsResult() throws Exception {
		// The held answer keeps the check in flight while its directory entry is removed.
		answer = new CountDownLatch(1);
		Thread check = new Thread(new HttpUpdateService(updateUrl(), results::add, null, null, null));
		check.start();
		ServiceDirectory directory = ServiceDirectory.getInstance();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for the request to reach the server, so the removal happens
		// mid-request.
		while (queries.isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// what the update tab does before a new check: remove the running checks
		String[] ids = directory.getServiceIds();
		for (int i = 0; i < ids.length; i++) {
			ServiceEntry entry = directory.getEntry(ids[i]);
			if (entry.getService() instanceof HttpUpdateService)
				directory.removeEntry(entry);
		}
		// Releasing the answer lets the check finish; its result must then be dropped, leaving
		// results empty.
		answer.countDown();
		check.join(10000);

		assertEquals("null", accounts.elementAt(0));
		assertTrue(results.isEmpty());
		// The directory is a shared singleton, so this also shows that no entry is left behind for
		// later tests.
		assertEquals(0, directory.getServiceIds().length);
	}

	@Test
	void checkWithoutAddressTellsWhy() {
		new HttpUpdateService(null, results::add, null, null, null).run();
		UpdateInfo info = results.elementAt(0);
		assertTrue(!(info instanceof UpdateResult));
		assertEquals("No update address is set", info.getMessage());
		assertTrue(queries.isEmpty());
	}
}
