/*
 * Ends a save by re-enabling the panel and its components and stopping the progress indicator. It
 * then restores the default cursor, clears the current task and refreshes the button states.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;

class SaveEndTask implements Runnable {

    final ProgressIndicator progressHandle;
    final HexEditorPanel panel;

    SaveEndTask(HexEditorPanel _panel, ProgressIndicator _progressHandle) {
        panel = _panel;
        progressHandle = _progressHandle;
    }

    @Override
    public void run() {
        ComponentUtils.setEnabledRecursive(panel, true);
        progressHandle.getProgressBar().setIndeterminate(false);
        progressHandle.finish();
        panel.setCursor(Cursor.getDefaultCursor());
        panel.currentTask = null;
        panel.updateButtonStates();
    }
}
