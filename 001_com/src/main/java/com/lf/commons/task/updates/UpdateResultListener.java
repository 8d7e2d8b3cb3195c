package com.lf.commons.task.updates;

import com.lf.commons.web.UpdateInfo;

/**
 * Told the result of an update check: the program's status panel shows it
 * and the main window offers the updates found.
 */
public interface UpdateResultListener {

	/**
	 * Called when an update check has ended.
	 * @param updateInfo what the update server answered
	 */
	public void updateChecked(UpdateInfo updateInfo);

}
