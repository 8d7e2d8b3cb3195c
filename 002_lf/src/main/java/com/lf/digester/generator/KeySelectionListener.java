/*
 * Tells the owning panel to refresh its buttons once a key-table selection change is complete.
 */
package com.lf.digester.generator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class KeySelectionListener implements ListSelectionListener {
    final DigestGeneratorPanel owner;

    KeySelectionListener(DigestGeneratorPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped.
        if (!e.getValueIsAdjusting())
            owner.updateButtons();
    }
}
