package com.lf.commons.dialog;

/**
 * Renames the selected connection of the connection dialog while its name is
 * typed; the list is sorted again once the name field loses the focus
 * ({@link NameFocusListener}).
 */
class NameChangeCallback implements Runnable {
	final ConnectionDialog owner;

	NameChangeCallback(ConnectionDialog owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.currentConnection == null || !owner.textFieldName_I18N.isEnabled())
			return;
		String name = owner.textFieldName_I18N.getText();
		if (!name.equals(owner.currentConnection.getName(""))) {
			owner.currentConnection.setName(name);
			owner.listConnections_I18N.repaint();
		}
	}
}
