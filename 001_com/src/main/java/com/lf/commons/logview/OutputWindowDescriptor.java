/*
 * Sets up the descriptor of the output window: localized title and tooltip, a messages icon, 190
 * by 190 size, position 1, docked and visible, with a help id. It also saves and restores the
 * inherited tabbedPane along with the base state.
 */
package com.lf.commons.logview;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.beans.Beans;

public class OutputWindowDescriptor
	extends
		ViewDescriptor
{
	public OutputWindowDescriptor()
	{
		if (Beans.isDesignTime())
		{
			return;
		}
		info.title = Messages.get(OutputWindowDescriptor.class, "TITLE");
		info.tooltip = Messages.get(OutputWindowDescriptor.class, "TOOLTIP");
		info.iconUrl = OutputWindowDescriptor.class
			.getResource("/com/lf/commons/resource/messages_16.png");
		info.width = 190;
		info.height = 190;
		info.position = 1;
		info.floating = false;
		info.visible = true;
		info.id = OutputWindowDescriptor.class.getSimpleName();
		helpId = Messages.getHelpId("COMMONS_HELP_ID_OUTPUT_WINDOW");
	}

	@Override
	public void restoreState(String path, Settings settings) {
		super.restoreState(path, settings);
		// Load and save both handle the base settings first and then tabbedPane under the key
		// "tabbedPane", so the two stay symmetric.
		ComponentParams.load(path, settings, tabbedPane, "tabbedPane");
	}
	
	@Override
	public void saveState(String path, Settings settings) {
		super.saveState(path, settings);
		ComponentParams.save(path, settings, tabbedPane, "tabbedPane");
	}
	


}
