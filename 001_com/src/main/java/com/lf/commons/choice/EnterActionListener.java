/*
 * Handles an action fired on the owner's file table by pressing the wizard's Finish button when it
 * is enabled, otherwise Next; if neither is enabled nothing happens.
 */
package com.lf.commons.choice;

import com.lf.commons.pgp2.Wizard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listens to Enter key press
 */
class EnterActionListener
    implements ActionListener
{
    final FileSelectionPanel owner;

    EnterActionListener(FileSelectionPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Finish takes priority over Next when both are enabled.
        if (owner.callback.isButtonEnabled(Wizard.BUTTON_FINISH))
            owner.callback.pressButton(Wizard.BUTTON_FINISH);
        else if (owner.callback.isButtonEnabled(Wizard.BUTTON_NEXT))
            owner.callback.pressButton(Wizard.BUTTON_NEXT);
    }
}
