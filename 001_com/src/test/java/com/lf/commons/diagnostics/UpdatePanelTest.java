/*
 * Builds an update response with UpdateMessage that offers one release, 2.1, against a current
 * 1.0, and serves its bytes from a local HttpServer. An UpdatePanel inside a non-modal
 * StatusDialog is pointed at that server. After the check button is clicked on the event thread,
 * the test thread polls until the panel's task field is cleared and its table has rows. It then
 * expects one 2.1 row, a "1 update" message, an enabled button again and today's date saved as the
 * last check. The server is stopped in the finally block whatever the outcome.
 */
package com.lf.commons.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.serial.Settings;
import com.lf.commons.web.CacheEntry;
import com.lf.commons.web.message.UpdateMessage;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The update tab of the status dialog checks an update server on 127.0.0.1 and
 * shows the release it offers (run under xvfb-run -a).
 */
class UpdatePanelTest {

	@Test
	void checkButtonShowsTheReleasesOffered() throws Exception {
		Properties release = new Properties();
		release.setProperty("version", "2.1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The response is serialised once, before the server starts, so the handler only has to
		// write the same fixed bytes for every request.
		new UpdateMessage("1.0", new Properties(), new CacheEntry[] { new CacheEntry(null, null, release, "2.1") },
				new Properties()).writeResponse(out, "UTF-8");
		byte[] body = out.toByteArray();
		// Port 0 lets the system pick a free port; url() reads the bound port back from the
		// server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update", exchange -> {
			// The exact body length is sent as the content length, so the client reads the whole
			// body and no more.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		try {
			Settings settings = new Settings();
			// One-element arrays carry the objects out of the event-thread lambdas, which can only
			// capture effectively final locals.
			UpdatePanel[] panel = new UpdatePanel[1];
			StatusDialog[] dialog = new StatusDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				dialog[0] = new StatusDialog();
				dialog[0].setModal(false);
				panel[0] = new UpdatePanel();
				panel[0].restoreState("UpdateTab", settings);
				panel[0].setUpdateUrl(url(server));
				dialog[0].addTab(panel[0]);
				dialog[0].setVisible(true);
			});
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> panel[0].getCheckButton().doClick());
			// The loop stops once the task is cleared and at least one row is shown, or after 15
			// seconds; a timeout is then reported by the assertions below, not by a hang.
			long end = System.currentTimeMillis() + 15000;
			while ((panel[0].task != null || panel[0].tableUpdates.getRowCount() == 0) && System.currentTimeMillis() < end)
				Thread.sleep(50);
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(() -> {
				assertEquals(1, panel[0].tableUpdates.getRowCount());
				assertEquals("2.1", panel[0].tableUpdates.getValueAt(0, 0));
				assertTrue(panel[0].messageLabel.getMessage().startsWith("1 update"), panel[0].messageLabel.getMessage());
				assertTrue(panel[0].getCheckButton().isEnabled());
				panel[0].saveState("UpdateTab", settings);
				dialog[0].dispose();
			});
			// This relies on saveState having run in the block above; the key is the "UpdateTab"
			// prefix, a colon and "lastCheck".
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), settings.get("UpdateTab:lastCheck", String.class));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * The checked URL exception is wrapped in an unchecked one so the helper can be called from
	 * inside the Runnable passed to invokeAndWait.
	 */
	private static URL url(HttpServer server) {
		try {
			return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/update?id=digester&license=none");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
