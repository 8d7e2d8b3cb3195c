/*
 * Reacts to the decrypt results view's lifecycle events, doing work in only one of them: when the
 * view is detached, it unregisters the results tab's message key, while attach, add, remove,
 * activate, deactivate and change events are ignored.
 */
package com.lf.commons.keyui;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;

/**
 * listens to decrypt results tab
 */
class DecryptResultsListener implements ViewListener
{
    final PgpDecryptorTask decryptor;

    DecryptResultsListener(PgpDecryptorTask decryptor)
    {
        this.decryptor = decryptor;
    }

    @Override
    public void viewAttached(ViewDescriptor dock, String name, TaskView panel)
    {
    }

    @Override
    public void viewAdded(TaskView panel)
    {
    }

    @Override
    public void viewDetached(ViewDescriptor dock, String name, TaskView panel)
    {
        // The key is a fixed string, so every detach unregisters the same entry whichever view or
        // dock triggered it.
        Messages.unregister("Commons_PGPDecryptorResultsTab");
    }

    @Override
    public void viewRemoved(TaskView panel)
    {
    }

    @Override
    public void viewActivated(TaskView panel)
    {
    }

    @Override
    public void viewDeactivated(TaskView panel)
    {
    }

    @Override
    public void viewChanged(TaskView panel)
    {
    }
}
