/*
 * Mirrors the find-results listener for virtual file system searches, keeping added tasks and
 * their completed results in the VFSFindResults section of the Digester settings.
 */
package com.lf.digester.gui;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.commons.tasks.vfs.VfsFindTask;
import com.lf.digester.core.DigesterSettings;

class VfsFindResultsListener implements TaskListener
{
  final MainFrame window;
  final boolean clearBeforeAdd;
  final DigesterSettings results;

  VfsFindResultsListener(MainFrame window, boolean clearBeforeAdd, DigesterSettings results)
  {
    this.window = window;
    this.clearBeforeAdd = clearBeforeAdd;
    this.results = results;
  }

  @Override
  public void taskAdded(TaskHost th, String fileName, TaskComponent child)
  {
    // With clearBeforeAdd set, each added task first clears and reloads the section before
    // registering itself.
    if (clearBeforeAdd) {
      results.clearSettings("VFSFindResults");
      results.loadSettings("VFSFindResults");
    }
    // A child that is not a VfsFindTask makes this cast throw ClassCastException.
    results.getSetting("VFSFindResults", (VfsFindTask)child);
  }

  @Override
  public void taskStarted(TaskComponent child)
  {
  }

  @Override
  public void taskResumed(TaskComponent child)
  {
  }

  @Override
  public void taskSuspended(TaskComponent parent)
  {
  }

  @Override
  public void taskCompleted(TaskHost th, String fileName, TaskComponent child)
  {
    // Completion is the only event that writes back; cancelled or failed tasks leave whatever
    // taskAdded registered.
    results.updateVfsFindResult((VfsFindTask)child);
  }

  @Override
  public void taskCancelled(TaskComponent child)
  {
  }

  @Override
  public void taskFailed(TaskComponent child)
  {
  }
}
