/*
 * Runs the save chosen by the action code through EditorSupport. It saves back to the open item,
 * saves it as a file, or saves it to a URL through the selected connection of a VFS session
 * manager found from the panel's capture source. After a save-as succeeds, operation listeners
 * receive state change 1. The finally block clears the status message on failure, and on success
 * clears the modified flag and shows the properties view again.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.core.Messages;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.Vector;

class SaveTask implements Runnable {

    final int action;
    final HexEditorPanel panel;

    SaveTask(HexEditorPanel _panel, int action) {
        panel = _panel;
        this.action = action;
    }

    @Override
    public void run() {
        boolean saved = false;
        try {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (action == HexEditorPanel.ACTION_SAVE || action == HexEditorPanel.ACTION_SAVE_DIRECT) {
                // The third argument is true only for ACTION_SAVE, so ACTION_SAVE_DIRECT takes the
                // same path with that flag false.
                saved = EditorSupport.saveEntry(panel, panel.openFile, action == HexEditorPanel.ACTION_SAVE, panel.getStatusPanel());
            } else if (action == HexEditorPanel.ACTION_SAVE_AS) {
                saved = EditorSupport.saveEntryAsFile(panel, panel.openFile, true, panel.getStatusPanel(), panel.selection, true, panel.primarySelection);
                if (saved) {
                    for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
                        OperationListener cid = (OperationListener) i.next();
                        cid.onStateChanged(panel, 1);
                    }
                }
            } else if (action == HexEditorPanel.ACTION_SAVE_AS_URL) {
                // If no capture source or no session manager is found, saved stays false and the
                // finally block only clears the status message.
                CaptureSource o = ButtonSelection.findSource(panel);
                if (o != null) {
                    VfsSessionManager sessionManager = (VfsSessionManager) o.getService(VfsSessionManager.class);
                    if (sessionManager != null) {
                        Vector errorListeners = Messages.getInstance().getListeners();
                        VfsConnection connection = sessionManager.getSelectedConnection();
                        saved = EditorSupport.saveEntryAsUrl(panel, panel.openFile, true, panel.getStatusPanel(), panel.selection, true, panel.primarySelection, errorListeners, connection, o, true);
                        if (saved) {
                            for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
                                OperationListener cid = (OperationListener) i.next();
                                cid.onStateChanged(panel, 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An exception also leaves saved false, so the modified flag stays set and only the
            // status message is cleared.
            if (!saved) {
                panel.getStatusPanel().setMessage((String) null);
            } else {
                panel.modified = false;
                panel.propertiesView.show(panel.openFile, panel);
            }
        }
    }
}
