/*
 * Mouse listener that treats a double-click on the key table with exactly one selected row like
 * Enter: it clicks Finish if enabled, otherwise Next if enabled.
 */
package com.lf.commons.keyui;

import com.lf.commons.pgp2.Wizard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class KeyTableMouseHandler
extends MouseAdapter
{
    final JTable table;
    final KeyPairListPanel owner;

    KeyTableMouseHandler(final KeyPairListPanel owner, final JTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Reacting on press makes the second press of a double-click fire it; a third press
        // reports a count of 3 and is ignored, and selections of several rows never trigger it.
        if (e.getClickCount() == 2 && this.table.getSelectedRowCount() == 1) {
            if (this.owner.controller.isButtonEnabled(Wizard.BUTTON_FINISH)) {
                this.owner.controller.clickButton(Wizard.BUTTON_FINISH);
            }
            else if (this.owner.controller.isButtonEnabled(Wizard.BUTTON_NEXT)) {
                this.owner.controller.clickButton(Wizard.BUTTON_NEXT);
            }
        }
    }
}
