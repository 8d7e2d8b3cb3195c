package com.lf.commons.vfs.session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

/**
 * The file-system browser tab, hosted in its docked window of a desktop, lists a local folder
 * with a zip file in it; it creates a folder, renames (by the main window's Edit > Rename)
 * and deletes an entry, its dialogs answered as the user would.
 */
class VfsSessionTabTest {

	@TempDir
	Path folder;

	@Test
	void listsCreatesRenamesAndDeletes() throws Exception {
		Files.writeString(folder.resolve("a.txt"), "a");
		Files.createDirectory(folder.resolve("sub"));
		Path zip = folder.resolve("z.zip");
		// A zip with one entry, so the listing includes an archive.
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("inner.txt"));
			out.write("inner".getBytes("UTF-8"));
			out.closeEntry();
		}

		VfsConnection connection = new VfsConnection(VfsUtils.getManager(), "test-local");
		VfsSessionTab tab = host(connection, "local");
		FileObject root = VfsUtils.getManager().resolveFile(folder.toUri().toString(), connection);
		Set<String> names = list(tab, root, "z.zip");
		assertTrue(names.containsAll(Set.of("a.txt", "sub", "z.zip")), names.toString());

		// create a folder in the selected tree folder
		Thread answer = answer("made", 0);
		// The answering thread is started first: it presses the dialog's first button after typing
		// the name.
		tab.eventHandler.createFolder();
		answer.join(10000);
		assertTrue(Files.isDirectory(folder.resolve("made")));

		// rename the file selected in the table, once the table shows the new folder, by Edit > Rename
		shown(tab, "made");
		// The table has to list the new folder before a row is selected. A later reload would
		// replace the selected row.
		select(tab, "a.txt");
		answer = answer("b.txt", 0);
		ActionGroup group = new ActionGroup();
		// This tells the group the table holds the focus, so Rename is sent to the tab's table.
		group.propertyChange(new PropertyChangeEvent(tab, "permanentFocusOwner", null, tab.fileTable));
		group.perform(ActionSet.RENAME, new ActionEvent(tab, ActionEvent.ACTION_PERFORMED, ActionSet.RENAME));
		answer.join(10000);
		assertTrue(Files.exists(folder.resolve("b.txt")));
		assertFalse(Files.exists(folder.resolve("a.txt")));

		// delete it, confirming the question
		shown(tab, "b.txt");
		select(tab, "b.txt");
		// With no text, only the first button is pressed, which confirms the delete.
		answer = answer(null, 0);
		tab.eventHandler.deleteEntries();
		answer.join(10000);
		assertFalse(Files.exists(folder.resolve("b.txt")));
	}

	/* files copied in the system's file manager come as a plain list: the popup's Paste copies them into the selected folder */
	@Test
	void pastesFilesCopiedInTheSystemFileManager() throws Exception {
		Path copied = Files.writeString(Files.createDirectory(folder.resolve("from")).resolve("c.txt"), "c");
		Files.createDirectory(folder.resolve("sub"));
		VfsConnection connection = new VfsConnection(VfsUtils.getManager(), "test-paste");
		VfsSessionTab tab = host(connection, "paste");
		list(tab, VfsUtils.getManager().resolveFile(folder.toUri().toString(), connection), "sub");
		select(tab, "sub");
		// Offers only the file-list flavour, as a list copied in the system's file manager comes.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return new java.util.ArrayList<File>(java.util.List.of(copied.toFile()));
			}
		};
		boolean[] enabled = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// The clipboard is filled before the popup is built, since the test reads Paste's
			// enabled state from the built menu.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(files, null);
			tab.eventHandler.buildPopupMenu();
			for (Component item : tab.popupMenu.getComponents()) {
				if (item instanceof AbstractButton && "paste".equals(((AbstractButton) item).getActionCommand())) {
					enabled[0] = item.isEnabled();
					((AbstractButton) item).doClick();
				}
			}
		});
		assertTrue(enabled[0]);
		// The copy runs in the background. This polls up to 10 s for the file.
		for (int i = 0; i < 200 && !Files.exists(folder.resolve("sub/c.txt")); i++) {
			Thread.sleep(50);
		}
		assertTrue(Files.exists(folder.resolve("sub/c.txt")));
	}

	/* a browser tab in a docked window of a desktop, as the program hosts it */
	private static VfsSessionTab host(VfsConnection connection, String name) throws Exception {
		// The tab is built and added only after its window is placed on the desktop.
		VfsSessionTab[] tab = new VfsSessionTab[1];
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			VfsSessionManager window = new VfsSessionManager();
			desktop.addWindow(window);
			tab[0] = new VfsSessionTab(connection, name, name, false);
			window.addTab(tab[0]);
		});
		return tab[0];
	}

	/* answers the next dialog: types the text (if any) and presses the button of the index */
	private static Thread answer(String text, int button) {
		// Polls every 50 ms for up to 10 s. If no dialog shows, it ends without pressing anything
		// and the caller's file assertion fails. Its exceptions end this thread, not the test.
		Thread thread = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++) {
					Thread.sleep(50);
					ChoiceDialog[] dialog = new ChoiceDialog[1];
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							// With several dialogs showing, the last one in getWindows order is
							// answered.
							if (window instanceof ChoiceDialog && window.isShowing()) {
								dialog[0] = (ChoiceDialog) window;
							}
						}
					});
					if (dialog[0] != null) {
						SwingUtilities.invokeAndWait(() -> {
							if (text != null) {
								// The first text field found depth-first gets the text.
								find(dialog[0], JTextField.class).setText(text);
							}
							AbstractButton[] buttons = buttons(dialog[0]);
							buttons[button].doClick();
						});
						return;
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton[] buttons(ChoiceDialog dialog) {
		java.util.List<AbstractButton> list = new java.util.ArrayList<AbstractButton>();
		collect(dialog.getContentPane(), list);
		return list.toArray(new AbstractButton[0]);
	}

	private static void collect(Container container, java.util.List<AbstractButton> list) {
		for (Component c : container.getComponents()) {
			// Only JButtons are counted, so other buttons do not shift the index. A JButton's
			// children are not searched.
			if (c instanceof javax.swing.JButton) {
				list.add((AbstractButton) c);
			} else if (c instanceof Container) {
				collect((Container) c, list);
			}
		}
	}

	/* selects a row of the table by name, as a click would, and focuses the table */
	private static void select(VfsSessionTab tab, String name) throws Exception {
		// If no row has the name, nothing is selected.
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tab.fileTable.getRowCount(); row++) {
				Object value = tab.fileTable.getValueAt(row, 0);
				if (value instanceof FileEntry && ((FileEntry) value).userObject instanceof FileObject
						&& ((FileObject) ((FileEntry) value).userObject).getName().getBaseName().equals(name)) {
					tab.fileTable.setRowSelectionInterval(row, row);
					// focusedComponent is set directly, as a click on the table would leave it,
					// without waiting for the real focus.
					tab.focusedComponent = tab.fileTable;
					return;
				}
			}
		});
	}

	/* loads a folder into the tab and returns the names its table shows once the expected one is there */
	private static Set<String> list(VfsSessionTab tab, FileObject location, String expected) throws Exception {
		// loadFolder may return no task. The table is then just waited on.
		BackgroundTask[] task = new BackgroundTask[1];
		SwingUtilities.invokeAndWait(() -> task[0] = tab.loadFolder(location, true));
		if (task[0] != null) {
			task[0].waitFor();
		}
		return shown(tab, expected);
	}

	/* the names the tab's table shows, once the expected one is among them (or after 10 s) */
	private static Set<String> shown(VfsSessionTab tab, String expected) throws Exception {
		Set<String> names = new TreeSet<String>();
		// Polls every 50 ms for up to 10 s. The names are returned even without the expected one,
		// and the caller's assertion reports them.
		for (int i = 0; i < 200 && !names.contains(expected); i++) {
			Thread.sleep(50);
			// Cleared on each pass, so the set holds only the latest listing.
			names.clear();
			SwingUtilities.invokeAndWait(() -> {
				// Reads the model, so the order of the table's view rows does not matter.
				TableModel model = tab.fileTable.getModel();
				for (int row = 0; row < model.getRowCount(); row++) {
					Object value = model.getValueAt(row, 0);
					if (value instanceof FileEntry && ((FileEntry) value).userObject instanceof FileObject) {
						names.add(((FileObject) ((FileEntry) value).userObject).getName().getBaseName());
					}
				}
			});
		}
		return names;
	}
}
