/*
 * Carries out one toolbar or popup-menu action for a LogFilePanel. LogFilePanel.actionPerformed
 * queues it with invokeLater, so run executes on the Swing event thread and works directly on the
 * panel's package-visible components.
 */
package com.lf.commons.logview;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.filecopy.FileCopyView;
import com.lf.commons.ui.ComponentUtils;

import java.awt.event.ActionEvent;

/**
 * Task to perform toolbar button action.
 *
 * @see Runnable
 */
class ButtonActionTask
	implements
		Runnable
{
	final ActionEvent event;
	final LogFilePanel logPanel;

	ButtonActionTask(
		LogFilePanel logPanel,
		ActionEvent event)
	{
		this.logPanel = logPanel;
		this.event = event;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		String action = event.getActionCommand();
		// Matching is by action command, so popup menu items built with the buttons' commands end
		// up here as well.
		if (action.equals(logPanel.buttonClear_I18N.getActionCommand()))
		{
			// Clears only the displayed text. The reader keeps its position, so the next
			// appendLines continues after the last line read instead of reloading the file.
			logPanel.textArea.setText(null);
		}
		else if (action.equals(logPanel.buttonClipboard_I18N.getActionCommand()))
		{
			ComponentUtils
				.copyToClipboard(logPanel.textArea.getText());
		}
		else if (action.equals(logPanel.buttonShow_I18N.getActionCommand()))
		{
			//If command button enabled, there is a file copy view (see
			// updateButtons()):
			Dockable[] hosts = CaptureSource.findHosts(logPanel, FileCopyView.class);
			if (hosts.length == 0)
			{
				// With no FileCopyView host, this returns before updateButtons runs.
				return;
			}
			FileCopyView view =(FileCopyView)hosts[0];
			view.showFile(logPanel.logFile.getAbsolutePath(), true);
		}
		else if (action.equals(logPanel.toggleButtonAutoScroll_I18N.getActionCommand()))
		{
			// Reads any lines that are waiting and, if the toggle is now selected, queues a scroll
			// to the end.
			logPanel.appendLines();
		}
		// For example, after Clear the text is empty, so Clear and Clipboard become disabled.
		logPanel.updateButtons();
	}
};
