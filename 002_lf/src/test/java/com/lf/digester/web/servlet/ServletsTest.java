package com.lf.digester.web.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The two servlets in an embedded Jetty on 127.0.0.1, mapped as web.xml maps them.
 */
class ServletsTest {
	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/digester");
		context.addServlet(LicenseServlet.class, "/license");
		context.addServlet(CustomizeServlet.class, "/customize");
		server.setHandler(context);
		server.start();
		// The base URL is built after server.start() because getLocalPort gives the real bound
		// port only once the server has started.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/digester";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			// Reads the whole response body and decodes it as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void licenseServletServesTheLicenceText() throws Exception {
		String text = get("/license");
		assertTrue(text.startsWith("Digester - License Agreement"), text);
	}

	@Test
	void customizeServletFillsInTheWebStartPage() throws Exception {
		String page = get("/customize?locale=eng_US");
		assertTrue(page.contains("<a href=\"/digester/digester.jnlp\">"), page);
		assertTrue(page.contains("Digester 1.0.0.1"), page);
		assertTrue(page.contains("Product id: digester"), page);
		assertFalse(page.contains("%CMS_"), page);
	}

	@Test
	void customizeServletFallsBackToEnglish() throws Exception {
		// An unknown locale must give exactly the same page text as eng_US.
		assertEquals(get("/customize?locale=eng_US"), get("/customize?locale=xx_YY"));
	}
}
