/*
 * Listens for view lifecycle callbacks; detaching a view unregisters the results-tab message key,
 * and every other callback does nothing.
 */
package com.lf.commons.keyui;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;

class ResultsTabListener implements ViewListener {
    /**
     * Set once by the constructor and never reassigned.
     */
    final PgpEncryptorTask task;
    
    ResultsTabListener(PgpEncryptorTask task) {
        this.task = task;
    }

    @Override
    public void viewAttached(ViewDescriptor view, String id, TaskView taskView) {
    }

    @Override
    public void viewDetached(ViewDescriptor view, String id, TaskView taskView) {
        // Runs for any detached view, since the descriptor, id and task view are never checked.
        Messages.unregister("Commons_PGPEncryptorResultsTab");
    }

    /**
     * Add, remove, activate, deactivate and change events have no effect here.
     */
    @Override
    public void viewAdded(TaskView taskView) {
    }

    @Override
    public void viewRemoved(TaskView taskView) {
    }

    @Override
    public void viewActivated(TaskView taskView) {
    }

    @Override
    public void viewDeactivated(TaskView taskView) {
    }

    @Override
    public void viewChanged(TaskView taskView) {
    }
}
