/*
 * Prepares the panel for a load. It disables the panel's components while keeping the panel and
 * its status panel enabled, then shows a wait cursor. It also starts an indeterminate progress
 * indicator and puts a loading message naming the item's file in the status panel.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class LoadStartTask2 implements Runnable {

    final ProgressIndicator progressHandle;
    final AbstractDataItem file;
    final HexEditorPanel panel;

    LoadStartTask2(HexEditorPanel _panel, ProgressIndicator _progressHandle, AbstractDataItem _file) {
        panel = _panel;
        progressHandle = _progressHandle;
        file = _file;
    }

    @Override
    public void run() {
        try {

            ComponentUtils.setEnabledRecursive(panel, false);
            // The recursive disable also reaches the panel and the status panel, so both are
            // re-enabled afterwards.
            panel.setEnabled(true);
            ComponentUtils.setEnabledRecursive(panel.getStatusPanel(), true);
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressHandle.start();
            progressHandle.getProgressBar().setIndeterminate(true);
            // The "(%target%)" placeholder in MSG_LOADING is replaced by the file name taken from
            // the item's path.
            String msg = Messages.format(HexEditorPanel.class, "MSG_LOADING", new String[] { "(%target%)" }, new String[] { FileUtils.getFileName(file.getPath()) });
            panel.getStatusPanel().setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
