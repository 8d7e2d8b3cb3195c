package com.lf.commons.filebrowser;

import com.lf.commons.browser.local.FileRoots;
import com.lf.commons.ui.filetree.FileEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Handles double clicks on table cell entries.
 */
class FileTableMouseAdapter
extends MouseAdapter {

	/**
	 * The panel for which this listener is registered.
	 */
	final FileBrowserPanel2 panel;

	FileTableMouseAdapter(FileBrowserPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		//
		// sanity checks
		//
		if(evt.getClickCount() != 2)
			return;

		int row = this.panel.fileTable.getSelectedRow();
		if(row == -1)
			return;

		//
		// grab the item corresponding to the table row
		//
		File selectedObject = (File)((FileEntry)this.panel.fileTable.getValueAt(row, 0)).userObject;

		//
		// act accordingly...
		//
		if(selectedObject.equals(FileRoots.PARENT_ENTRY)) {
			//
			// this is a "parent dir" row
			//
			this.panel.itemListener.reset();
			SwingUtilities.invokeLater(new ClearSelectionTask(this));

		} else if(selectedObject.isDirectory()) {
			//
			// user requested a dir change
			//
			this.panel.folderSelector.selectFile(selectedObject);
			SwingUtilities.invokeLater(new ClearSelectionLaterTask(this));
		}
	}

}
