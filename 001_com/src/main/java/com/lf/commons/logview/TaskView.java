/*
 * Describes a task display as other code sees it: data for showing it (title, icon, component,
 * context, menu), a running flag, and operations that act on its tasks as a whole or on one row
 * identified by a ViewDescriptor.
 */
package com.lf.commons.logview;

import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;

import java.awt.Component;

import javax.swing.Icon;

public interface TaskView {

	public String getTitle();

	public String getSubtitle();

	public Icon getIcon();

	public Component getComponent2();

	public DisplayMessage getContext();

	public boolean isRunning();

	public void updateTask(final ViewDescriptor row, final String value);

	public void toggleSortOrder();

	public void updateDetails(final ViewDescriptor row, final String value);

	public void stopTasks();

	public void deleteTasks();

	public void deleteFinishedTasks();

	public void restartTasks();

	public ViewDescriptor getSelection();

	public void resetTasks();

	public EditorView getMenu();
}
