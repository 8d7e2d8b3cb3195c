/*
 * Registers two database services and three connections with a ResourceFactory on the event
 * thread, then hands the factory to a CodeComboBox. At first the box lists only connections whose
 * service has its first flag set and that name a database. setAvailableOnly(false) also admits the
 * other service. The test then selects an entry by its display name and expects the same
 * ConfigItem back.
 */
package com.lf.commons.combo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.serial.Settings;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The combo box of database connections: it lists the connections whose
 * connector is enabled (all of them once told so), skips those that lead
 * nowhere, and picks an entry by its name.
 */
class CodeComboBoxTest {

	/**
	 * This registers a connection under its id. A null database leaves PARAM_DB_NAME unset, which
	 * is how the "Blank" connection leads nowhere.
	 */
	private static ConfigItem connection(ResourceFactory manager, String id, String name, String connector,
		String database) {
		Settings settings = new Settings();
		ConfigItem item = new ConfigItem(id, settings, manager);
		item.setName(name);
		item.setConnectorType(connector);
		if (database != null) {
			settings.setString("PARAM_DB_NAME", database);
		}
		manager.addConnection(id, item);
		return item;
	}

	@Test
	void listsUsableConnectionsAndPicksOneByName() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ResourceFactory manager = new ResourceFactory();
			ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			// The two services differ only in the first flag: set for pg, clear for derby.
			manager.addService(new DatabaseDescriptor("pg", "PostgreSQL", icon, true, true, false));
			manager.addService(new DatabaseDescriptor("derby", "Derby", icon, false, true, false));
			connection(manager, "c1", "Accounts", "pg", "accounts");
			ConfigItem archive = connection(manager, "c2", "Archive", "derby", "archive");
			connection(manager, "c3", "Blank", "pg", null);

			CodeComboBox box = new CodeComboBox();
			box.setProvider(manager);
			// Only Accounts is listed. Archive belongs to derby and Blank has no database name,
			// and the first entry is selected.
			assertEquals(1, box.getItemCount());
			assertEquals("Accounts", box.getSelectedKey());

			box.setAvailableOnly(false);
			// Archive joins once all services are admitted. Blank is still skipped, and the
			// selection stays on Accounts.
			assertEquals(2, box.getItemCount());
			assertEquals("Accounts", box.getSelectedKey());
			box.selectByKey("Archive");
			// selectByKey matches the display name and selects the very ConfigItem registered for
			// it.
			assertSame(archive, box.getSelectedCode());
		});
	}
}
