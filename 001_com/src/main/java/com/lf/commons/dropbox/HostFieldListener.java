/*
 * Passes every edit to a watched text document on to the owning panel's refreshUri, whether text
 * is inserted, removed or its attributes change, but only once the panel's initialized flag is
 * set.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HostFieldListener implements DocumentListener {
    final ConnectionPanel owner;

    HostFieldListener(ConnectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        // Events fired while the panel is still being built are dropped and never replayed.
        if (owner.initialized) {
            owner.refreshUri();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        if (owner.initialized) {
            owner.refreshUri();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        if (owner.initialized) {
            owner.refreshUri();
        }
    }
}
