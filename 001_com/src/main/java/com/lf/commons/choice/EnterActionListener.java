package com.lf.commons.choice;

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
        if (owner.callback.isButtonEnabled(4))
            owner.callback.pressButton(4);
        else if (owner.callback.isButtonEnabled(1))
            owner.callback.pressButton(1);
    }
}
