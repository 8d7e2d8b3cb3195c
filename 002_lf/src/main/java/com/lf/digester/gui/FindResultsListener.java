/*
 * Feeds find tasks into the FindResults section of the Digester settings. When a task is added,
 * the section can first be cleared and reloaded, and then the task is registered; when the task
 * completes, its result is written back, and all other task events are ignored.
 */
package com.lf.digester.gui;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.commons.tasks.find.FindTask;
import com.lf.digester.core.DigesterSettings;

class FindResultsListener implements TaskListener
{
  final MainFrame window;
  final boolean clearBeforeAdd;
  final DigesterSettings results;

  FindResultsListener(MainFrame window, boolean clearBeforeAdd, DigesterSettings results)
  {
    this.window = window;
    this.clearBeforeAdd = clearBeforeAdd;
    this.results = results;
  }

  @Override
  public void taskAdded(TaskHost th, String fileName, TaskComponent child)
  {
    if (clearBeforeAdd) {
      results.clearSettings("FindResults");
      results.loadSettings("FindResults");
    }
    // The cast assumes this listener only sees FindTask children; any other component raises
    // ClassCastException here and in taskCompleted.
    results.getSetting("FindResults", (FindTask)child);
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
    results.updateFindResult((FindTask)child);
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
