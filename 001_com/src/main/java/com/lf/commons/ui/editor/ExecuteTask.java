/*
 * Runs one save of an image editor panel and picks the target by mode: 1 or 2 call
 * EditorSupport.saveEntry, 3 saves locally, and 4 saves through the VFS session of the panel's
 * capture source. After a successful local or VFS save, the panel's listeners get state 1. In
 * every case the finally block acts on the outcome: on failure it clears the window message, and
 * on success it marks the panel unmodified and reloads its properties view and format.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;

import java.awt.Cursor;
import java.util.Vector;

class ExecuteTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		boolean success = false;

		try {
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if ((mode == 1) || (mode == 2)) {
				// Modes 1 and 2 differ only in the boolean passed, which is true for mode 1.
				success = EditorSupport.saveEntry(panel, panel.input, mode == 1 ? true : false, panel.getWindow());
			} else if (mode == 3) {
			    success = panel.saveToLocal(panel.input, true, panel.getWindow(), panel.formats, false, panel.selectedFormat);

				if (success) {
					for (OperationListener l : (Vector<OperationListener>) panel.listeners) {
						l.onStateChanged(panel, 1);
					}
				}
			} else if (mode == 4) {
				CaptureSource cs = ButtonSelection.findSource(panel);
				VfsSessionManager sessionManager = null;
				VfsConnection cfvs = null;

				if (cs != null) {
					sessionManager = (VfsSessionManager)cs.getService(VfsSessionManager.class);
				}

				// Without a capture source or session manager nothing is saved, success stays
				// false, and the finally block clears the message.
				if (sessionManager != null) {
					Vector remoteFolders = Messages.getInstance().getListeners();
					cfvs = sessionManager.getSelectedConnection();
					success = panel.saveToVfs(panel.input, true, panel.getWindow(), panel.formats, false, panel.selectedFormat, remoteFolders, cfvs, cs, true);

					if (success) {
						for (OperationListener l : (Vector<OperationListener>) panel.listeners) {
							l.onStateChanged(panel, 1);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// An exception or an unrecognised mode also leaves success false and takes this
			// branch.
			if (!success) {
				panel.getWindow().setMessage((String)null);
			} else {
				panel.modified = false;
				panel.propertiesView.show(panel.input, panel);
				panel.loadFormat();
			}
		}
	}

	ExecuteTask(ImageEditorPanel panel_, int mode_) {
		this.panel = panel_;
		this.mode = mode_;
	}

	final int mode;
     final ImageEditorPanel panel;
}
