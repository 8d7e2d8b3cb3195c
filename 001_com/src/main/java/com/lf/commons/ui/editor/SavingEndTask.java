/*
 * Ends a save on an image editor panel by undoing what the start task set up: it re-enables the
 * controls, stops the progress bar and restores the default cursor.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class SavingEndTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// enable all components
		ComponentUtils.setEnabledRecursive(panel, true);

		operation.getProgressBar().setIndeterminate(false);
		operation.stop();
		panel.setCursor(Cursor.getDefaultCursor());
		// The task reference is cleared before updateButtons runs, so the refresh happens once the
		// panel is marked idle.
		panel.currentTask = null;
		panel.updateButtons();
	}

	SavingEndTask(ImageEditorPanel panel_, ProgressIndicator operation_) {
		this.panel = panel_;
		this.operation = operation_;
	}

	final ProgressIndicator operation;
     final ImageEditorPanel panel;
}
