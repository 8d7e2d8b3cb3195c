/*
 * Puts a FileBrowserPanel into a busy state for a save. It disables every child component but
 * keeps the panel and the active resource manager enabled. It then shows a wait cursor, starts an
 * indeterminate progress indicator and sets a saving message.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class SavingTask implements Runnable {

	final ProgressIndicator job;
	final int saveMode;
	final FileBrowserPanel dialog;

	SavingTask(FileBrowserPanel dialog, ProgressIndicator job, int saveMode) {
		this.dialog = dialog;
		this.job = job;
		this.saveMode = saveMode;
	}

	@Override
	public void run() {
		try {
			ComponentUtils.setEnabledRecursive(dialog, false);
			// The recursive call above also disabled the panel itself, so it is re-enabled here,
			// after that call.
			dialog.setEnabled(true);
			ComponentUtils.setEnabledRecursive(dialog.getActiveResourceManager(), true);
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			job.start();
			job.getProgressBar().setIndeterminate(true);
			String s;
			// modes 1 and 2 show the target in the message
			if (saveMode == 1 || saveMode == 2)
				s = Messages.format(HexEditorPanel.class, "MSG_SAVING_TARGET",
						new String[] { "(%target%)" }, new String[] { FileUtils.toDisplayPath(dialog.currentResource.getPath()) });
			else
				s = Messages.getString(HexEditorPanel.class, "MSG_SAVING");
			dialog.getActiveResourceManager().setMessage(s);
		} catch (Exception ex) {
			// If an earlier step throws, the later ones are skipped, so a failing job.start leaves
			// no message set.
			ex.printStackTrace();
		}
	}
}
