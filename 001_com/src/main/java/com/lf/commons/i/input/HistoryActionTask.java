/*
 * Carries out one popup menu action of a HistoryComboPanel. Its actionPerformed creates the task
 * and runs it later on the Swing event thread through invokeLater. The event source picks the
 * action: paste from the system clipboard, copy the editor text, or clear the list. Each action is
 * followed by a notice when a notifier is set.
 */
package com.lf.commons.i.input;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

class HistoryActionTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		Object item = event.getSource();
		if (item == this.owner.pasteItem) {
			boolean pasted = false;
			Clipboard cbrd = Toolkit.getDefaultToolkit().getSystemClipboard();

			// File lists are tried before plain text, and only the first file's path goes into the
			// editor. Any read failure, such as an empty list throwing on get(0), is swallowed and
			// leaves pasted false.
			if (cbrd.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
				try {
					List fileSet = (List)cbrd.getData(DataFlavor.javaFileListFlavor);
					File selectedFile = (File)fileSet.get(0);

					this.owner.getEditorComponent().setText(selectedFile.toString());
					pasted = true;
				} catch (Exception ex) {/* */
				}
			} else if (cbrd.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				try {
					Object data = cbrd.getData(DataFlavor.stringFlavor);
					this.owner.getEditorComponent().setText(data.toString());
					pasted = true;
				} catch (Exception ex) {/* */
				}
			}

			// A failed or impossible paste reports CONTENTS_INVALID instead of changing the
			// editor.
			if (!pasted) {
				if (this.owner.notifier != null) {
					String text = Messages.get(HistoryComboPanel.class, "CONTENTS_INVALID");
					this.owner.notifier.showMessage(text, MessageLabel.INFO_ICON_URL, 3000);
				}
			}
		} else if (item == this.owner.copyItem) {
			ComponentUtils.copyToClipboard(this.owner.getEditorText());
			if (this.owner.notifier != null) {
				String text = Messages.get(HistoryComboPanel.class, "COPIED_PATH");
				this.owner.notifier.showMessage(text, MessageLabel.INFO_ICON_URL, 3000);
			}
		} else if (item == this.owner.clearItem) {
			// An empty array removes every item and also blanks the editor text, because setItems
			// always resets it.
			this.owner.setItems(new String[] {});
			if (this.owner.notifier != null) {
				String text = Messages.get(HistoryComboPanel.class, "LIST_CLEARED");
				this.owner.notifier.showMessage(text, MessageLabel.INFO_ICON_URL, 3000);
			}
		}
	}

	HistoryActionTask(HistoryComboPanel historyComboPanel, ActionEvent e) {
		this.owner = historyComboPanel;
		this.event = e;
	}

	final ActionEvent event;
     final HistoryComboPanel owner;
}
