package com.lf.commons.gui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.util.Vector;

import com.lf.commons.runtime.ComponentCollector;
import com.lf.commons.threads.EdtMonitor;

/**
 * An event queue that tells its monitors when each event's dispatch begins and
 * ends, and keeps the dispatching thread in {@link ComponentCollector} meanwhile.
 * Install it with <tt>Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue)</tt>.
 */
public class MonitoredEventQueue extends EventQueue {

	/** The monitors. */
	private final Vector monitors = new Vector(0);

	/** @param monitor a monitor to tell of the events */
	public void addMonitor(EdtMonitor monitor) {
		monitors.addElement(monitor);
	}

	/** @param monitor a monitor to stop telling; it is stopped */
	public void removeMonitor(EdtMonitor monitor) {
		monitors.removeElement(monitor);
		monitor.stop();
	}

	@Override
	protected void dispatchEvent(AWTEvent event) {
		Object[] current = monitors.toArray();
		for (int m = 0; m < current.length; m++) {
			((EdtMonitor) current[m]).eventStarted();
		}
		ComponentCollector.setWorkerThread(Thread.currentThread());
		try {
			super.dispatchEvent(event);
		} finally {
			ComponentCollector.setWorkerThread(null);
			for (int m = 0; m < current.length; m++) {
				((EdtMonitor) current[m]).eventFinished();
			}
		}
	}
}
