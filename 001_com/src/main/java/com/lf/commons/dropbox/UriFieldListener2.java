/*
 * Re-parses the URI through the owning panel's parseUri whenever the watched document changes,
 * provided the panel is initialized and textFieldURI_I18N has keyboard focus.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UriFieldListener2 implements DocumentListener {
    final ConnectionPanel owner;

    UriFieldListener2(ConnectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        // The focus check means that edits made while focus is elsewhere, such as text set from
        // code, do not trigger parsing, and skipped events are not replayed later.
        if (owner.initialized && owner.textFieldURI_I18N.hasFocus()) {
            owner.parseUri();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        if (owner.initialized && owner.textFieldURI_I18N.hasFocus()) {
            owner.parseUri();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        if (owner.initialized && owner.textFieldURI_I18N.hasFocus()) {
            owner.parseUri();
        }
    }
}
