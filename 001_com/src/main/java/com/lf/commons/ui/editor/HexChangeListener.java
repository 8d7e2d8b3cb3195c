/*
 * Marks the owning panel as modified whenever the hex editor reports changed bytes, then refreshes
 * its button states.
 */
package com.lf.commons.ui.editor;

import org.fife.ui.hex.event.HexEditorEvent;
import org.fife.ui.hex.event.HexEditorListener;

class HexChangeListener implements HexEditorListener {

    final HexEditorPanel owner;

    HexChangeListener(HexEditorPanel o) {
        owner = o;
    }

    public void hexBytesChanged(HexEditorEvent e) {
        owner.modified = true;
        owner.updateButtonStates();
    }
}
