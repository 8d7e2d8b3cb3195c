package com.lf.commons.gui.search;

import com.lf.commons.serial.Settings;

/**
 * The search options the file-system browser checks its search field against: the mode
 * (1 plain text, 2 regular expression) and whether the pattern is checked while it is typed.
 */
public class SearchOptions
{
	private final Settings settings;

	/**
	 * @param settings the options as the search options panel gives them
	 */
	public SearchOptions(Settings settings)
	{
		this.settings = settings;
	}

	/**
	 * @return 2 for a regular expression, 1 for a plain text
	 */
	public int getMode()
	{
		return settings.getBoolean("radioButtonRegex", false) ? 2 : 1; //$NON-NLS-1$
	}

	/**
	 * @return <code>true</code> if the pattern is checked while it is typed
	 */
	public boolean supportsPatterns()
	{
		return settings.getBoolean("checkBoxOnTheFly", false); //$NON-NLS-1$
	}
}
