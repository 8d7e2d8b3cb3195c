package com.lf.commons.filebrowser;

public interface CollapsibleListener
{
	void onExpanded(Collapsible collapsible);

	/**
	 * Invoked after the receiver did collapse.
	 * 
	 */
	void onCollapsed(Collapsible collapsible);

	void onSelected(Collapsible collapsible);
}
