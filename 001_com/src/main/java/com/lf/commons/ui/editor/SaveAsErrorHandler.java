package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

/**
 * The end step of saving the text of a {@link TextEditorPanel}, on the event
 * thread: enables the panel again and ends the progress.
 */
class SaveAsErrorHandler implements Runnable {

	final TextEditorPanel panel;
	final ProgressIndicator progress;

	SaveAsErrorHandler(TextEditorPanel panel, ProgressIndicator progress) {
		this.panel = panel;
		this.progress = progress;
	}

	@Override
	public void run() {
		ComponentUtils.setEnabledRecursive(panel, true);
		progress.getProgressBar().setIndeterminate(false);
		progress.finish();
		panel.setCursor(Cursor.getDefaultCursor());
		panel.currentTask = null;
		panel.updateButtons();
	}
}
