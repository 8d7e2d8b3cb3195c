package com.lf.commons.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.logview.ViewDescriptor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.junit.jupiter.api.Test;

/**
 * The desktop the main window docks its windows in: the edit menu works only
 * while a window is selected, and the docking menu lets the user hide a
 * window only if it is closable and docking is on.
 */
class DockingMenuTest {

	@Test
	void editItemsFollowSelectedWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			JMenuItem cut = new JMenuItem("Cut");
			desktop.setEditMenuItems(new JMenuItem[] { cut });
			// With no window selected, the edit items are disabled.
			assertFalse(cut.isEnabled());
			ViewDescriptor output = new ViewDescriptor();
			// Activating a window enables them even though it was never added.
			desktop.activate(output, false);
			assertTrue(cut.isEnabled());
			// Removing the selected window disables them again.
			desktop.removeWindow(output);
			assertFalse(cut.isEnabled());
		});
	}

	@Test
	void dockingMenuRespectsClosableAndDockingSwitch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			ViewDescriptor fixed = new ViewDescriptor();
			fixed.setClosable(false);
			ViewDescriptor free = new ViewDescriptor();
			free.setClosable(true);
			// The given positions fix the order of the menu items.
			desktop.addWindow(fixed, 0);
			desktop.addWindow(free, 1);
			JMenu menu = new JMenu("Windows");
			desktop.setDockingMenu(menu);
			desktop.menuSelected(new MenuEvent(menu));
			// One item per window, in position order.
			assertEquals(2, menu.getItemCount());
			// A window that cannot be closed cannot be hidden, so its item is disabled.
			assertFalse(menu.getItem(0).isEnabled());
			assertTrue(menu.getItem(1).isEnabled());

			// With docking off, even a closable window's item is disabled once the menu is rebuilt
			// on its next selection.
			desktop.setDockingEnabled(false);
			desktop.menuSelected(new MenuEvent(menu));
			assertFalse(menu.getItem(1).isEnabled());
		});
	}
}
