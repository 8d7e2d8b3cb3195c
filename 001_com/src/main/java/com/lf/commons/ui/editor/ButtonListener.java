/*
 * Routes clicks from the owning panel's buttons: each save button starts a save with its matching
 * action code, and the properties toggle switches the card panel between its properties and
 * content cards.
 */
package com.lf.commons.ui.editor;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {

    final HexEditorPanel owner;

    ButtonListener(HexEditorPanel o) {
        owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == owner.buttonSave_I18N) {
            owner.startSave(HexEditorPanel.ACTION_SAVE);
        } else if (src == owner.buttonSaveAs_I18N) {
            owner.startSave(HexEditorPanel.ACTION_SAVE_AS);
        } else if (src == owner.buttonSaveAsURL_I18N) {
            owner.startSave(HexEditorPanel.ACTION_SAVE_AS_URL);
        } else if (src == owner.buttonProperties_I18N) {
            // The card names passed to show must match the names the card panel's cards were added
            // under, or CardLayout shows nothing new.
            CardLayout cl = (CardLayout) owner.cardPanel.getLayout();
            if (owner.buttonProperties_I18N.isSelected()) {
                cl.show(owner.cardPanel, "properties");
            } else {
                cl.show(owner.cardPanel, "content");
            }
            // Called after the card switch, so the recomputed button states see the toggle's new
            // selection.
            owner.updateButtonStates();
        }
    }
}
