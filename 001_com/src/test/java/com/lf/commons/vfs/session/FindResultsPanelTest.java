/*
 * Builds a session window with one local tab on the event thread and registers a file listener
 * that records which of its methods get called. It then opens a find-results panel over one
 * temporary file, selects that row and clicks hex edit. The test thread polls the shared list
 * afterwards, because a handler may run after invokeAndWait has returned. The click must reach
 * only runFor, not the open or edit look-ups.
 */
package com.lf.commons.vfs.session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.data.FileListener;

/**
 * The hex edit button of the search results hands the selected file to the
 * registered handlers, not to the editor.
 */
class FindResultsPanelTest {

	@TempDir
	Path folder;

	@Test
	void hexEditRunsTheHandlers() throws Exception {
		Files.writeString(folder.resolve("a.txt"), "a");
		VfsConnection connection = new VfsConnection(VfsUtils.getManager(), "test-find");
		FileObject file = VfsUtils.getManager().resolveFile(folder.resolve("a.txt").toUri().toString(), connection);
		// The listener writes to this list and the polling loop reads it on the test thread, so a
		// thread-safe list is used.
		List<String> calls = new CopyOnWriteArrayList<>();
		// The one-element array lets the lambda hand the panel out, because a captured local must
		// be effectively final.
		FindResultsPanel[] panel = new FindResultsPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			CaptureSource desktop = new CaptureSource();
			VfsSessionManager window = new VfsSessionManager();
			desktop.addWindow(window);
			VfsSessionTab tab = new VfsSessionTab(connection, "local", "local", false);
			window.addTab(tab);
			tab.addFileListener(new FileListener() {
				public FileObject[] getHandledEntries(FileObject[] entries, boolean checkOnly) {
					calls.add("open");
					return entries;
				}

				public FileObject[] getEditHandled(FileObject[] entries, boolean checkOnly) {
					calls.add("edit");
					return entries;
				}

				public FileObject[] runFor(FileObject[] entries) {
					calls.add("run");
					return entries;
				}

				public JMenuItem[] getMenuItems(FileObject[] entries) {
					return null;
				}
			});
			Vector files = new Vector();
			files.addElement(file);
			panel[0] = new FindResultsPanel(files, "found", null, null, tab);
			panel[0].tableFiles.setRowSelectionInterval(0, 0);
			panel[0].buttonHexEdit_I18N.doClick();
		});
		// Polls up to 200 times at 50 ms, about 10 seconds, and stops at the first recorded call.
		// The assertion then requires exactly one "run" entry.
		for (int i = 0; i < 200 && calls.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of("run"), calls);
	}
}
