/*
 * Enter on the key table clicks the wizard's Finish button if it is enabled, otherwise Next if
 * that is enabled, and does nothing else; it reads the owner's controller field, so setListener
 * must have run.
 */
package com.lf.commons.keyui;

import com.lf.commons.pgp2.Wizard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyTableEnterAction
implements ActionListener {
    final KeyPairListPanel owner;

    KeyTableEnterAction(final KeyPairListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (this.owner.controller.isButtonEnabled(Wizard.BUTTON_FINISH)) {
            this.owner.controller.clickButton(Wizard.BUTTON_FINISH);
        }
        else if (this.owner.controller.isButtonEnabled(Wizard.BUTTON_NEXT)) {
            this.owner.controller.clickButton(Wizard.BUTTON_NEXT);
        }
    }
}
