package com.lf.commons.dialog;

import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

import org.apache.commons.vfs2.FileObject;

/**
 * Listens for a mouse click in the table view
 */
class RowDoubleClickListener extends MouseAdapter {
	final VfsFileChooserDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 */
	RowDoubleClickListener(VfsFileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Implements mouse listener
	 */
	public void mousePressed(MouseEvent e) {
		if ((e.getClickCount() != 2) || (dialog.fileBrowser.getTableView().getSelectedRowCount() != 1)) return;
		int rowSelected = dialog.fileBrowser.getTableView().getSelectedRow(); /* get selected file */
		FileEntry entry = (FileEntry)dialog.fileBrowser.getTableView().getValueAt(rowSelected, 0);
		Object obj = entry.userObject;
		FileObject file = (obj instanceof FileObject) ? (FileObject)obj : null;
		int mode = dialog.fileBrowser.getSelectionModeValue(); /* check file mode: approve if in accept mode */
		if ((file != null) && VfsUtils.isFile(file, false) && ((mode == JFileChooser.FILES_ONLY) || (mode == JFileChooser.FILES_AND_DIRECTORIES))) {
			dialog.result = 1; /* approved */
			dialog.setVisible(false);
		}
	}
}
