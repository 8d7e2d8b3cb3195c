package com.lf.commons.ui;

class AliveCheckTask implements Runnable {
	final DeferredRunner watcher;

	AliveCheckTask(DeferredRunner watcher) {
		this.watcher = watcher;
	}

	public void run() {
		try {
			boolean alive = watcher.thread.isAlive();
			boolean interrupted = watcher.thread.isInterrupted();
	
			// run the task only while the watched thread is still running
			if (alive && !interrupted) {
				watcher.owner.task.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
