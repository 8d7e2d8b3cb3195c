package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

/**
 * The end step of loading a resource into a {@link TextEditorPanel}, on the
 * event thread: enables the panel again, ends the progress and shows the top
 * of the text.
 */
class SaveErrorHandler implements Runnable {

	final TextEditorPanel panel;
	final ProgressIndicator progress;

	SaveErrorHandler(TextEditorPanel panel, ProgressIndicator progress) {
		this.panel = panel;
		this.progress = progress;
	}

	@Override
	public void run() {
		try {
			panel.textArea.setCaretPosition(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ComponentUtils.setEnabledRecursive(panel, true);
			progress.getProgressBar().setIndeterminate(false);
			progress.finish();
			panel.setCursor(Cursor.getDefaultCursor());
			panel.currentTask = null;
			panel.updateButtons();
		}
	}
}
