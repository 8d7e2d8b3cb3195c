/*
 * Adapts the owning panel's refreshState call into a Runnable, so the refresh can be passed
 * wherever a Runnable is taken.
 */
package com.lf.commons.choice;

/**
 * runs a page refresh
 */
class RefreshRunnable
    implements Runnable
{
    final FileSelectionPanel owner;

    RefreshRunnable(FileSelectionPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.refreshState();
    }
}
