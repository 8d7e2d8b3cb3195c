/*
 * Runnable that moves keyboard focus to the panel's hex editor when run.
 */
package com.lf.commons.ui.editor;

class FocusTask implements Runnable {

    final HexEditorPanel panel;

    FocusTask(HexEditorPanel _panel) {
        panel = _panel;
    }

    @Override
    public void run() {
        panel.hexEditor.requestFocus();
    }
}
