package com.lf.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.ui.editor.TextEditorPanel;
import com.lf.commons.ui.toolbar.ToolBarButtonGroup;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
			// Neither the field nor its (absent) parents map "refresh", so the command is
			// disabled.
			focus(group, elsewhere);
			assertFalse(item.isEnabled());

			// The field's parent panel maps "refresh" in its action map, which enables the item.
			focus(group, field);
			assertTrue(item.isEnabled());
			// The click reaches the panel's action exactly once.
			item.doClick();
			assertEquals(1, refreshed.get());

			focus(group, item); // a click on a command's button keeps the focus where it was
			assertTrue(item.isEnabled());

			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("window", window);
			focus(group, tabs); // a focused tab bar: its selected window's command
			assertTrue(item.isEnabled());

			JMenuItem save = new JMenuItem("Save");
			ActionSet saveSet = ActionSet.createSave(new AbstractButton[] { save });
			// The save action is registered with the group before its set is added.
			group.addAction(saveSet.getAction());
			group.add(saveSet);
			assertTrue(save.isEnabled()); // its window enables it
		});
	}

	/**
	 * Edit > Rename and Delete and Window > Hide on the file window: enabled
	 * while its table has the focus, they rename and delete the selected file
	 * (the questions answered as the user would) and hide the window.
	 */
	@Test
	void fileWindowCommands(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		JMenuItem rename = new JMenuItem(), delete = new JMenuItem(), hide = new JMenuItem(), closeTab = new JMenuItem();
		ActionGroup group = new ActionGroup();
		DialogHost host = new DialogHost();
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			desktop.setActionGroup(group);
			group.add(ActionSet.createRename(new AbstractButton[] { rename }));
			group.add(ActionSet.createDelete(new AbstractButton[] { delete }));
			group.add(ActionSet.createHide(new AbstractButton[] { hide }));
			group.add(ActionSet.createCloseTab(new AbstractButton[] { closeTab }));
			desktop.addWindow(host);
			host.open(dir.toString(), false);
		});
		// The table is taken from the scroll pane that is the host's second child.
		JTable table = (JTable) ((JScrollPane) host.getComponent(1)).getViewport().getView();
		// The folder is listed in the background. selectAll is retried every 50 ms, for up to 5 s,
		// until a file is selected.
		for (int i = 0; i < 100 && host.getSelectedFiles().length == 0; i++, Thread.sleep(50))
			SwingUtilities.invokeAndWait(() -> table.selectAll());
		SwingUtilities.invokeAndWait(() -> focus(group, table));
		assertTrue(rename.isEnabled() && delete.isEnabled() && hide.isEnabled());
		assertFalse(closeTab.isEnabled()); // the file window has no tabs of its own

		// The answering thread starts before the click, because the click waits inside the modal
		// dialog until it is answered.
		answer("b.txt");
		SwingUtilities.invokeAndWait(rename::doClick);
		assertTrue(Files.exists(dir.resolve("b.txt")) && !Files.exists(dir.resolve("a.txt")));
		// Rename goes on in the host's thread. Joining it for up to 5 s lets the listing reload
		// before the file is selected again.
		host.getThread().join(5000);
		for (int i = 0; i < 100 && host.getSelectedFiles().length == 0; i++, Thread.sleep(50))
			SwingUtilities.invokeAndWait(() -> table.selectAll());
		// A null text answers a yes/no question with OK.
		answer(null);
		SwingUtilities.invokeAndWait(delete::doClick);
		assertFalse(Files.exists(dir.resolve("b.txt")));
		SwingUtilities.invokeAndWait(hide::doClick);
		assertNull(host.getParent());
	}

	/**
	 * Edit > Find in the editor selects the text found in the opened file;
	 * Window > Close Tab closes the file.
	 */
	@Test
	void editorCommands(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("notes.txt");
		Files.writeString(file, "first line\nsecond with needle\n");
		JMenuItem find = new JMenuItem(), closeTab = new JMenuItem();
		ActionGroup group = new ActionGroup();
		FileEditor editor = new FileEditor();
		SwingUtilities.invokeAndWait(() -> {
			group.add(ActionSet.createFind(new AbstractButton[] { find }));
			group.add(ActionSet.createCloseTab(new AbstractButton[] { closeTab }));
			editor.openFiles(new File[] { file.toFile() });
		});
		JTextArea text = ((TextEditorPanel) editor.getSelectedEntry().getEditor()).getTextArea();
		// The file loads in the background. This polls for up to 5 s until its text is shown.
		for (int i = 0; i < 100 && !text.getText().contains("needle"); i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> focus(group, text));
		assertTrue(find.isEnabled() && closeTab.isEnabled());
		answer("needle");
		SwingUtilities.invokeAndWait(find::doClick);
		assertEquals("needle", text.getSelectedText());
		SwingUtilities.invokeAndWait(closeTab::doClick);
		assertFalse(editor.hasEditors());
	}

	/* answers the next question of a window: the text (or yes) */
	private static void answer(String text) {
		// Runs on its own thread because the test thread waits inside the dialog's modal loop. It
		// polls every 50 ms for about 5 s, answers every showing option pane once, and gives up
		// silently on an exception.
		new Thread(() -> {
			AtomicInteger answered = new AtomicInteger();
			for (int i = 0; i < 100 && answered.get() == 0; i++) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							// A dialog built around a JOptionPane holds the pane as the first
							// child of its content pane.
							Object pane = w.isShowing() && w instanceof JDialog ? ((JDialog) w).getContentPane().getComponent(0) : null;
							if (pane instanceof JOptionPane) {
								((JOptionPane) pane).setInputValue(text);
								((JOptionPane) pane).setValue(JOptionPane.OK_OPTION);
								answered.incrementAndGet();
							}
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		}).start();
	}

	/**
	 * Sends the group the event the focus manager fires on a permanent focus change, so the test
	 * does not depend on the real window focus.
	 */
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
			// The entry is found by its button's action command, not by its label.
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
