package com.lf.commons.task.check;

import com.lf.commons.service.http.HttpUpdateService;
import com.lf.commons.task.Task;
import com.lf.commons.task.updates.UpdateResultListener;

import java.net.URL;

/**
 * Creates the task that asks the update server whether a newer release of
 * the program is offered and tells a listener the answer.
 */
public final class UpdateCheckFactory {

	private UpdateCheckFactory() {
	}

	/**
	 * Creates an update check, to be run by a {@link com.lf.commons.threads.Scheduler}.
	 *
	 * @param updateUrl the address of the update server (from the program's settings)
	 * @param date when the check runs, as written by {@link Task#formatDate(java.util.Date)}
	 * @param listener told the answer
	 * @param timeout the seconds the check may take; 0 for no limit
	 * @param period the days between two checks; 0 to check once
	 * @param retries how often a failed check is tried again
	 * @return the task
	 */
	public static Task create(URL updateUrl, String date, UpdateResultListener listener, int timeout, int period,
			int retries) {
		HttpUpdateService service = new HttpUpdateService(updateUrl, listener, null, null, null);
		return new Task("[commons] Update Check", service, date, timeout, period, retries);
	}
}
