/*
 * Watches key presses in the owner's selection field and, for Enter only, presses the wizard's
 * Finish button if enabled, else Next, else does nothing.
 */
package com.lf.commons.choice;

import com.lf.commons.pgp2.Wizard;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * listens to Enter key press
 */
class EnterKeyListener
    extends KeyAdapter
{
    final FileSelectionPanel owner;

    EnterKeyListener(FileSelectionPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event)
    {
        // Other keys pass through untouched; only Enter can press a button.
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (owner.callback.isButtonEnabled(Wizard.BUTTON_FINISH))
                owner.callback.pressButton(Wizard.BUTTON_FINISH);
            else if (owner.callback.isButtonEnabled(Wizard.BUTTON_NEXT))
                owner.callback.pressButton(Wizard.BUTTON_NEXT);
        }
    }
}
