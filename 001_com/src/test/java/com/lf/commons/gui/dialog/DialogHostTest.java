package com.lf.commons.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.CaptureSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file system window, docked in a desktop, shows a file of a folder selected,
 * tells its listeners, and hands the selection to the panels that ask for it.
 */
class DialogHostTest {

	@TempDir
	File dir;

	@Test
	void showFileSelectsTheFileInTheDockedWindow() throws Exception {
		File file = new File(dir, "data.txt");
		assertTrue(file.createNewFile());
		new File(dir, "other.txt").createNewFile();

		CaptureSource desktop = new CaptureSource();
		DialogHost host = new DialogHost();
		host.getThread().join();
		AtomicInteger changes = new AtomicInteger();
		host.addListener(e -> changes.incrementAndGet());
		SwingUtilities.invokeAndWait(() -> desktop.addWindow(host, 0));
		assertSame(desktop, host.getParentWindow());

		SwingUtilities.invokeAndWait(() -> DialogHost.showFile(file, desktop));
		host.getThread().join();
		SwingUtilities.invokeAndWait(() -> { });

		assertArrayEquals(new File[] { file.getAbsoluteFile() }, host.getSelectedFiles());
		assertArrayEquals(new String[] { file.getAbsolutePath() }, host.getTargets());
		assertTrue(changes.get() >= 1);
	}
}
