/*
 * Docks a TaskPanel in a desktop and drives it on the event thread: a never-ending task started by
 * the desktop appears as a row with its title and a 40% progress bar. Stop cancels the task, and
 * "delete finished" then removes its row. A second test runs a MessageUpdater thread and checks
 * that a message logged just before the task's end time is still written to the text area.
 */
package com.lf.commons.task.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.net.ProgressTask;

import java.awt.Component;
import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The tasks window docked in a desktop: it lists a task the desktop runs,
 * shows its progress, stops it and removes it once it has ended (run under Xvfb).
 */
class TaskPanelTest {

	/**
	 * Runs r on the event thread and waits for it to finish.
	 */
	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void showsStopsAndRemovesARunningTask() throws Exception {
		CaptureSource[] desktop = new CaptureSource[1];
		TaskPanel[] panel = new TaskPanel[1];
		onEdt(() -> {
			desktop[0] = new CaptureSource();
			panel[0] = new TaskPanel();
			// Docking the panel gives it the desktop's task manager, which the test checks next.
			desktop[0].addWindow(panel[0], 0);
		});
		assertSame(desktop[0].getTaskManager(), panel[0].getTaskManager());

		// The body sleeps in a loop until it is interrupted, so only Stop ends it.
		ProgressTask task = new ProgressTask(() -> {
			try {
				while (true) {
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}, "Counting", null, null, Thread.NORM_PRIORITY, true, true, -1, false, null,
			false, true, true, false, null, false);
		desktop[0].addTask(task, null, "Counting", null);
		task.setProgress(40f);

		// The table only reflects tasks added since the last refreshRows call.
		onEdt(() -> panel[0].refreshRows());
		onEdt(() -> {
			assertEquals(1, panel[0].table.getRowCount());
			assertSame(task, panel[0].rows[0][0]);
			Component title = panel[0].table.prepareRenderer(panel[0].table.getCellRenderer(0, 0), 0, 0);
			assertEquals("Counting", ((javax.swing.JLabel) title).getText());
			// Column 3 renders as a panel whose first child is the progress bar.
			JPanel progress = (JPanel) panel[0].table.prepareRenderer(panel[0].table.getCellRenderer(0, 3), 0, 3);
			assertTrue(progress.getComponent(0) instanceof JProgressBar);
			assertEquals(40, ((JProgressBar) progress.getComponent(0)).getValue());
			panel[0].table.setRowSelectionInterval(0, 0);
			// For a running task Stop is enabled and Delete is not.
			assertTrue(panel[0].buttonStop_I18N.isEnabled());
			assertFalse(panel[0].buttonDelete_I18N.isEnabled());
			panel[0].buttonStop_I18N.doClick();
		});

		// Stopping is not immediate; polls up to 5 seconds for the task manager to report it no
		// longer running.
		long end = System.currentTimeMillis() + 5000;
		while (desktop[0].getTaskManager().isRunning(task) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(desktop[0].getTaskManager().isRunning(task));
		assertEquals(ProgressTask.STATUS_CANCELLED, task.getStatus());

		onEdt(() -> {
			panel[0].refreshRows();
			// A cancelled task counts as finished, so this button removes its row.
			assertTrue(panel[0].buttonDeleteFinished_I18N.isEnabled());
			panel[0].buttonDeleteFinished_I18N.doClick();
			assertEquals(0, panel[0].table.getRowCount());
			panel[0].disposeDockable();
		});
	}

	@Test
	void detailsShowTheMessageLoggedJustBeforeTheEnd() throws Exception {
		ProgressTask task = new ProgressTask(() -> { }, "Copying", null, null, Thread.NORM_PRIORITY, true, true, -1,
			false, null, false, true, true, false, null, true);
		JTextArea area = new JTextArea();
		Thread updater = new Thread(new MessageUpdater(null, task, area));
		updater.start();
		// Waits until the updater thread is in a timed wait, so the message and end time both
		// arrive while it waits.
		while (updater.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		task.addMessage("3 files copied");
		// The end time is set right after the message; the updater must still show that message
		// before it stops.
		task.setEndTime(new Date());
		updater.join(5000);
		// The failure message shows the area's actual text.
		onEdt(() -> assertTrue(area.getText().contains("3 files copied"), area.getText()));
	}

}
