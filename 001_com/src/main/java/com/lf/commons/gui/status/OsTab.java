package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;
import java.util.Enumeration;

/**
 * The "operating system" tab of the status dialog: the system facts of
 * {@link SystemInfoPanel#collectSystemInfo()} (host, printers, processors, ...)
 * and the <tt>os.*</tt> properties.
 */
public class OsTab extends SystemInfoPanel {

	/**
	 * Collects the rows this tab shows.
	 * @return the rows, one per key
	 */
	public static Properties collect() {
		Properties properties = SystemInfoPanel.collectSystemInfo();
		for (Enumeration e = System.getProperties().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("os.") || key.startsWith("file.") || key.startsWith("user.")) {
				properties.setProperty(key, System.getProperty(key, ""));
			}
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
		return Messages.getString(OsTab.class, "TITLE");
	}
}
