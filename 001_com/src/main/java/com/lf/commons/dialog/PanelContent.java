package com.lf.commons.dialog;

import java.awt.Component;

/**
 * The content a progress dialog shows below its progress, such as the log
 * of the task it follows. The dialog tells it when it is shown and hidden
 * and has it catch up with the messages of the task.
 */
public interface PanelContent {

	/** The component shown in the dialog. */
	public Component getComponent();

	/**
	 * Called when the dialog shows the content.
	 * @param dialog the dialog
	 */
	public void onShow(IconType dialog);

	/**
	 * Called when the dialog hides the content.
	 * @param dialog the dialog
	 */
	public void onHide(IconType dialog);

	/** Shows the messages that came since the last call. */
	public void appendNewMessages();

	/** Brings the content up to date. */
	public void refresh();
}
