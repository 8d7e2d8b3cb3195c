package com.lf.commons.keyui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>ToggleActionListener</code> toggles a filter of the
 * <code>SignerPage</code> result window.
 * <p>
 * For internal use only.</p>
 */

class ToggleActionListener implements ActionListener
{
    final SignerPage owner;

    ToggleActionListener(final SignerPage owner)
    {
        this.owner = owner;
    }

    // implements ActionListener

    /**
     * Toggles filter 4 if it is set, otherwise filter 1 if that one is set.
     *
     * @param ev  The action event.
     */
    @Override
    public void actionPerformed(final ActionEvent ev)
    {
        if( owner.resultWindow.isFilterSet(4) )
        {
            owner.resultWindow.toggleFilter(4);
        }
        else if( owner.resultWindow.isFilterSet(1) )
        {
            owner.resultWindow.toggleFilter(1);
        }
    }
}
