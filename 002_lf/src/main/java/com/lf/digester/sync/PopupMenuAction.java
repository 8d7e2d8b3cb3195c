package com.lf.digester.sync;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that clicks the delete button of the source panel.
 * 
 */
class PopupMenuAction extends AbstractAction {
	final SyncPanel owner;
	final SourcePanel panel;

	PopupMenuAction (SyncPanel owner, String text, SourcePanel panel) {
		super(text);
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.getDeleteButton().doClick();
	}
}
