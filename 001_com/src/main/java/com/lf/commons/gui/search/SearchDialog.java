package com.lf.commons.gui.search;

import com.lf.commons.core.Messages;
import com.lf.commons.docking.Dockable;
import com.lf.commons.vfs.handler.HandlerConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The docked window that shows the search options of the file-system browser.
 * The browser hides it when a search starts.
 */
public class SearchDialog extends JPanel implements Dockable
{
	/**
	 * @param config the search configuration whose panel the window shows
	 */
	public SearchDialog(HandlerConfig config)
	{
		super(new BorderLayout());
		setName(Messages.getString(SearchDialog.class, "TITLE")); //$NON-NLS-1$
		add(config.getPanel(), BorderLayout.NORTH);
	}
}
