package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;
import java.util.Enumeration;

/**
 * The "Java" tab of the status dialog: the properties of the Java runtime
 * (<tt>java.*</tt>, <tt>jdk.*</tt>, <tt>sun.*</tt>).
 */
public class JavaTab extends SystemInfoPanel {

	/**
	 * Collects the rows this tab shows.
	 * @return the rows, one per key
	 */
	public static Properties collect() {
		Properties properties = new Properties();
		for (Enumeration e = System.getProperties().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("java.") || key.startsWith("jdk.") || key.startsWith("sun.")) {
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
		return Messages.getString(JavaTab.class, "TITLE");
	}
}
