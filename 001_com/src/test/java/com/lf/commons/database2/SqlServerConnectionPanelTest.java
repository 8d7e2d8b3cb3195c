/*
 * Shows a SQL Server connection panel with only a host set and expects an empty string, not null,
 * for the client when the factory has no clients.
 */
package com.lf.commons.database2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.ResourceFactory;
import com.lf.commons.serial.Settings;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The SQL Server connection panel of the database connection dialog, filled in under Xvfb. */
class SqlServerConnectionPanelTest {

	@Test
	void givesBackNoClientWhenNoneIsConfigured() throws Exception {
		Settings[] back = new Settings[1];
		SwingUtilities.invokeAndWait(() -> {
			SqlServerConnectionPanel panel = new SqlServerConnectionPanel();
			// A fresh factory with no client table put into it.
			panel.setFilter(new ResourceFactory());
			Settings shown = new Settings();
			shown.setString("PARAM_DB_HOST", "127.0.0.1");
			panel.setSettings(shown);
			back[0] = panel.getSettings();
		});
		assertEquals("", back[0].get("PARAM_DB_CLIENT"));
	}
}
