package com.lf.commons.vfs.handler;

import com.lf.commons.desktop.search.SearchOptionsPanel;
import com.lf.commons.gui.search.SearchOptions;
import com.lf.commons.serial.Settings;

/**
 * The search configuration a file-system browser (<code>VfsSessionManager.setHandlerConfig(..)</code>)
 * hands to its tabs: the search options panel and the options read from it.
 */
public class HandlerConfig
{
	private final SearchOptionsPanel panel;

	/**
	 * Creates the configuration with a new search options panel.
	 */
	public HandlerConfig()
	{
		this.panel = new SearchOptionsPanel();
	}

	/**
	 * @return the panel the user sets the options in
	 */
	public SearchOptionsPanel getPanel()
	{
		return this.panel;
	}

	/**
	 * @return a new copy of the options as set now (the search task disposes it)
	 */
	public Settings getSettings()
	{
		return this.panel.getSettings();
	}

	/**
	 * @return the mode of the options as set now
	 */
	public SearchOptions getSearchOptions()
	{
		return new SearchOptions(getSettings());
	}
}
