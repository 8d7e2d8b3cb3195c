/*
 * Runs the whole check on the event thread, since it builds and drives a Swing combo box.
 * Selecting an index fills the editor, and adding the editor text appends only texts not already
 * listed.
 */
package com.lf.commons.i.input;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The history combo box picks an entry and keeps the entered texts once.
 */
class HistoryComboPanelTest {

	@Test
	void picksAnEntry() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			HistoryComboPanel panel = new HistoryComboPanel();
			panel.setItems(new String[] { "alpha", "beta", "gamma" });
			panel.getComboBox().setSelectedIndex(1);
			assertEquals("beta", panel.getComboBox().getSelectedItem());
			assertEquals("beta", panel.getEditorText());

			panel.setEditorText("delta");
			panel.addCurrentText();
			// alpha is already an item, so adding it again leaves four items, with delta appended
			// at the end.
			panel.setEditorText("alpha");
			panel.addCurrentText();
			assertArrayEquals(new String[] { "alpha", "beta", "gamma", "delta" }, panel.getItems());
		});
	}
}
