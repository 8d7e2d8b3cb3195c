package com.lf.commons.dock.filecopy;

import com.lf.commons.docking.Dockable;

/**
 * A docked window that lists the results of file copies; the session windows
 * find it among the docked windows and ask it to refresh once a transfer or
 * an expansion of a folder has ended.
 */
public interface FileCopyListener extends Dockable {

	/**
	 * Reloads the shown results.
	 */
	void refresh();
}
