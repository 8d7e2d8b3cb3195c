package com.lf.digester.sync;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * The "cut" key action of a sources or targets table of the {@link SyncPanel}:
 * like the window's Cut command it removes the selected entries of the table,
 * through the table's remove button.
 */
class CutAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final SyncPanel owner;
	final SourcePanel panel;

	CutAction(SyncPanel owner, String name, SourcePanel panel) {
		super(name);
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.getTable().getSelectedRowCount() == 0) {
			return;
		}
		JButton button = panel.getRemoveButton();
		panel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		owner.updateControls();
	}
}
