package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;
import java.util.Iterator;

/**
 * The "threads" tab of the status dialog: the live threads of the program
 * with their state, priority and group.
 */
public class ThreadTab extends SystemInfoPanel {

	/**
	 * Collects the rows this tab shows.
	 * @return the rows, one per key
	 */
	public static Properties collect() {
		Properties properties = new Properties();
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
			Thread thread = (Thread) it.next();
			ThreadGroup group = thread.getThreadGroup();
			properties.setProperty(thread.getName() + " #" + thread.getId(), thread.getState()
				+ ", priority " + thread.getPriority() + (thread.isDaemon() ? ", daemon" : "")
				+ ((group != null) ? ", group " + group.getName() : ""));
		}
		return properties;
	}

	/** Reads the rows anew and shows them. */
	@Override
	public void refresh() {
		setProperties(collect());
		super.refresh();
	}

	@Override
	public String getTitle() {
		return Messages.getString(ThreadTab.class, "TITLE");
	}
}
