/*
 * A named Swing action that pastes from the clipboard into the panel. When the paste returns a
 * message, it shows that message as a timed warning in the desktop status bar.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lf.commons.i.messages.MessageLabel;

@SuppressWarnings("serial")
class PathNoticeAction extends AbstractAction {
	final VfsSessionTab panel;
	
	PathNoticeAction(VfsSessionTab panel, String text) {
		super(text);
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String msg = panel.pasteFromClipboard(false);
		if (msg != null) {
			// Without a desktop the message is dropped silently.
			if (panel.tabHost.getDesktop() != null) {
				panel.tabHost.getDesktop().getStatusBar().showUrlMessageTimed(msg, MessageLabel.WARNING_ICON_URL, 3000);
			}
		}
	}
}
