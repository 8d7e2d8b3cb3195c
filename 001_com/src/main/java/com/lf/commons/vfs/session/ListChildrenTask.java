/*
 * Reads one folder's filtered children and delivers them as the single element it adds to the
 * shared list vector. Before reading, it sets the wait cursor and cancels any active child task.
 * If the folder is the panel's current folder and its selected folders are held, those are reused
 * instead of reading again. An exception leaves the list empty.
 */
package com.lf.commons.vfs.session;

import java.awt.Cursor;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.vfs.VfsUtils;

class ListChildrenTask implements Runnable {
	final FileObject file;
	final Vector list;
	final VfsSessionTab panel;
	
	ListChildrenTask(VfsSessionTab panel, FileObject file, Vector list) {
		this.panel = panel;
		this.file = file;
		this.list = list;
	}
	
	public void run() {
		try {
			//Make sure user knows we are working
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			if (panel.activeChildTask != null) {
				panel.activeChildTask.cancel();
			}
			
			// The reuse applies only when all three conditions hold; any mismatch falls through to
			// a fresh read.
			if (panel.currentFolder != null && panel.currentFolder.equals(file) && panel.selectedFolders != null) {
				//Use recently read folders
				list.addElement(panel.selectedFolders);
				Messages.log(Level.CONFIG, "Recycled directory contents for " + VfsUtils.getUriWithoutCredentials(file, null) + " (createChildNodes)");
			}
			else {
				//Read the folder contents
				Messages.log(Level.CONFIG, "Reading directory " + VfsUtils.getUriWithoutCredentials(file, null));
				FileObject[] tmp = VfsUtils.getChildren2(file);
				// A null result becomes an empty array, so an empty folder still adds an element
				// and is not left looking like a failed read.
				if (tmp == null)
					tmp = new FileObject[0];
				FileObject[] files = FileUtils.filterFiles(tmp, false);
				list.addElement(files);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
