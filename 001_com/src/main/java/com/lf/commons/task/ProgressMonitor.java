package com.lf.commons.task;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.Icon;

import com.lf.commons.net.ProgressTask;

/**
 * <p>Title: ProgressMonitor</p>
 * <p>Description: A {@link ProgressTask} as a running task reports to it: it tells whether the
 * user has cancelled, notifies {@link TaskListener}s of state changes and can pass its
 * messages and its cancelling on to the task it runs within (see {@link #attach(Runnable)}).</p>
 */
public class ProgressMonitor extends ProgressTask {

	/** the monitor of each task */
	private static final Map<Runnable, ProgressMonitor> MONITORS = Collections.synchronizedMap(new WeakHashMap<Runnable, ProgressMonitor>());

	private final Vector<TaskListener> listeners = new Vector<TaskListener>(0);

	/** the monitor of the task this one runs within, or <code>null</code> */
	private ProgressMonitor parent = null;

	/**
	 * @see ProgressTask#ProgressTask(Runnable, String, String, String, int, boolean, boolean, int, boolean, Icon, boolean, boolean, boolean, boolean, String, boolean)
	 */
	public ProgressMonitor(Runnable task, String title, String subtitle,
			String message, int priority, boolean cancelable,
			boolean showProgress, int timeout, boolean modal, Icon icon,
			boolean autoClose, boolean cancelVisible, boolean closeable,
			boolean autoBackground, String helpText, boolean useChildren) {
		super(task, title, subtitle, message, priority, cancelable, showProgress, timeout, modal, icon,
				autoClose, cancelVisible, closeable, autoBackground, helpText, useChildren);
		MONITORS.put(task, this);
	}

	/**
	 * Lets this task run within another one: its messages also go to the other task's monitor
	 * and cancelling the other task cancels this one.
	 * @param task the task this one runs within
	 */
	public void attach(Runnable task) {
		ProgressMonitor monitor = task != null ? MONITORS.get(task) : null;
		parent = monitor != this ? monitor : null;
	}

	/** @return <code>true</code> if the task was cancelled (or the task it runs within) */
	public boolean isCancelled() {
		return getStatus() == STATUS_CANCELLED || isClosed() || (parent != null && parent.isCancelled());
	}

	/**
	 * Adds a message line to the output.
	 * @param stream the output: <code>"out"</code> or <code>"err"</code>
	 */
	public void print(String msg, String stream) {
		addLogEntry(msg, stream);
	}

	@Override
	public void addLogEntry(String msg, String stream) {
		super.addLogEntry(msg, stream);
		if (parent != null) {
			parent.addLogEntry(msg, stream);
		}
	}

	@Override
	public void setStatus(int status) {
		int old = getStatus();
		super.setStatus(status);
		if (old != status) {
			TaskListener[] all = listeners.toArray(new TaskListener[0]);
			for (TaskListener listener : all) {
				listener.stateChanged(this);
			}
		}
	}

	/** Tells the listener of each change of the task's state. */
	public void addTaskListener(TaskListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}
}
