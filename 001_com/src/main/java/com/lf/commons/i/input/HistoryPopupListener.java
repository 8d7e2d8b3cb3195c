/*
 * Enables or disables the history panel's popup items just before the menu appears, based on the
 * system clipboard and the panel's current text and list. The canceled and invisible callbacks do
 * nothing.
 */
package com.lf.commons.i.input;

import com.lf.commons.ui.ComponentUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class HistoryPopupListener implements PopupMenuListener {
	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// do_nothing
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// do_nothing
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		boolean canText = false;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		this.owner.pasteItem.setEnabled(ComponentUtils.hasContents(clipboard));

		// A file list makes paste available only when it holds exactly one entry that is a File,
		// and reading errors leave paste off. Plain text enables paste without being read.
		if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
			try {
				List<?> dataSet = (List<?>)clipboard.getData(DataFlavor.javaFileListFlavor);
				if (dataSet.size() == 1 && dataSet.get(0) instanceof File) {
					canText = true;
				}
			} catch (Exception ex) {/* */
			}
		} else if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			canText = true;
		}

		this.owner.pasteItem.setEnabled(canText);
		// Copy needs non-blank editor text, so "  " trims to length 0 and stays disabled. Clear
		// needs at least one list item.
		this.owner.copyItem.setEnabled(this.owner.getEditorText().trim().length() >= 1);
		this.owner.clearItem.setEnabled(this.owner.getItems().length >= 1);
	}

	HistoryPopupListener(HistoryComboPanel historyComboPanel) {
		this.owner = historyComboPanel;
	}

	final HistoryComboPanel owner;
}
