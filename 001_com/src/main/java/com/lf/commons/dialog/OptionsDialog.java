package com.lf.commons.dialog;

import com.lf.commons.app.AppWindow;
import com.lf.commons.gui.AbstractOptionsDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * The options dialog of the commons dialogs: an {@link AbstractOptionsDialog}
 * whose window close button acts as Cancel (through {@link OptionsCloseListener}),
 * so that closing the window never keeps half-edited pages.
 */
public class OptionsDialog extends AbstractOptionsDialog {

	/**
	 * @param owner the owner frame
	 * @param appWindow the window whose options the pages edit
	 */
	public OptionsDialog(Frame owner, AppWindow appWindow) {
		super(owner, appWindow);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new OptionsCloseListener(this));
	}

	/**
	 * The window closing (sent from the root pane) cancels; the buttons act as
	 * in {@link AbstractOptionsDialog#actionPerformed}.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getRootPane()) {
			super.actionPerformed(new ActionEvent(this, event.getID(), "cancel"));
		} else {
			super.actionPerformed(event);
		}
	}
}
