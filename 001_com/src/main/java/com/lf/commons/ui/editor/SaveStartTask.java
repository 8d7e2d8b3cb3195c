/*
 * Prepares the panel for a save the same way a load is prepared. Its components are disabled while
 * the panel and status panel stay enabled, a wait cursor is shown and an indeterminate progress
 * indicator starts. The status message then depends on the action code.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class SaveStartTask implements Runnable {

    final ProgressIndicator progressHandle;
    final int action;
    final HexEditorPanel panel;

    SaveStartTask(HexEditorPanel _panel, ProgressIndicator _progressHandle, int action) {
        panel = _panel;
        progressHandle = _progressHandle;
        this.action = action;
    }

    @Override
    public void run() {
        try {

            ComponentUtils.setEnabledRecursive(panel, false);
            panel.setEnabled(true);
            ComponentUtils.setEnabledRecursive(panel.getStatusPanel(), true);
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressHandle.start();
            progressHandle.getProgressBar().setIndeterminate(true);
            String msg;
            // Plain and direct saves name the open item's file in place of "(%target%)". Any other
            // action code, such as save-as to a file or URL, gets the generic MSG_SAVING text.
            if (action == HexEditorPanel.ACTION_SAVE || action == HexEditorPanel.ACTION_SAVE_DIRECT) {
                msg = Messages.format(HexEditorPanel.class, "MSG_SAVING_TARGET", new String[] { "(%target%)" }, new String[] { FileUtils.getFileName(panel.openFile.getPath()) });
            } else {
                msg = Messages.getString(HexEditorPanel.class, "MSG_SAVING");
            }
            panel.getStatusPanel().setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
