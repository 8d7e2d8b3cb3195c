package com.lf.commons.gui.vfs;

import com.lf.commons.gui.files.FindResultsTab;
import com.lf.commons.ui.DisplayMessage;

import java.util.Vector;

import javax.swing.Icon;

/**
 * A tab of the find window listing found objects of a connection of the network window.
 */
public class VfsFindResultsTab extends FindResultsTab {

	private static final long serialVersionUID = 1L;

	protected final VfsSession session;

	/**
	 * @param objects the found objects
	 * @param title the title of the tab
	 * @param icon the icon of the tab, or <code>null</code>
	 * @param source the message shown when the tab is added, or <code>null</code>
	 * @param session the connection the objects were found in
	 */
	public VfsFindResultsTab(Vector objects, String title, Icon icon, DisplayMessage source, VfsSession session) {
		super(objects, title, icon, source);
		this.session = session;
	}

	/**
	 * @return the connection the objects were found in
	 */
	public VfsSession getSession() {
		return session;
	}

	public String getSubtitle() {
		return (session != null) ? session.getLocation() + ": " + super.getSubtitle() : super.getSubtitle();
	}

}
