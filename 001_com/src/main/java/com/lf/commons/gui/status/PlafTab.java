package com.lf.commons.gui.status;

import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.SystemInfoPanel;

import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.LookAndFeel;

/**
 * The "look and feel" tab of the status dialog: the look and feel in use
 * and those installed, by name and class.
 */
public class PlafTab extends SystemInfoPanel {

	/**
	 * Collects the rows this tab shows.
	 * @return the rows, one per key
	 */
	public static Properties collect() {
		Properties properties = new Properties();
		LookAndFeel current = UIManager.getLookAndFeel();
		if (current != null) {
			properties.setProperty("current", current.getName() + " (" + current.getClass().getName() + ')');
		}
		UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < installed.length; i++) {
			properties.setProperty("installed." + installed[i].getName(), installed[i].getClassName());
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
		return Messages.getString(PlafTab.class, "TITLE");
	}
}
