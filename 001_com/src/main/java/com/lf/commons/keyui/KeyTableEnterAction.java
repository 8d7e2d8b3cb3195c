package com.lf.commons.keyui;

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
        if (this.owner.controller.isButtonEnabled(4)) {
            this.owner.controller.clickButton(4);
        }
        else if (this.owner.controller.isButtonEnabled(1)) {
            this.owner.controller.clickButton(1);
        }
    }
}
