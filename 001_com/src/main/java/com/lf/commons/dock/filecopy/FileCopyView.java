package com.lf.commons.dock.filecopy;

import com.lf.commons.docking.Dockable;

/**
 * A docked window that shows the content of files, such as a log file. Other
 * windows find it among the docked windows by this type. Its texts (such as
 * the size unit <code>BYTES</code>) are looked up under this class.
 */
public interface FileCopyView extends Dockable {

	/**
	 * Shows a file.
	 * @param path the absolute path of the file
	 * @param activate <code>true</code> to bring the view to the front
	 */
	void showFile(String path, boolean activate);
}
