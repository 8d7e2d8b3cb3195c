/*
 * Adds two labels to an EditorOwner as views, expecting indexes 0 and 1 from addView. After layout
 * only the first is visible, and each selection in the views combo box shows just the chosen view.
 * All steps run on the event thread.
 */
package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * An editor owner with two views: choosing an entry of its views combo box
 * shows that view.
 */
class EditorOwnerTest {

	@Test
	void comboChoosesTheView() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			EditorOwner owner = new EditorOwner();
			JLabel text = new JLabel("text");
			JLabel hex = new JLabel("hex");
			assertEquals(0, owner.addView("Text", text));
			assertEquals(1, owner.addView("Hex", hex));
			// The owner is sized and laid out before the first visibility checks.
			owner.setSize(300, 200);
			owner.doLayout();
			assertTrue(text.isVisible());
			assertFalse(hex.isVisible());

			owner.comboBoxViews_I18N.setSelectedIndex(1);
			assertTrue(hex.isVisible());
			assertFalse(text.isVisible());

			owner.comboBoxViews_I18N.setSelectedIndex(0);
			assertTrue(text.isVisible());
			assertFalse(hex.isVisible());
		});
	}
}
