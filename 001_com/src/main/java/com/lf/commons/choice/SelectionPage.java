package com.lf.commons.choice;

import com.lf.commons.core.Messages;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.ConnectionManager2;

import java.beans.Beans;

/**
 * Wizard page of the data export and import wizards: a check box for each
 * database connection of a session manager. The selection lists the ids of
 * the checked connections under {@link ChoicePanel#SELECTION_ARRAY}.
 */
public class SelectionPage extends ChoicePanel {

	public SelectionPage() {
		super();
		if (Beans.isDesignTime()) {
			return;
		}
		setTitle(Messages.get(SelectionPage.class, "TITLE"));
		setOverviewText(Messages.get(SelectionPage.class, "OVERVIEW_TEXT"));
	}

	/**
	 * @param allowEmpty false to go on only once a connection is checked
	 */
	public void setAllowEmpty(boolean allowEmpty) {
		setMinSelection(allowEmpty ? 0 : 1);
	}

	/**
	 * Offers the connections of a session manager, sorted by their names.
	 *
	 * @param sessionManager the session manager holding the connections
	 */
	public void setSessionManager(ConnectionManager2 sessionManager) {
		ConfigItem[] connections = sessionManager.getConnections();
		for (int i = 0; i < connections.length; i++) {
			String id = connections[i].getId(null);
			addChoice(id, connections[i].getTitle(id));
		}
	}
}
