package com.lf.commons.docking.search;

import com.lf.commons.desktop.search.SearchOptionsPanel;

/**
 * The search options of the file windows as a tab of the
 * {@link SearchOptionsWindow}: the options panel under a title. The file
 * windows read its settings when they search.
 */
public class SearchOptionsTab extends SearchOptionsPanel
{
	/**
	 * @param title the title of the tab
	 */
	public SearchOptionsTab(String title)
	{
		setName(title);
	}
}
