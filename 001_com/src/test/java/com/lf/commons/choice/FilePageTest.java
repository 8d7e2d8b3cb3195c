/*
 * Builds a FilePage on the event thread, rooted at a temporary folder with two files and with the
 * file system disabled. It then polls until the page's list shows both files. Last, it checks that
 * the root offers no way up, and that a file chosen in the chooser comes back from getSelectedFile
 * and as its absolute path under SELECTION_KEY.
 */
package com.lf.commons.choice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file-choice page of the wizards lists a folder, stays in it while the
 * file system is disabled, and hands the chosen file on as its selection.
 */
class FilePageTest {

	@TempDir
	Path folder;

	@Test
	void listsFolderAndChoosesFile() throws Exception {
		Files.writeString(folder.resolve("a.txt"), "a");
		Files.writeString(folder.resolve("b.xml"), "<b/>");
		File dir = folder.toFile();
		// A one-element array lets the lambda on the event thread hand the new page back to the
		// test thread.
		FilePage[] page = new FilePage[1];
		// Swing components are created and used only on the event dispatch thread, so every step
		// with the page goes through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			page[0] = new FilePage();
			page[0].setRootDirectory(dir);
			page[0].setFileSystemEnabled(false);
			page[0].setShowHidden(false);
		});

		// The list fills in the background, so its size is read on the event thread up to 100
		// times at 50 ms intervals, about five seconds, until both files appear.
		int listed = 0;
		for (int i = 0; i < 100 && listed < 2; i++) {
			Thread.sleep(50);
			int[] size = new int[1];
			SwingUtilities.invokeAndWait(() -> size[0] = findList(page[0]).getModel().getSize());
			listed = size[0];
		}
		assertEquals(2, listed);

		SwingUtilities.invokeAndWait(() -> {
			assertNull(page[0].chooser.getFileSystemView().getParentDirectory(dir)); // no way up
			File chosen = new File(dir, "b.xml");
			page[0].chooser.setSelectedFile(chosen);
			assertEquals(chosen, page[0].getSelectedFile());
			// The selection holds a String[] with the chosen file's absolute path.
			assertArrayEquals(new String[] { chosen.getAbsolutePath() },
					(String[]) page[0].getSelection().get(FilePage.SELECTION_KEY, String[].class));
		});
	}

	/**
	 * This searches the component tree depth first and returns the first JList found, or null.
	 */
	private static JList findList(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JList) {
				return (JList) child;
			}
			if (child instanceof Container) {
				JList found = findList((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
