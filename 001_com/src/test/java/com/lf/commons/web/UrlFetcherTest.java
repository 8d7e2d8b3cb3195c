/*
 * Starts an HTTP server on a free loopback port, has a UrlFetcher request one URL from it, and
 * checks that the server received exactly that path and query once.
 */
package com.lf.commons.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The request the {@link Launcher} sends (through {@link UrlFetcher}) reaches
 * a server on 127.0.0.1.
 */
class UrlFetcherTest {

	@Test
	void requestsTheUrl() throws Exception {
		// Vector is synchronized: the handler adds from a server thread while the test thread
		// reads.
		Vector<String> paths = new Vector<>();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().toString());
			byte[] body = "pong".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping?id=7";
			new UrlFetcher(new String[] {url}).run();
		} finally {
			server.stop(0);
		}
		assertEquals(1, paths.size());
		assertEquals("/ping?id=7", paths.get(0));
	}
}
