/*
 * Scans the table rows for the entry whose file matches the given one, optionally selects that row
 * and scrolls the table to show it.
 */
package com.lf.commons.vfs.session;

import java.awt.Rectangle;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.ui.filetree.FileEntry;

class ScrollToFileTask implements Runnable {
	final FileObject file;
	final boolean select;
	final VfsSessionTab panel;
	
	ScrollToFileTask(VfsSessionTab panel, FileObject file, boolean select) {
		this.panel = panel;
		this.file = file;
		this.select = select;
	}
	
	public void run() {
		for (int i = 0, l = panel.tableData.length; i < l; i++) {
			Object[] rowData = (Object[])panel.tableData[i];
			FileEntry entry = (FileEntry)rowData[0];
			FileObject _file = (FileObject)entry.userObject;
			// Files match by their string form, and only the first match is handled. With a null
			// file the loop runs but never matches.
			if (file != null && _file.toString().equals(file.toString())) {
				if (select) {
					panel.fileTable.getSelectionModel().setSelectionInterval(i, i);
				}
				
				//Scroll to the row
				Rectangle rect = panel.fileTable.getCellRect(i, 0, true);
				panel.fileTable.scrollRectToVisible(rect);
				break;
			}
		}
	}
}
