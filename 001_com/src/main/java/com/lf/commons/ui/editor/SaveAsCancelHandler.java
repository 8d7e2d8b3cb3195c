package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.session.VfsSessionManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * The work step of saving the text of a {@link TextEditorPanel}, on the
 * worker thread: stores it to its resource, to a chosen local file or to a
 * chosen file of the selected network connection.
 */
class SaveAsCancelHandler implements Runnable {

	final TextEditorPanel panel;
	/** The save mode: 1 save, 2 save for a result, 3 save as, 4 save as network file. */
	final int mode;

	SaveAsCancelHandler(TextEditorPanel panel, int mode) {
		this.panel = panel;
		this.mode = mode;
	}

	@Override
	public void run() {
		boolean saved = false;
		try {
			if (mode == 1 || mode == 2) {
				saved = EditorSupport.saveEntry(panel, panel.resource, mode == 1, panel.getViewer());
			} else if (mode == 3) {
				saved = EditorSupport.saveEntryAsFile(panel, panel.resource, true, panel.getViewer(),
						panel.relatedResources, true, panel.primaryResource);
			} else if (mode == 4) {
				CaptureSource source = ButtonSelection.findSource(panel);
				VfsSessionManager sessionManager = (source != null)
						? (VfsSessionManager) source.getService(VfsSessionManager.class) : null;
				if (sessionManager != null) {
					Vector errorListeners = Messages.getInstance().getListeners();
					VfsConnection connection = sessionManager.getSelectedConnection();
					saved = EditorSupport.saveEntryAsUrl(panel, panel.resource, true, panel.getViewer(),
							panel.relatedResources, true, panel.primaryResource, errorListeners, connection, source, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (saved) {
			panel.dirty = false;
			panel.propertiesView.show(panel.resource, panel);
			for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
				((OperationListener) i.next()).onStateChanged(panel, OperationListener.CHANGED);
			}
		} else {
			panel.getViewer().setMessage((String) null);
		}
	}
}
