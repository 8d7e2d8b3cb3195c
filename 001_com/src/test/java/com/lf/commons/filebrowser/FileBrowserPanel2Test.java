package com.lf.commons.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.serial.Settings;
import com.lf.commons.ui.filetree.FileEntry;

/**
 * The local file browser restores the last folder from its settings, lists it (folders
 * first, the " .." row on top), selects the file it was given, opens a sub-folder and its
 * parent on double clicks and stores the shown folder again.
 */
class FileBrowserPanel2Test {

	@TempDir
	Path folder;

	@Test
	void restoresListsAndBrowses() throws Exception {
		// Two files and one sub-folder holding one file.
		Files.writeString(folder.resolve("a.txt"), "a");
		Files.writeString(folder.resolve("b.txt"), "bb");
		Files.createDirectory(folder.resolve("sub"));
		Files.writeString(folder.resolve("sub").resolve("inner.txt"), "inner");
		// The canonical form keeps links and relative parts out of the paths compared below.
		File dir = folder.toFile().getCanonicalFile();

		Settings settings = new Settings();
		// The key prefix "browser" matches the id given to restoreState.
		settings.put("browser:lastPath", dir.getAbsolutePath());
		FileBrowserPanel2[] holder = new FileBrowserPanel2[1];
		// The home folder and b.txt are passed in, but the folder restored from settings is what
		// gets listed.
		SwingUtilities.invokeAndWait(() -> holder[0] = new FileBrowserPanel2(
			new File(System.getProperty("user.home")), new File[] { new File(dir, "b.txt") }));
		FileBrowserPanel2 panel = holder[0];
		panel.restoreState("browser", settings);

		// the remembered folder is listed and the given file selected
		waitFor(panel, List.of("..", "sub", "a.txt", "b.txt"));
		// Row 3 is b.txt, and the table is enabled again once listing is done.
		waitUntil(() -> panel.fileTable.getSelectedRow() == 3 && panel.fileTable.isEnabled());
		assertEquals(dir, panel.folderSelector.getSelectedFile());

		// double click on the folder opens it
		doubleClick(panel, 1);
		waitFor(panel, List.of("..", "inner.txt"));
		Settings saved = new Settings();
		SwingUtilities.invokeAndWait(() -> panel.saveState("browser", saved));
		// saveState stores the folder shown at that moment.
		assertEquals(new File(dir, "sub").getAbsolutePath(), saved.get("browser:lastPath", String.class));

		// double click on " .." goes back up
		doubleClick(panel, 0);
		waitFor(panel, List.of("..", "sub", "a.txt", "b.txt"));
	}

	/** Selects a row and double clicks it. */
	private static void doubleClick(FileBrowserPanel2 panel, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel.fileTable.setRowSelectionInterval(row, row);
			// A press with click count 2 at x 5, two pixels below the top of the row; row 1 is hit
			// at rowHeight + 2.
			MouseEvent click = new MouseEvent(panel.fileTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				0, 5, panel.fileTable.getRowHeight() * row + 2, 2, false, MouseEvent.BUTTON1);
			panel.fileTable.dispatchEvent(click);
		});
	}

	/** Waits until the table lists these names, in this order. */
	private static void waitFor(FileBrowserPanel2 panel, List<String> expected) throws Exception {
		List<String> names = new ArrayList<>();
		// Polls up to 200 times 50 ms, that is 10 seconds; the last names read are asserted so a
		// mismatch shows what was listed.
		for (int i = 0; i < 200; i++) {
			names.clear();
			SwingUtilities.invokeAndWait(() -> {
				for (int row = 0; row < panel.fileTable.getRowCount(); row++) {
					FileEntry entry = (FileEntry) panel.fileTable.getValueAt(row, 0);
					// Each cell holds a FileEntry whose userObject is the listed File.
					names.add(((File) entry.userObject).getName());
				}
			});
			if (names.equals(expected))
				return;
			Thread.sleep(50);
		}
		assertEquals(expected, names);
	}

	/** Waits until a condition holds on the event thread. */
	private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
		boolean[] met = new boolean[1];
		// Checks up to 200 times 50 ms, that is 10 seconds, each time on the event thread.
		for (int i = 0; i < 200 && !met[0]; i++) {
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (!met[0])
				Thread.sleep(50);
		}
		assertTrue(met[0]);
	}
}
