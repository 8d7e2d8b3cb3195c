/*
 * Finishes a load by scrolling the hex editor to its top-left corner and focusing it. Even if that
 * fails, it re-enables the panel, stops the progress indicator, restores the cursor, clears the
 * current task and refreshes the button states.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;
import java.awt.Rectangle;

class LoadEndTask implements Runnable {

    final ProgressIndicator progressHandle;
    final HexEditorPanel panel;

    LoadEndTask(HexEditorPanel _panel, ProgressIndicator _progressHandle) {
        panel = _panel;
        progressHandle = _progressHandle;
    }

    @Override
    public void run() {
        try {
            // A 1x1 rectangle at the origin scrolls the view back to the start of the data.
            panel.hexEditor.scrollRectToVisible(new Rectangle(0,0,1,1));
            panel.hexEditor.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ComponentUtils.setEnabledRecursive(panel, true);
            progressHandle.getProgressBar().setIndeterminate(false);
            progressHandle.finish();
            panel.setCursor(Cursor.getDefaultCursor());
            panel.currentTask = null;
            panel.updateButtonStates();
        }

    }
}
