/*
 * Starts a task whose body sleeps, stops it, and restarts it while the stopped run is still
 * winding down. It then checks that the end of the old run does not mark the restarted task as
 * finished.
 */
package com.lf.commons.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/**
 * The task window's stop and restart, as TaskManager runs them.
 */
class TaskManagerTest {

	@Test
	void restartedTaskStillRunsWhenTheStoppedRunEnds() throws Exception {
		CountDownLatch windDown = new CountDownLatch(1);
		// When interrupted, the body blocks on the latch, holding the stopped run open until the
		// test counts down after the restart.
		ProgressTask task = new ProgressTask(() -> {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				try {
					windDown.await();
				} catch (InterruptedException ignored) {
				}
			}
		}, "Counting", null, null, Thread.NORM_PRIORITY, true, true, -1, false, null,
			false, true, true, false, null, false);
		TaskManager manager = new TaskManager();
		manager.start(task, "Counting");
		// interruptTask returns the thread of the run being stopped, which is joined below.
		Thread stopped = manager.interruptTask(task, ProgressTask.STATUS_CANCELLED);
		assertTrue(manager.restart(task));
		windDown.countDown();
		// Only once the old thread has ended can the checks show that its ending left the new run
		// alone: still running, status RUNNING, no end time.
		stopped.join();
		assertTrue(manager.isRunning(task));
		assertEquals(ProgressTask.STATUS_RUNNING, task.getStatus());
		assertNull(task.getEndTime());
		manager.cancel();
	}
}
