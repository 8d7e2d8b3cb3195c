/*
 * Puts the panel into its busy state before one folder is read: deactivation, wait cursor,
 * indeterminate progress and the "progress" card. Unlike ReadFileSystemTask, the status message
 * names the folder and the tree is left untouched.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.vfs.VfsUtils;

class ShowReadingTask implements Runnable {
	final ProgressIndicator progress;
	final FileObject file;
	final VfsSessionTab panel;
	
	ShowReadingTask(VfsSessionTab panel, ProgressIndicator progress, FileObject file) {
		this.panel = panel;
		this.progress = progress;
		this.file = file;
	}
	
	public void run() {
		try {
			panel.deactivate();
			
			//Show cursor to user
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progress.start();
			progress.getProgressBar().setIndeterminate(true);
			((CardLayout)panel.progressPanel.getLayout()).show(panel.progressPanel, "progress");
			
			//Show status message for this operation
			String text = Messages.format(FileSystemController.class, "MSG_READING", new String[]{"(%dir%)"}, new String[]{VfsUtils.getUriWithoutCredentials(file, panel.session)});
			panel.statusBar.setMessage(text);
			panel.tableModelListener.setValue(null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
