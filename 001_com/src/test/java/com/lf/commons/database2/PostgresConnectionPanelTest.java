/*
 * Fills a PostgreSQL connection panel with six settings and reads them back on the event thread
 * through invokeAndWait, checking that every value comes back unchanged from the panel's fields.
 */
package com.lf.commons.database2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.ResourceFactory;
import com.lf.commons.serial.Settings;

import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The PostgreSQL connection panel of the database connection dialog, filled in under Xvfb. */
class PostgresConnectionPanelTest {

	@Test
	void givesBackTheSettingsItShows() throws Exception {
		// A one-element array lets the lambda pass the settings back to the test thread, where
		// they are asserted after invokeAndWait returns.
		Settings[] back = new Settings[1];
		SwingUtilities.invokeAndWait(() -> {
			ResourceFactory manager = new ResourceFactory();
			// The factory gets a client table and becomes the panel's filter before setSettings,
			// so "shop" is a known client id and PARAM_DB_CLIENT comes back as "shop".
			Hashtable clients = new Hashtable();
			clients.put("shop", "Shop client");
			manager.putSettings(clients);
			PostgresConnectionPanel panel = new PostgresConnectionPanel();
			panel.setFilter(manager);
			Settings shown = new Settings();
			shown.setString("PARAM_DB_HOST", "127.0.0.1");
			shown.setString("PARAM_DB_PORT", "5433");
			shown.setString("PARAM_DB_NAME", "lftest");
			shown.setString("PARAM_DB_USER", "lftest");
			shown.setString("PARAM_DB_USER_PWD", "secret");
			shown.setString("PARAM_DB_CLIENT", "shop");
			panel.setSettings(shown);
			back[0] = panel.getSettings();
		});
		assertEquals("127.0.0.1", back[0].get("PARAM_DB_HOST"));
		assertEquals("5433", back[0].get("PARAM_DB_PORT"));
		assertEquals("lftest", back[0].get("PARAM_DB_NAME"));
		assertEquals("lftest", back[0].get("PARAM_DB_USER"));
		assertEquals("secret", back[0].get("PARAM_DB_USER_PWD"));
		assertEquals("shop", back[0].get("PARAM_DB_CLIENT"));
	}
}
