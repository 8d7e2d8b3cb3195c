package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.UIDefaults;

/**
 * The "user interface" tab of the status dialog: the defaults of the look
 * and feel in use (colours, fonts, borders, ...), by key.
 */
public class UiTab extends SystemInfoPanel {

	/**
	 * Collects the rows this tab shows.
	 * @return the rows, one per key
	 */
	public static Properties collect() {
		Properties properties = new Properties();
		UIDefaults defaults = UIManager.getDefaults();
		for (Enumeration e = defaults.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = defaults.get(key);
			if (value != null) {
				properties.setProperty(String.valueOf(key), String.valueOf(value));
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
		return Messages.getString(UiTab.class, "TITLE");
	}
}
