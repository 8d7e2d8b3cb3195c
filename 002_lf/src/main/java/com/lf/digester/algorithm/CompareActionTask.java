/*
 * Runs one action for the digest comparison dialog, picking the branch by matching the event
 * source against the dialog's components by identity. It reads and writes the dialog's
 * package-visible fields directly: it compares the two text fields into the status panel, hides
 * the dialog, pastes clipboard text, clears the value field or opens help.
 */
package com.lf.digester.algorithm;

import com.lf.commons.core.Environment;
import com.lf.commons.ui.ComponentCollector;
import com.lf.digester.algorithm.StatusPanel;
import com.lf.digester.core.Messages;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

@SuppressWarnings("all")
class CompareActionTask implements Runnable {
	CompareActionTask(DigestCompareDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	public void run() {
		final Object source = event.getSource();

		// The root pane is the source used for close requests, so closing the window and pressing
		// the close button both just hide the dialog.
		if (source == dialog.getRootPane() || source == dialog.buttonClose_I18N) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonCompare_I18N) {
			// Trimming and lowercasing both sides makes the check ignore case and outer spaces: "
			// AB12 " and "ab12" both become "ab12" and match, and two empty fields also count as a
			// match.
			final String digest = dialog.textFieldDigest_I18N.getText().trim().toLowerCase();
			final String value = dialog.textFieldValue_I18N.getText().trim().toLowerCase();

			if (digest.equals(value)) {
				final String status = Messages.getString(DigestCompareDialog.class, "STATUS_OK");
				dialog.statusPanel.showMessage(status, StatusPanel.SUCCESS);
			} else {
				final String status = Messages.getString(DigestCompareDialog.class, "STATUS_MISMATCH");
				dialog.statusPanel.showMessage(status, StatusPanel.ERROR);
			}
		} else if (source == dialog.buttonClipboard_I18N) {
			final Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

			// Either failed check returns without touching the value field.
			if (!ComponentCollector.hasContents(clip)) {
				return;
			}

			if (!clip.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return;
			}

			try {
				final String s = String.valueOf(clip.getData(DataFlavor.stringFlavor));
				dialog.textFieldValue_I18N.setText(s);
			} catch (Exception ignore) {
				// unreadable clipboard content leaves the field unchanged
			}
		} else if (source == dialog.buttonClear_I18N) {
			dialog.textFieldValue_I18N.setText("");
		} else if (source == dialog.helpButton) {
			Environment.showHelp(dialog.helpUrl);
		}
	}

	final ActionEvent event;
	final DigestCompareDialog dialog;
}
