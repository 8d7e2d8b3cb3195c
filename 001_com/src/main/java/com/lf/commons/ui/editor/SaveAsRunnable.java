package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

/**
 * The start step of saving the text of a {@link TextEditorPanel}, on the
 * event thread: disables the panel and shows the progress.
 */
class SaveAsRunnable implements Runnable {

	final TextEditorPanel panel;
	final ProgressIndicator progress;
	/** The save mode: 1 save, 2 save for a result, 3 save as, 4 save as network file. */
	final int mode;

	SaveAsRunnable(TextEditorPanel panel, ProgressIndicator progress, int mode) {
		this.panel = panel;
		this.progress = progress;
		this.mode = mode;
	}

	@Override
	public void run() {
		try {
			ComponentUtils.setEnabledRecursive(panel, false);
			panel.setEnabled(true);
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progress.start();
			progress.getProgressBar().setIndeterminate(true);
			String msg;
			if (mode == 1 || mode == 2) {
				msg = Messages.format(TextEditorPanel.class, "MSG_SAVING_TARGET", new String[] { "(%target%)" },
						new String[] { FileUtils.getFileName(panel.resource.getPath()) });
			} else {
				msg = Messages.getString(TextEditorPanel.class, "MSG_SAVING");
			}
			panel.getViewer().setMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
