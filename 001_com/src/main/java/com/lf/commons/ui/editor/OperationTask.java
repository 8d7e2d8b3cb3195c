/*
 * Runs one save for a FileBrowserPanel, chosen by mode. Modes 1 and 2 call saveEntry, and mode 1
 * passes true. Mode 3 saves as a file, and mode 4 saves to a URL through the VFS session manager
 * of the panel's capture source. On success the finally block clears the panel's modified flag and
 * refreshes its properties view. On failure it clears the resource manager's message.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Cursor;
import java.util.Vector;

class OperationTask implements Runnable {

	final int mode;
	final FileBrowserPanel dialog;

	OperationTask(FileBrowserPanel dialog, int mode) {
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Any mode outside 1 to 4 saves nothing and ends on the failure path.
			if (mode == 1
					|| mode == 2) {
				success = EditorSupport.saveEntry(dialog, dialog.currentResource, mode == 1, dialog.getActiveResourceManager());
			} else if (mode == 3) {
				success = EditorSupport.saveEntryAsFile(dialog, dialog.currentResource, true, dialog.getActiveResourceManager(), dialog.availableProperties, true,
						dialog.selectedProperty);
				if (success) {
					// Listeners are told CHANGED only after a successful save-as in mode 3 or 4.
					for (OperationListener t : dialog.listeners) {
						t.onStateChanged(dialog, OperationListener.CHANGED);
					}
				}
			} else if (mode == 4) {
				CaptureSource source = ButtonSelection.findSource(dialog);
				// A missing source or session manager leaves success false.
				if (source != null) {
					VfsSessionManager vfsMgr = (VfsSessionManager)source.getService(VfsSessionManager.class);
					if (vfsMgr != null) {
						Vector availableFilesystems = Messages.getInstance().getListeners();
						VfsConnection connection = vfsMgr.getSelectedConnection();
						success = EditorSupport.saveEntryAsUrl(dialog, dialog.currentResource, true, dialog.getActiveResourceManager(), dialog.availableProperties, true,
								dialog.selectedProperty, availableFilesystems, connection, source, true);
						if (success) {
							for (OperationListener t : dialog.listeners) {
								t.onStateChanged(dialog, OperationListener.CHANGED);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// An exception leaves success false, so finally takes the failure branch.
			ex.printStackTrace();
		} finally {
			if (!success) {
				dialog.getActiveResourceManager().setMessage((String) null);
			} else {
				dialog.modified = false;
				dialog.propertiesView.show(dialog.currentResource, dialog);
			}
		}
	}
}
