package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;

import java.util.Hashtable;

/**
 * Status tab listing the live threads: name and id, with state, priority
 * and whether it is a daemon.
 */
public class ThreadsPanel extends NameValuePanel {

	@Override
	protected Object[][] loadRows() {
		return rows();
	}

	static Object[][] rows() {
		Hashtable threads = new Hashtable();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			threads.put(t.getName() + " #" + t.getId(), t.getState() + ", priority " + t.getPriority()
				+ (t.isDaemon() ? ", daemon" : ""));
		}
		return toRows(threads);
	}

	public static AbstractDataItem buildSnapshot() {
		return snapshot(ThreadsPanel.class, rows());
	}
}
