package com.lf.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.ui.toolbar.ToolBarButtonGroup;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The main window's commands: an {@link ActionGroup} hands a menu command on to
 * the action of the focused window and enables it as that window allows; a
 * tool bar entry is found by its command and its label hidden; the status bar's
 * memory monitor warns its listener.
 */
class MainWindowCommandsTest {

	@Test
	void commandFollowsFocusedWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AtomicInteger refreshed = new AtomicInteger();
			JPanel window = new JPanel();
			JTextField field = new JTextField();
			window.add(field);
			window.getActionMap().put("refresh", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					refreshed.incrementAndGet();
				}
			});
			JTextField elsewhere = new JTextField();
			JMenuItem item = new JMenuItem("Refresh");

			ActionGroup group = new ActionGroup();
			group.add(ActionSet.createRefresh(new AbstractButton[] { item }));
			focus(group, elsewhere);
			assertFalse(item.isEnabled());

			focus(group, field);
			assertTrue(item.isEnabled());
			item.doClick();
			assertEquals(1, refreshed.get());

			focus(group, item); // a click on a command's button keeps the focus where it was
			assertTrue(item.isEnabled());

			JMenuItem save = new JMenuItem("Save");
			ActionSet saveSet = ActionSet.createSave(new AbstractButton[] { save });
			group.addAction(saveSet.getAction());
			group.add(saveSet);
			assertTrue(save.isEnabled()); // its window enables it
		});
	}

	private static void focus(ActionGroup group, Object component) {
		group.propertyChange(new PropertyChangeEvent(KeyboardFocusManager.getCurrentKeyboardFocusManager(),
				"permanentFocusOwner", null, component));
	}

	@Test
	void toolBarEntryAndStatusBar() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JToolBar toolBar = new JToolBar();
			ToolBarButtonGroup entry = new ToolBarButtonGroup();
			JButton button = new JButton();
			button.setActionCommand("open");
			entry.setButton(button);
			entry.setLabel("Open");
			toolBar.add(entry);
			assertSame(entry, ComponentCollector.findGroup(toolBar, "open"));
			ComponentCollector.setLabelsVisible(toolBar, false);
			assertFalse(entry.getLabelButton().isVisible());

			StatusBar bar = new StatusBar();
			AtomicInteger warned = new AtomicInteger();
			bar.getMemoryMonitor().setOutOfMemoryHandler(new MemoryWarningListener() {
				public int getPriority() {
					return 0;
				}

				public void handleOutOfMemory() {
					warned.incrementAndGet();
				}
			});
			bar.setMemoryThreshold(100);
			bar.getMemoryMonitor().collectGarbage();
			bar.refresh();
			assertEquals(1, warned.get()); // told once while the use stays at its level
			assertEquals(MemoryMonitor.STATUS_NORMAL, bar.getMemoryMonitor().getStatus());
			bar.setTimeVisible(false);
			assertFalse(bar.isTimeVisible());
		});
	}
}
