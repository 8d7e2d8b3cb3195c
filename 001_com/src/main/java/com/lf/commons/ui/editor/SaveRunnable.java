/*
 * Prepares a panel for a load that runs elsewhere: disables its children, shows a wait cursor and
 * an indeterminate progress bar, and puts a loading message naming the resource's file into the
 * viewer. An exception is printed and leaves the later steps undone.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

/**
 * The start step of loading a resource into a {@link TextEditorPanel}, on the
 * event thread: disables the panel and shows the progress.
 */
class SaveRunnable implements Runnable {

	final TextEditorPanel panel;
	final ProgressIndicator progress;
	final AbstractDataItem resource;

	SaveRunnable(TextEditorPanel panel, ProgressIndicator progress, AbstractDataItem resource) {
		this.panel = panel;
		this.progress = progress;
		this.resource = resource;
	}

	@Override
	public void run() {
		try {
			ComponentUtils.setEnabledRecursive(panel, false);
			// The recursive call also disabled the panel itself, so it is enabled again here while
			// its children stay disabled.
			panel.setEnabled(true);
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progress.start();
			progress.getProgressBar().setIndeterminate(true);
			panel.getViewer().setMessage(Messages.format(TextEditorPanel.class, "MSG_LOADING",
					new String[] { "(%target%)" }, new String[] { FileUtils.getFileName(resource.getPath()) }));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
