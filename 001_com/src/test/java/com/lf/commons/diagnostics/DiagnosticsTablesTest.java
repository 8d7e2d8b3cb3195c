/*
 * Refreshes the encodings and fonts panels and compares their row counts with what the JDK
 * reports. It then collects system information with the internet check sent through a local HTTP
 * proxy thread that answers every request with a small page. The internet, PDF engine and
 * processor entries are checked, and the properties are shown in a SystemInfoPanel.
 */
package com.lf.commons.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.Messages;
import com.lf.commons.printing.PrintingManager;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The diagnostics tables fill from this machine: its encodings, fonts and system information.
 */
class DiagnosticsTablesTest {

	@Test
	void encodingsAndFontsTablesFill() {
		EncodingsPanel encodings = new EncodingsPanel();
		encodings.refresh();
		assertEquals(Charset.availableCharsets().size(), encodings.encodingsTable.getRowCount());

		FontsPanel fonts = new FontsPanel();
		fonts.refresh();
		assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts().length, fonts.table.getRowCount());
		assertTrue(fonts.table.getRowCount() > 0);
	}

	@Test
	void systemInfoTableFills() throws Exception {
		// the internet check goes through a proxy on this machine that answers every request
		ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread answering = new Thread(() -> {
			try {
				while (true) {
					try (Socket client = proxy.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
						// Reads header lines up to the blank line that ends them, so the reply
						// follows the whole request.
						for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
							// headers of the proxied request
						}
						// Content-Length 15 is the length of "<html>ok</html>", and Connection:
						// close ends each exchange when the socket closes.
						client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 15\r\nConnection: close\r\n\r\n"
								+ "<html>ok</html>").getBytes(StandardCharsets.US_ASCII));
					}
				}
			} catch (IOException closed) {
				// the test is over
			}
		});
		// Daemon thread; closing the server socket in finally makes accept throw, which ends the
		// loop.
		answering.setDaemon(true);
		answering.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		// The PDF engine entry is expected to read OK, and the printing manager is registered
		// under its name only while the information is collected.
		Messages.register("PrintingManager", new PrintingManager());
		Properties info;
		try {
			info = SystemInfoPanel.collectSystemInfo();
		} finally {
			// The proxy properties are cleared and the manager is unregistered even if collection
			// throws, so later tests see neither.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			Messages.unregister("PrintingManager");
			proxy.close();
		}
		String ok = Messages.getString(SystemInfoPanel.class, "OK");
		assertEquals(ok, info.getProperty(Messages.getString(SystemInfoPanel.class, "INTERNET")));
		assertEquals(ok, info.getProperty(Messages.getString(SystemInfoPanel.class, "PDF_ENGINE")));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()),
				info.getProperty(Messages.getString(SystemInfoPanel.class, "PROCESSORS")));

		SystemInfoPanel panel = new SystemInfoPanel();
		panel.setProperties(info);
		panel.refresh();
		// One table row for each collected property.
		assertEquals(info.size(), panel.table.getRowCount());
	}
}
