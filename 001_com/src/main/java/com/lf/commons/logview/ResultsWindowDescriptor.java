/*
 * Sets up the descriptor of the results window: localized title and tooltip, a line-chart icon,
 * 190 by 190 size, position 2, docked and visible, with its simple class name as id and a help id.
 */
package com.lf.commons.logview;

import com.lf.commons.core.Messages;

import java.beans.Beans;

public class ResultsWindowDescriptor
	extends
		ViewDescriptor
{
	public ResultsWindowDescriptor()
	{
		// At design time the info fields keep their inherited values.
		if (Beans.isDesignTime())
		{
			return;
		}
		info.title = Messages.get(ResultsWindowDescriptor.class, "TITLE");
		info.tooltip = Messages.get(ResultsWindowDescriptor.class, "TOOLTIP");
		info.iconUrl = ResultsWindowDescriptor.class
			.getResource("/com/lf/commons/resource/line-chart_16.png");
		info.width = 190;
		info.height = 190;
		info.position = 2;
		info.floating = false;
		info.visible = true;
		info.id = ResultsWindowDescriptor.class.getSimpleName();
	helpId = Messages.getHelpId("COMMONS_HELP_ID_RESULTS_WINDOW");
	}
}
