/*
 * Checks that the properties and theme tabs list the values they show, and that the threads tab
 * has rows. A snapshot built before a system property changes still shows the old value once set
 * as the model, while refresh shows the new one.
 */
package com.lf.commons.dialog.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.file.AbstractDataItem;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * The status tabs list what they show, and a tab shows a snapshot taken
 * of another.
 */
class StatusTabsTest {

	/**
	 * Returns the second-column value, as a string, of the first row whose first column equals the
	 * name, or null when no row matches.
	 */
	private static String valueOf(JTable table, String name) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (name.equals(table.getValueAt(row, 0))) return String.valueOf(table.getValueAt(row, 1));
		}
		return null;
	}

	@Test
	void listsAndRestoresSnapshots() throws Exception {
		// The property is set before the panel is built, so its table lists it.
		System.setProperty("a7.test.key", "a7 value");
		SwingUtilities.invokeAndWait(() -> {
			PropertiesPanel properties = new PropertiesPanel();
			assertEquals("a7 value", valueOf(properties.table, "a7.test.key"));

			ThemePanel theme = new ThemePanel();
			assertEquals(UIManager.getLookAndFeel().getClass().getName(), valueOf(theme.table, "LookAndFeel"));

			// The snapshot is taken before the change below, so setModel later brings back "a7
			// value" although refresh has shown "changed".
			AbstractDataItem snapshot = PropertiesPanel.buildSnapshot();
			System.setProperty("a7.test.key", "changed");
			properties.refresh();
			assertEquals("changed", valueOf(properties.table, "a7.test.key"));
			properties.setModel(snapshot);
			assertEquals("a7 value", valueOf(properties.table, "a7.test.key"));
			assertTrue(new ThreadsPanel().table.getRowCount() > 0);
		});
	}
}
