package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;

/**
 * The "application" tab of the status dialog: facts of the running program
 * (its folders, user, class path and memory), shown as a table of settings.
 */
public class ApplicationTab extends SystemInfoPanel {

	/**
	 * Collects the facts of the running program: working and home folder,
	 * user, class path and memory. Callers add their own rows to it.
	 * @return the facts, one per key
	 */
	public static Properties createProperties() {
		Properties properties = new Properties();
		String[] keys = { "user.dir", "user.home", "user.name", "java.class.path" };
		for (int k = 0; k < keys.length; k++) {
			properties.setProperty(keys[k], System.getProperty(keys[k], ""));
		}
		Runtime runtime = Runtime.getRuntime();
		properties.setProperty("memory.max", String.valueOf(runtime.maxMemory()));
		properties.setProperty("memory.total", String.valueOf(runtime.totalMemory()));
		properties.setProperty("memory.free", String.valueOf(runtime.freeMemory()));
		return properties;
	}

	@Override
	public String getTitle() {
		return Messages.getString(ApplicationTab.class, "TITLE");
	}
}
