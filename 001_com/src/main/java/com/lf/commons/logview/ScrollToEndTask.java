/*
 * Scrolls the panel's text area to the bottom. appendLines queues it with invokeLater after
 * inserting lines.
 */
package com.lf.commons.logview;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Scroll to end task.
 */
class ScrollToEndTask
	implements	Runnable
{
	final LogFilePanel logPanel;

	ScrollToEndTask(
		LogFilePanel logPanel)
	{
		this.logPanel = logPanel;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		Dimension d = logPanel.textArea.getSize();
		// For a 400-pixel-high area the rectangle starts at y=400, past the last line, which
		// forces the viewport to the end.
		logPanel.textArea
			.scrollRectToVisible(new Rectangle(0, d.height, d.width, d.height));
	}
};
