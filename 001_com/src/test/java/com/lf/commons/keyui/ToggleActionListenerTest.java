/*
 * Builds a frame holding a CaptureSource desktop with a TaskPanel docked in it. It starts one task
 * that fails at once and one that sleeps, then opens the encrypt wizard on the event thread and
 * presses its signer page's toggle twice. Swing objects are made inside invokeAndWait and passed
 * out through one-element arrays, because a lambda can capture only effectively final locals. The
 * sleeping task is removed by its title at the end.
 */
package com.lf.commons.keyui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.pgp2.EncryptWizard;
import com.lf.commons.task.table.TaskPanel;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The signer page of the encrypt wizard, shown over a desktop, takes the desktop's tasks window
 * as its result window; its toggle clears the filter of failed tasks first, then the filter of
 * running ones, and the tasks table lists the tasks again each time (run under Xvfb).
 */
class ToggleActionListenerTest {

	@Test
	void toggleClearsFailedFilterThenRunningFilter() throws Exception {
		JFrame[] frame = new JFrame[1];
		CaptureSource[] desktop = new CaptureSource[1];
		TaskPanel[] tasks = new TaskPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new JFrame();
			desktop[0] = new CaptureSource();
			frame[0].getContentPane().add(desktop[0]);
			tasks[0] = new TaskPanel();
			desktop[0].addWindow(tasks[0], 0);
		});
		ProgressTask[] failing = new ProgressTask[1];
		// The array lets the body refer to its own task, which exists only after task() has
		// returned.
		failing[0] = task(() -> failing[0].setStatusMessage(ProgressTask.STATUS_FAILED, "failed"), "Failing");
		ProgressTask running = task(() -> {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// stopped
			}
		}, "Running");
		desktop[0].addTask(failing[0], null, "Failing", null);
		desktop[0].addTask(running, null, "Running", null);
		// Polls every 20 ms, for at most 5 seconds, until the failing task has ended, so the
		// failed filter below has a row to show.
		long end = System.currentTimeMillis() + 5000;
		while (desktop[0].getTaskManager().isRunning(failing[0]) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}

		SwingUtilities.invokeAndWait(() -> {
			EncryptWizard wizard = new EncryptWizard(frame[0]);
			wizard.setModal(false);
			wizard.setVisible(true);
			SignerPage page = wizard.getSignerPage();
			assertSame(tasks[0], page.resultWindow);
			JTable table = (JTable) find(tasks[0], JTable.class);
			// Both filters are set before the toggle, which is expected to clear the failed one
			// first.
			tasks[0].toggleFilter(ProgressTask.STATUS_RUNNING);
			tasks[0].toggleFilter(ProgressTask.STATUS_FAILED);
			// With both filters set, the table lists both tasks.
			assertEquals(2, table.getRowCount());

			ToggleActionListener toggle = new ToggleActionListener(page);
			toggle.actionPerformed(new ActionEvent(page, ActionEvent.ACTION_PERFORMED, "toggle"));
			assertFalse(tasks[0].isFilterSet(ProgressTask.STATUS_FAILED));
			assertTrue(tasks[0].isFilterSet(ProgressTask.STATUS_RUNNING));
			// Only the running filter is left, so the sleeping task is the single row.
			assertEquals(1, table.getRowCount());
			assertSame(running, table.getValueAt(0, 0));

			toggle.actionPerformed(new ActionEvent(page, ActionEvent.ACTION_PERFORMED, "toggle"));
			assertFalse(tasks[0].isFilterSet(ProgressTask.STATUS_RUNNING));
			// With no filter left, both tasks are listed again.
			assertEquals(2, table.getRowCount());
			wizard.close(EncryptWizard.CANCELLED);
		});
		desktop[0].getTaskManager().remove("Running");
	}

	/**
	 * Wraps a body in a ProgressTask with a fixed set of options, the same arguments
	 * TaskManagerTest passes.
	 */
	private static ProgressTask task(Runnable body, String title) {
		return new ProgressTask(body, title, null, null, Thread.NORM_PRIORITY, true, true, -1, false, null,
			false, true, true, false, null, false);
	}

	/**
	 * Depth-first search of the component tree. It returns the first component of the given type,
	 * or null if there is none.
	 */
	private static java.awt.Component find(java.awt.Container container, Class<?> type) {
		for (java.awt.Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof java.awt.Container) {
				java.awt.Component found = find((java.awt.Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
