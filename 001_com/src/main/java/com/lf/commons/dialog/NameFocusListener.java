package com.lf.commons.dialog;

import com.lf.commons.ui.ComponentUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Stores the edits of the selected connection of the connection dialog when its
 * name field loses the focus, and sorts the list again if sorting is on.
 */
class NameFocusListener extends FocusAdapter {
	final ConnectionDialog owner;

	NameFocusListener(ConnectionDialog owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent e) {
		owner.saveToConnection();
		if (owner.toggleButtonSort_I18N.isSelected()) {
			Object[] selection = owner.listConnections_I18N.getSelectedValues();
			owner.refreshList();
			if (selection != null && selection.length >= 1)
				ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
		} else {
			owner.listConnections_I18N.repaint();
		}
	}
}
