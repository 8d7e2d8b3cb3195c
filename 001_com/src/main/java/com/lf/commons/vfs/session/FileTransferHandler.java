package com.lf.commons.vfs.session;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.ui.ComponentUtils;

/**
 * Drag and drop of the file-system browser's tree and table: dragging exports the selected
 * entries (as the clipboard's copy does), dropping copies the dropped entries into the
 * selected folders (as pasting does).
 */
@SuppressWarnings("serial")
class FileTransferHandler extends TransferHandler
{
	final VfsSessionTab browser;

	FileTransferHandler(VfsSessionTab browser) {
		this.browser = browser;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return browser.dragEnabled ? COPY : NONE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		FileObject[] files = (c == browser.directoryTree) ? browser.getSelectedTreeFolders() : browser.getSelectedTableFiles();
		if (files == null || files.length == 0) return null;
		return ComponentUtils.createTransferable(files);
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (!browser.dragEnabled || !browser.isConnected()) return false;
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(ComponentUtils.FILE_OBJECT_FLAVOR) || flavors[i].equals(DataFlavor.javaFileListFlavor)) return true;
		}
		return false;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		if (!canImport(c, t.getTransferDataFlavors())) return false;
		// the paste of the browser copies the entries the clipboard holds into the selected folders
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
		String error = browser.pasteFromClipboard(false);
		if (error != null) {
			browser.statusBar.showMessage(error, MessageLabel.WARNING_ICON_URL, 3000);
			return false;
		}
		return true;
	}
}
