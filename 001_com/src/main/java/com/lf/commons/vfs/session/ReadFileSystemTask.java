/*
 * Puts the panel into its busy state before a file system read. It deactivates the panel, sets the
 * wait cursor, starts an indeterminate progress bar and switches the progress card to "progress".
 * It also shows the reading message with a gear icon and resets the table listener value. If the
 * target file has no tree node, the whole tree is cleared.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.i.messages.MessageLabel;

class ReadFileSystemTask implements Runnable {
	final ProgressIndicator progressHandler;
	final FileObject file;
	final VfsSessionTab panel;
	
	ReadFileSystemTask(VfsSessionTab panel, ProgressIndicator progressHandler, FileObject file) {
		this.panel = panel;
		this.progressHandler = progressHandler;
		this.file = file;
	}
	
	public void run() {
		try {
			panel.deactivate();
			
			//Show cursor to user
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressHandler.start();
			progressHandler.getProgressBar().setIndeterminate(true);
			((CardLayout)panel.progressPanel.getLayout()).show(panel.progressPanel, "progress");
			
			//Show status message for this operation
			String text = com.lf.commons.core.Messages.get(FileSystemController.class,"MSG_READING_FILE_SYSTEM");
			panel.statusBar.setMessageWithIconUrl(text, MessageLabel.GEAR_ICON_URL);
			panel.tableModelListener.setValue(null);
			
			//Clear the tree if the file has no node
			DefaultMutableTreeNode node = panel.findNode(file);
			// A file already present in the tree keeps the existing nodes, so only an unknown
			// location resets the tree.
			if (node == null) {
				panel.clearTree();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
