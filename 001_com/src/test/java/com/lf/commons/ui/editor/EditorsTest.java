/*
 * Opens files in the text and hex editors, edits them as a user would, and checks the bytes saved
 * back to disk. The text test goes through FileEditor.open and polls until the panel has no task
 * and reports ready, then appends, saves and closes. The hex test drives HexEditorPanel's open and
 * startSave tasks directly and waits on each through await. Both rely on the event queue: an empty
 * invokeAndWait returns only after every event queued before it has run, so updates posted by the
 * tasks are in place before the assertions read the components.
 */
package com.lf.commons.ui.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.items.LocalFileItem;
import com.lf.commons.ui.BackgroundTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text editor (opened through the docked file editor window) and the hex
 * editor load a file, are edited as a user does, and save it back (run under Xvfb).
 */
class EditorsTest {

	/**
	 * JUnit supplies a fresh temporary folder for each test, so the files written here do not
	 * outlive the test.
	 */
	@TempDir
	Path folder;

	/** Waits until the task has run, its last step on the event thread included. */
	private static void await(BackgroundTask task) throws Exception {
		// A null task means nothing was started, so only the event queue is drained.
		if (task != null) {
			task.waitFor();
		}
		// Returns once every event queued earlier has run, including the task's last step posted
		// to the event thread.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void textEditorLoadsEditsAndSavesAFile() throws Exception {
		File file = folder.resolve("notes.txt").toFile();
		Files.write(file.toPath(), "first line\n".getBytes(StandardCharsets.UTF_8));
		FileEditor window = new FileEditor();
		SwingUtilities.invokeAndWait(() -> assertTrue(
				window.open(new LocalFileItem("text/plain", file, AbstractDataItem.ACTION_EDIT))));
		assertTrue(window.hasEditors());
		TextEditorPanel editor = (TextEditorPanel) window.getSelectedEntry().getEditor();
		// Polls for up to 5 seconds; if the panel is still busy by then, the text assertion below
		// fails instead of the test hanging.
		long end = System.currentTimeMillis() + 5000;
		while ((editor.currentTask != null || !editor.isReady()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("first line\n", editor.getTextArea().getText());
		// A freshly loaded file has no changes, so there is nothing to save until the append
		// below.
		assertFalse(editor.isSaveable());

		SwingUtilities.invokeAndWait(() -> editor.getTextArea().append("second line\n"));
		assertTrue(editor.isSaveable());
		SwingUtilities.invokeAndWait(() -> assertTrue(window.save(false)));
		// The file is read right after save returns, so the test expects the write to be finished
		// by then.
		assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertFalse(editor.isSaveable());

		SwingUtilities.invokeAndWait(window::closeSelected);
		assertFalse(window.hasEditors());
	}

	@Test
	void hexEditorShowsAndChangesAByte() throws Exception {
		File file = folder.resolve("data.bin").toFile();
		Files.write(file.toPath(), new byte[] { 0x41, 0x42, 0x43 });
		HexEditorPanel editor = new HexEditorPanel();
		LocalFileItem item = new LocalFileItem("application/octet-stream", file, AbstractDataItem.ACTION_HEXEDIT);
		assertTrue(editor.accepts(item));
		BackgroundTask load = editor.open(item, true);
		load.start();
		await(load);
		JTable table = (JTable) editor.getHexEditor().getViewport().getView();
		// Byte i of the first row sits in column i + 1, so offset 1 is column 2; column 17 shows
		// the row's bytes as text.
		assertEquals("41", table.getValueAt(0, 1));
		assertEquals("42", table.getValueAt(0, 2));
		assertEquals("ABC", table.getValueAt(0, 17));

		// Typing "5A" into column 2 replaces the second byte and marks the panel modified; the
		// save then writes 41 5A 43.
		SwingUtilities.invokeAndWait(() -> table.setValueAt("5A", 0, 2));
		assertEquals("5A", table.getValueAt(0, 2));
		assertTrue(editor.modified);

		BackgroundTask save = editor.startSave(HexEditorPanel.ACTION_SAVE);
		await(save);
		assertArrayEquals(new byte[] { 0x41, 0x5A, 0x43 }, Files.readAllBytes(file.toPath()));
		assertFalse(editor.modified);
	}
}
