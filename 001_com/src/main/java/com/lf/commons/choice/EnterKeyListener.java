package com.lf.commons.choice;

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
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (owner.callback.isButtonEnabled(4))
                owner.callback.pressButton(4);
            else if (owner.callback.isButtonEnabled(1))
                owner.callback.pressButton(1);
        }
    }
}
