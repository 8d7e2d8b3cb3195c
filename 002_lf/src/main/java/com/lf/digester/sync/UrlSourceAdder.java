/*
 * Started on its own thread by ActionDispatcher for the add-URL button. It returns at once when no
 * VFS manager is available. Otherwise it opens a VFS chooser that is given the environment's
 * provider list and the main frame's docking area, and adds each chosen FileObject as a source of
 * the dispatcher's panel.
 */
package com.lf.digester.sync;

import com.lf.commons.core.Environment;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.VfsChooser;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.VfsUtils;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.util.Vector;

import javax.swing.JFileChooser;

import org.apache.commons.vfs2.FileObject;

class UrlSourceAdder implements Runnable {
	final ActionDispatcher listener;
	final DigesterSettings core;

	UrlSourceAdder(ActionDispatcher listener, DigesterSettings core) {
		this.listener = listener;
		this.core = core;
	}

	@Override
	public void run() {
		// The docking area is fetched before the VFS check and is passed to the chooser.
		CaptureSource frame = Messages.getInstance().getMainFrame().getDockingArea();
		// check if VFS is present
		if (VfsUtils.getManager() == null)
			return;
		Vector history = Environment.getInstance().getProviders();
		FileObject[] selection = VfsChooser.chooseFileObjects(this.listener.panel.parent, Messages.getString(
				SourcePanel.class, "ADD_CHOOSER_TITLE"), Messages
				.getHelpId("DIGESTER_HELP_ID_VFS_DIALOG_ADD_SOURCETARGET"), null, true,
				null, JFileChooser.FILES_AND_DIRECTORIES, true, null, core,
				"VFSDialogAddSource", FileChooserDialog.DEFAULT_MODE,
				null, null, null, history, null, frame, true);

		// A null selection means the dialog was cancelled, and the panel is left unchanged.
		if (selection == null)
			return;

		for (FileObject s : selection) {
			this.listener.panel.addSource(s);
		}
	}
}
