/*
 * Swaps the title of a LogPanel's collapsible section between localized expanded and collapsed
 * texts as it opens and closes; selection events are ignored.
 */
package com.lf.commons.print.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser.CollapsibleListener;
import com.lf.commons.filebrowser.Collapsible;

/**
 * Updates the title of the log panel when it is expanded or collapsed
 */
class CollapseListener implements CollapsibleListener {

	/**
	 * Read directly for collapsiblePanel, which the runtime constructor builds before attaching
	 * this listener.
	 */
	final LogPanel panel;

	CollapseListener(LogPanel _panel) {
		panel = _panel;
	}

	@Override
	public void onExpanded(Collapsible source) {
		String text = Messages.get(LogPanel.class, "EXPANDED");
		panel.collapsiblePanel.getTitleLabel().setText(text);
	}

	@Override
	public void onCollapsed(Collapsible source) {
		String text = Messages.get(LogPanel.class, "COLLAPSED");
		panel.collapsiblePanel.getTitleLabel().setText(text);
	}

	@Override
	public void onSelected(Collapsible source) {

	}
}
