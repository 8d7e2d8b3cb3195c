package com.lf.commons.lookandfeel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Task / Runnable to process one submitted event from an {@link java.awt.event.ActionListener}
 * into the {@link LookAndFeelManager}.
 */
class ThemeMenuActionTask implements Runnable {

	/** the owning LAF manager */
	final LookAndFeelManager owner;

	/** the event to process */
	final ActionEvent event;


	/**
	 * Create a task.
	 * @param lookandfeel the {@link LookAndFeelManager}
	 * @param event the event to process
	 */
	ThemeMenuActionTask(final LookAndFeelManager lookandfeel, final ActionEvent event) {

		owner = lookandfeel;
		this.event = event;
	}


	/**
	 * @see Runnable#run()
	 */
	public void run() {

		Object o = event.getSource();

		if (o instanceof JCheckBoxMenuItem) {

			JCheckBoxMenuItem item = (JCheckBoxMenuItem)o;
			String temp = item.getActionCommand();
			final int pos = temp.indexOf(':');
			final String className = temp.substring(0, pos);
			String theme = (pos+1 < temp.length()? temp.substring(pos+1) : null);
			owner.activateTheme(className, theme);
		}
	}
}
