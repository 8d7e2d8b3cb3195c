package com.lf.commons.keyui;

import com.lf.commons.net.ProgressTask;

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

    /**
     * The owner and its result window must be non-null before the first action, since every event
     * dereferences both.
     */
    ToggleActionListener(final SignerPage owner)
    {
        this.owner = owner;
    }

    // implements ActionListener

    /**
     * Toggles the filter of failed tasks if it is set, otherwise that of running tasks if that one is set.
     *
     * @param ev  The action event.
     */
    @Override
    public void actionPerformed(final ActionEvent ev)
    {
        // A click changes at most one filter, so when both are set the running filter stays until
        // a later click.
        if( owner.resultWindow.isFilterSet(ProgressTask.STATUS_FAILED) )
        {
            owner.resultWindow.toggleFilter(ProgressTask.STATUS_FAILED);
        }
        else if( owner.resultWindow.isFilterSet(ProgressTask.STATUS_RUNNING) )
        {
            owner.resultWindow.toggleFilter(ProgressTask.STATUS_RUNNING);
        }
    }
}
