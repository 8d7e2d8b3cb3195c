/*
 * Puts an image editor panel into its loading state before a load begins. It disables the panel's
 * children, shows a wait cursor, starts the progress indicator in indeterminate mode, and writes a
 * loading message naming the source file. Exceptions are printed, and none reach the caller.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class LoadingStartTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// disable all components, then re-enable the panel and its window
			ComponentUtils.setEnabledRecursive(panel, false);
			// After the recursive disable, the panel itself and its window are switched back on.
			panel.setEnabled(true);
			ComponentUtils.setEnabledRecursive(panel.getWindow(), true);

			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			operation.start();
			operation.getProgressBar().setIndeterminate(true);

			// The file name taken from the source path replaces the (%target%) placeholder, so a
			// path ending in photo.png puts photo.png into the message.
			String msg = Messages.format(HexEditorPanel.class, "MSG_LOADING", new String[] { "(%target%)" }, new String[] { FileUtils.getFileName(source.getPath()) });
			panel.getWindow().setMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	LoadingStartTask(ImageEditorPanel panel_, ProgressIndicator operation_, AbstractDataItem source_) {
		this.panel = panel_;
		this.operation = operation_;
		this.source = source_;
	}

	final ProgressIndicator operation;
     final AbstractDataItem source;
     final ImageEditorPanel panel;
}
