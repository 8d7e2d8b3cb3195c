/*
 * Tests of the docked file window, each driven through its static showFile entry point. Each test
 * creates files in a JUnit temporary folder, builds the window and waits on its thread. It then
 * docks the window in a CaptureSource on the event thread and checks the selection, the targets
 * handed out, or what a double-click passes on. Every read of the window comes after a join on its
 * thread, so the assertions see the finished work.
 */
package com.lf.commons.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.lf.commons.dock.CaptureSource;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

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
		// Waits for the host's thread to finish before a listener is added and the window is
		// docked, so the later join waits only for the work that showFile starts.
		host.getThread().join();
		AtomicInteger changes = new AtomicInteger();
		host.addListener(e -> changes.incrementAndGet());
		SwingUtilities.invokeAndWait(() -> desktop.addWindow(host, 0));
		assertSame(desktop, host.getParentWindow());

		SwingUtilities.invokeAndWait(() -> DialogHost.showFile(file, desktop));
		host.getThread().join();
		// An empty task on the event thread runs after everything queued there before it, so any
		// updates handed over to Swing are done when the asserts run.
		SwingUtilities.invokeAndWait(() -> { });

		// Only the one shown file is selected, even though other.txt sits in the same folder. The
		// selection holds it as an absolute File and the targets hold its absolute path.
		assertArrayEquals(new File[] { file.getAbsoluteFile() }, host.getSelectedFiles());
		assertArrayEquals(new String[] { file.getAbsolutePath() }, host.getTargets());
		// The test requires at least one change event, not an exact count.
		assertTrue(changes.get() >= 1);
	}

	/**
	 * A double-click hands the files to the file type handler; only those it did not
	 * handle go to the system (Desktop.open, which logs a warning when no program opens them).
	 */
	@Test
	void doubleClickLeavesOnlyUnhandledFilesToTheSystem() throws Exception {
		// Desktop.open needs a desktop environment; without one the test is skipped, not failed.
		assumeTrue(Desktop.isDesktopSupported());
		File digest = new File(dir, "a.txt.md5"), other = new File(dir, "b.bin");
		assertTrue(digest.createNewFile() && other.createNewFile());
		List<File> handled = new ArrayList<>();
		List<String> opened = new ArrayList<>();
		// Collects the message of every record logged under DialogHost's logger. The test reads a
		// message that names a file as that file having been left to the system.
		Handler log = new Handler() {
			public void publish(LogRecord record) { opened.add(record.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		Logger.getLogger(DialogHost.class.getName()).addHandler(log);
		try {
			CaptureSource desktop = new CaptureSource();
			DialogHost host = new DialogHost();
			host.getThread().join();
			// Claims only .md5 files and returns exactly those, so the host is expected to pass
			// the rest on, here b.bin.
			host.setFileTypeHandler((files, menuOnly) -> {
				List<File> taken = new ArrayList<>();
				for (File file : files) {
					if (file.getName().endsWith(".md5")) {
						taken.add(file);
					}
				}
				handled.addAll(taken);
				return taken.toArray(new File[0]);
			});
			SwingUtilities.invokeAndWait(() -> desktop.addWindow(host, 0));
			// Each file is shown and opened on its own, so each double-click carries one file:
			// a.txt.md5 is taken by the handler, b.bin is not.
			for (File file : new File[] { digest, other }) {
				SwingUtilities.invokeAndWait(() -> DialogHost.showFile(file, desktop));
				host.getThread().join();
				SwingUtilities.invokeAndWait(host::openSelection);
			}
		} finally {
			// Removed in finally so that a failing step does not leave the handler on the shared
			// logger for later tests.
			Logger.getLogger(DialogHost.class.getName()).removeHandler(log);
		}
		// The handler saw only the digest, and only b.bin turns up in a logged message.
		assertEquals(List.of(digest.getAbsoluteFile()), handled);
		assertFalse(opened.stream().anyMatch(m -> m.contains("a.txt.md5")), opened.toString());
		assertTrue(opened.stream().anyMatch(m -> m.contains("b.bin")), opened.toString());
	}
}
