/*
 * Mirrors the loading start task for saves. It disables the panel's controls but keeps the panel
 * and its window enabled, shows a wait cursor, starts the indeterminate progress bar and writes a
 * saving message. Exceptions are printed and swallowed.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class SavingStartTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// disable all components, then re-enable the panel and its window
			ComponentUtils.setEnabledRecursive(panel, false);
			panel.setEnabled(true);
			ComponentUtils.setEnabledRecursive(panel.getWindow(), true);

			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			operation.start();
			operation.getProgressBar().setIndeterminate(true);

			String msg = null;

			// Only modes 1 and 2 name the file from the path of panel.input. Any other mode gets
			// the generic MSG_SAVING text.
			if (mode == 1 || mode == 2) {
				msg = Messages.format(HexEditorPanel.class, "MSG_SAVING_TARGET", new String[] { "(%target%)" }, new String[] { FileUtils.getFileName(panel.input.getPath()) });
			} else {
				msg = Messages.get(HexEditorPanel.class, "MSG_SAVING");
			}

			panel.getWindow().setMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	SavingStartTask(ImageEditorPanel panel_, ProgressIndicator operation_, int mode_) {
		this.panel = panel_;
		this.operation = operation_;
		this.mode = mode_;
	}

	final ProgressIndicator operation;
     final int mode;
     final ImageEditorPanel panel;
}
