/*
 * Runs two tests on a CaptureSource desktop. In the first, a window docked at an edge is moved by
 * its button's popup, listed and checked in the docking menu, and floated into its own frame.
 * Closing that frame returns it to the main window. In the second, the Help item follows the
 * selected window, and a help handler registered with Messages records the help id it is given.
 * The handler is unregistered in the finally block.
 */
package com.lf.commons.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.OutputWindowDescriptor;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.junit.jupiter.api.Test;

/**
 * A window of the desktop docked at an edge: its button's popup menu docks
 * it at another edge, the docking menu lists it, and it floats into a frame
 * of its own that gives it back when closed.
 */
class DockMenuControllerTest {

	@Test
	void dockListFloatAndCollapse() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame main = new JFrame("main");
			CaptureSource desktop = new CaptureSource();
			main.add(desktop);
			main.setSize(600, 400);
			main.setVisible(true);
			try {
				ViewDescriptor output = new ViewDescriptor();
				output.setName("Output");
				desktop.addWindow(output);
				Component view = output.getDockComponent();

				// Edge code 2 puts the window's button in the left panel, as the next assertion
				// expects.
				JToggleButton button = desktop.dockWindow(output, 2);
				assertSame(desktop.leftPanel, button.getParent());
				// Validating lays the desktop out so that the docked view is showing.
				desktop.validate();
				assertTrue(view.isShowing());

				// The popup is opened on the button, as a user's click would, before its item is
				// clicked; after the move the button sits in the bottom panel and stays selected.
				desktop.dockPopup.show(button, 0, 0);
				assertTrue(desktop.dockToBottomItem.isEnabled());
				desktop.dockToBottomItem.doClick();
				desktop.dockPopup.setVisible(false);
				assertSame(desktop.bottomPanel, button.getParent());
				assertTrue(button.isSelected());

				JMenu menu = new JMenu("Window");
				desktop.setDockingMenu(menu);
				// Selecting the outer menu appends the docking submenu as its last item, and the
				// controller's menuSelected fills that submenu with one checked entry per docked
				// window.
				desktop.menuSelected(new MenuEvent(menu));
				assertSame(desktop.dockMenu, menu.getItem(menu.getItemCount() - 1));
				desktop.controller.menuSelected(new MenuEvent(desktop.dockMenu));
				JCheckBoxMenuItem listed = (JCheckBoxMenuItem) desktop.dockMenu.getItem(0);
				assertEquals("Output", listed.getText());
				assertTrue(listed.isSelected());

				desktop.dockPopup.show(button, 0, 0);
				desktop.frameItem.doClick();
				desktop.dockPopup.setVisible(false);
				// After floating, the view's window ancestor is a new frame and the edge button is
				// hidden.
				Window frame = SwingUtilities.getWindowAncestor(view);
				assertNotSame(main, frame);
				assertTrue(frame.isVisible());
				assertFalse(button.isVisible());

				// Closing the floating frame disposes it and puts the view back under the main
				// window, with its button visible and selected again.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				assertFalse(frame.isDisplayable());
				assertSame(main, SwingUtilities.getWindowAncestor(view));
				assertTrue(button.isVisible());
				assertTrue(button.isSelected());
			} finally {
				main.dispose();
			}
		});
	}

	/**
	 * Help... of the main window follows the selected window: disabled for a
	 * window without a help id, it shows the output window's help page.
	 */
	@Test
	void helpItemShowsHelpOfSelectedWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			JMenuItem help = new JMenuItem("Help...");
			ActionGroup group = new ActionGroup();
			group.add(ActionSet.createHelp(new AbstractButton[] { help }));
			desktop.setActionGroup(group);
			desktop.setEditMenuItems(new JMenuItem[] { help });
			String[] shown = new String[1];
			// The handler stores the action command, which is the help id the Help action passes.
			Messages.register(Messages.HELP_HANDLER, (ActionListener) e -> shown[0] = e.getActionCommand());
			try {
				desktop.addWindow(new ViewDescriptor());
				OutputWindowDescriptor output = new OutputWindowDescriptor();
				desktop.addWindow(output);
				// A focus change onto the desktop's tabs makes the action group re-evaluate Help;
				// the selected window has no help id, so Help stays disabled.
				group.propertyChange(new PropertyChangeEvent(this, "permanentFocusOwner", null, desktop.tabs));
				assertFalse(help.isEnabled());

				desktop.activate(output, false);
				assertTrue(help.isEnabled());
				help.doClick();
				assertEquals("commons.output_window", shown[0]);
			} finally {
				// Unregistering keeps this recording handler from leaking into other tests.
				Messages.unregister(Messages.HELP_HANDLER);
			}
		});
	}
}
