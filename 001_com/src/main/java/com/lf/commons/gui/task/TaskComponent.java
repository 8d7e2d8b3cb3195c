package com.lf.commons.gui.task;

import com.lf.commons.ui.DisplayMessage;

import java.awt.Component;

import javax.swing.Icon;

/**
 * The result of a task (a table of digests, a list of transfers, ...) shown as a tab of a
 * {@link TaskHost}.
 */
public interface TaskComponent {

	/**
	 * @return the title of the tab
	 */
	public String getTitle();

	/**
	 * @return the icon of the tab, or <code>null</code>
	 */
	public Icon getIcon();

	/**
	 * @return the component the tab shows
	 */
	public Component getDisplayComponent();

	/**
	 * @return the message the host shows in its status bar when the component is added, or
	 *         <code>null</code>
	 */
	public DisplayMessage getContext();

}
