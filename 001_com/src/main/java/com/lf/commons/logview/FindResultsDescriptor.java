/*
 * Sets up the descriptor of the find-results window: localized title and tooltip, a view icon, 190
 * by 190 size, position 2, docked and visible, with its simple class name as id and a help id.
 */
package com.lf.commons.logview;

import com.lf.commons.core.Messages;

import java.beans.Beans;

public class FindResultsDescriptor
	extends
		ViewDescriptor
{
	public FindResultsDescriptor()
	{
		// At design time the info fields keep their inherited values.
		if (Beans.isDesignTime())
		{
			return;
		}
		info.title = Messages.get(FindResultsDescriptor.class, "TITLE");
		info.tooltip = Messages.get(FindResultsDescriptor.class, "TOOLTIP");
		info.iconUrl = FindResultsDescriptor.class
			.getResource("/com/lf/commons/resource/view_16.png");
		info.width = 190;
		info.height = 190;
		info.position = 2;
		info.floating = false;
		info.visible = true;
		info.id = FindResultsDescriptor.class.getSimpleName();
		helpId = Messages.getHelpId("COMMONS_HELP_ID_FIND_RESULTS_WINDOW");
	}
}
