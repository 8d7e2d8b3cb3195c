package com.lf.commons.dock.files;

/**
 * The rename prompt of the file windows. Its texts (the prompt, the characters
 * a name may not hold, the failure and success messages) are looked up under
 * this class: <code>Messages.getString(RenamePanel.class, "ASK_ENTER_ENTRY")</code>.
 */
public final class RenamePanel {

	private RenamePanel() {
	}
}
