/*
 * Two tests of windows docked on a CaptureSource desktop. The first writes records to a temporary
 * log file through a FileHandler and LogFormatter, opens a LogFilePanel on that file, and polls
 * the panel's text until later records appear, checking their order. The second runs two FindTask
 * searches to completion before their tabs are added. It then switches tabs, deactivates and
 * reactivates the window, and checks the first search's results.
 */
package com.lf.commons.logview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.logging.LogFormatter;
import com.lf.commons.tasks.find.FindTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log file tab of the output window, as the program opens it on its log
 * file: records logged before it opened are read at once, records logged
 * afterwards are appended, in order, by the desktop's refresh task.
 */
class OutputWindowTest {

	@Test
	void logTabShowsAppendedRecords(@TempDir Path dir) throws Exception {
		File log = dir.resolve("digester.log").toFile();
		Logger logger = Logger.getLogger("logview.test");
		logger.setUseParentHandlers(false);
		FileHandler handler = new FileHandler(log.getPath());
		handler.setFormatter(new LogFormatter());
		logger.addHandler(handler);
		JFrame[] frame = new JFrame[1];
		LogFilePanel[] panel = new LogFilePanel[1];
		try {
			// Logged before the panel exists, so this record can only appear through the panel's
			// initial read of the file.
			logger.log(Level.INFO, "first record");
			SwingUtilities.invokeAndWait(() -> {
				frame[0] = new JFrame("main");
				CaptureSource desktop = new CaptureSource();
				frame[0].add(desktop);
				OutputWindowDescriptor output = new OutputWindowDescriptor();
				desktop.addWindow(output, 3);
				frame[0].setSize(600, 400);
				frame[0].setVisible(true);
				panel[0] = new LogFilePanel(log, null);
				output.addTab(panel[0]);
			});
			// Read as soon as invokeAndWait returns, so the first record must already be there
			// when the tab opens.
			String opened = panel[0].textArea.getText();
			assertTrue(opened.contains("INFO [") && opened.contains("first record"), opened);
			logger.log(Level.WARNING, "second record");
			logger.log(Level.INFO, "third record");
			String text = "";
			// Polls every 100 ms, at most 50 times (about 5 seconds), reading the text on the
			// event thread until the third record appears.
			for (int i = 0; i < 50 && !text.contains("third record"); i++) {
				Thread.sleep(100);
				String[] shown = new String[1];
				SwingUtilities.invokeAndWait(() -> shown[0] = panel[0].textArea.getText());
				text = shown[0];
			}
			int first = text.indexOf("first record");
			// The WARNING level marker locates the second record's line. Its message must follow
			// the marker, and the record must sit between the first and the third.
			int second = text.indexOf("WARNING [");
			assertTrue(text.indexOf("second record") > second, text);
			int third = text.indexOf("third record");
			assertTrue(first >= 0 && first < second && second < third, text);
			// The text ends right after the last record, with nothing appended after it.
			assertTrue(text.endsWith("third record" + System.lineSeparator()), text);
		} finally {
			// The handler is removed and closed and the frame disposed whether or not an assertion
			// failed.
			logger.removeHandler(handler);
			handler.close();
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}

	/**
	 * The find window keeps what a search found while the user switches between
	 * its tabs and to other windows and back.
	 */
	@Test
	void findResultsStayWhenTabsSwitch(@TempDir Path dir) throws Exception {
		Files.createFile(dir.resolve("a.txt"));
		Files.createFile(dir.resolve("b.txt"));
		Files.createFile(dir.resolve("c.bin"));
		// first matches the two .txt files and second the one .bin file. Each run() finishes on
		// this thread before any window sees the task.
		FindTask first = new FindTask(dir.toFile(), ".txt", null), second = new FindTask(dir.toFile(), ".bin", null);
		first.run();
		second.run();
		FindResultsDescriptor find = new FindResultsDescriptor();
		SwingUtilities.invokeAndWait(() -> {
			new CaptureSource().addWindow(find, 3);
			find.addTab(first);
			find.addTab(second);
			// Selecting the first tab, then deactivating and activating the window, stands for the
			// user switching away and back.
			find.selectTab(first.getComponent2());
			find.deactivated(0);
			find.activated(0);
		});
		// An empty event-thread task lets anything queued by those switches run before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(2, first.getResults().length);
		// The first search's list still shows its two files. The test expects getComponent2 to be
		// a scroll pane whose view is a JList.
		assertEquals(2, ((JList) ((JScrollPane) first.getComponent2()).getViewport().getView()).getModel().getSize());
	}
}
