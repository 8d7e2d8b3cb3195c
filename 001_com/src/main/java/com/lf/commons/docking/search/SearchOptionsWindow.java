package com.lf.commons.docking.search;

import com.lf.commons.logview.ViewDescriptor;

import java.beans.Beans;
import java.net.URL;

/**
 * The docked window that shows the search options of the file windows as a
 * tab ({@link SearchOptionsTab}).
 */
public class SearchOptionsWindow
	extends
		ViewDescriptor
{
	/**
	 * @param title the title of the window
	 * @param tooltip the tool tip of its tab, or <code>null</code>
	 * @param iconUrl the icon of its tab, or <code>null</code>
	 */
	public SearchOptionsWindow(String title, String tooltip, URL iconUrl)
	{
		if (Beans.isDesignTime())
		{
			return;
		}
		info.title = title;
		info.tooltip = tooltip;
		info.iconUrl = iconUrl;
		info.id = SearchOptionsWindow.class.getSimpleName();
	}

	/**
	 * Shows the search options as a tab of the window and selects it.
	 * @param options the options tab
	 */
	public void setSearchOptions(SearchOptionsTab options)
	{
		if (tabbedPane.indexOfComponent(options) < 0)
		{
			tabbedPane.addTab(options.getName(), options);
		}
		tabbedPane.setSelectedComponent(options);
	}
}
