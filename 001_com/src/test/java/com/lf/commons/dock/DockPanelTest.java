package com.lf.commons.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The edge dock: a component docked at the west edge shows there at the
 * width its item asks for; removed, the edge hides again, and removing it
 * twice is refused.
 */
class DockPanelTest {

	@Test
	void docksAtEdgeAndRemoves() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DockPanel dock = new DockPanel();
			JLabel label = new JLabel("Files");
			TaskItem item = new TaskItem(label);
			item.setPreferredWidth(120);
			// Edge 2 is the west edge.
			dock.dockWindow(item, 2);
			// The label's parent is the edge container that sizes it.
			Container edge = label.getParent();
			assertTrue(SwingUtilities.isDescendingFrom(label, dock));
			// The edge takes the width set on the item, here 120.
			assertEquals(120, edge.getPreferredSize().width);
			assertTrue(edge.getParent().isVisible());

			dock.removeWindow(item);
			assertNull(label.getParent());
			// An emptied edge hides its enclosing panel.
			assertFalse(edge.getParent().isVisible());
			// A second removal of the same item throws IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> dock.removeWindow(item));
		});
	}
}
