package com.lf.commons.net;

/**
 * Is told the result of a {@link ProgressTask} once the task has ended.
 * A callback is added to a task with {@link ProgressTask#addChild(CheckCallback)};
 * the task calls it when its end time is set.
 */
public interface CheckCallback {

	/**
	 * Called when the task has ended; its status tells how.
	 * @param task the task that ended
	 */
	public void handleResult(ProgressTask task);

}
