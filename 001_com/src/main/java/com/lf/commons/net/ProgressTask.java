/*
 * Holds the display settings and run state of a Runnable shown with progress feedback. The
 * settings are fixed at construction. Status, a progress percentage, start and end times, the last
 * message and an optional log of message/stream pairs change while the task runs. Producers such
 * as ConnectionChecker call addMessage and setStatusMessage. Setting a non-null end time marks the
 * task finished and calls handleResult on every registered CheckCallback. autoClose and
 * autoBackground can be saved to and restored from Settings, and the ConfigListener callbacks mark
 * the span in which notifyListener may refresh a config event.
 */
package com.lf.commons.net;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.dialog.IconType;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public class ProgressTask implements ConfigListener {
	/**
	 * These status codes are stored by setStatus. setStatusMessage sends FAILED and ERROR messages
	 * to the err stream.
	 */
	public static final int STATUS_READY = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_WARNING = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_ERROR = 5;
	public static final int STATUS_CANCELLED = 6;
	public static final int STATUS_PAUSED = 7;
	public static final int STATUS_DONE = 8;

	/**
	 * These stream tags are stored as the second element of each log entry.
	 */
	public static final String STREAM_OUT = "out";
	public static final String STREAM_ERR = "err";

	private Runnable task;
	private String title;
	private String subtitle;
	private String message;
	private int priority;
	private boolean cancelable;
	private boolean showProgress;
	private int timeout = -1;
	private boolean modal;
	private boolean autoClose;
	private boolean cancelVisible;
	private boolean closeable;
	private boolean autoBackground;
	private java.util.Date startTime = null, endTime = null;
	private float progress = 0;
	private String lastMessage = null;
	/**
	 * The log stays null unless useChildren was set or setLog was called. While it is null,
	 * messages only update lastMessage.
	 */
	private Vector<String[]> log = null;
	private int status = STATUS_READY;
	private Icon icon;
	private boolean closed = false;
	private ConfigEvent configEvent = null;
	private boolean  listening = false;
	/**
	 * Holds CheckCallback objects in a raw Vector, and getChildren casts each element back.
	 */
	protected Vector children; // of CheckCallback
	private String helpText = null;
	/**
	 * Held weakly, so getOwner returns null once the owner has been collected.
	 */
	private WeakReference owner = null;

	/**
	 * Only allowed at design time. Otherwise it throws, because this path leaves task, children
	 * and all settings unset.
	 */
	public ProgressTask() throws InstantiationException {
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * The task must be non-null (NullPointerException) and the priority must lie within
	 * Thread.MIN_PRIORITY..MAX_PRIORITY (IllegalArgumentException).
	 */
	@SuppressWarnings("unchecked")
	public ProgressTask(Runnable task, String title, String subtitle,
			String message, int priority, boolean cancelable,
			boolean showProgress, int timeout, boolean modal, Icon icon,
			boolean autoClose, boolean cancelVisible, boolean closeable,
			boolean autoBackground, String helpText, boolean useChildren) {
		super();

		// checks for non null values
		if (task == null)
			throw new NullPointerException();

		// assigns the properties
		this.task = task;
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			throw new IllegalArgumentException("Thread priority is invalid");
		this.priority = priority;
		children = new Vector(0);
		this.title = title;
		this.subtitle = subtitle;
		this.message = message;
		this.cancelable = cancelable;
		this.showProgress = showProgress;
		this.timeout = timeout;
		this.modal = modal;
		this.icon = icon;
		this.autoClose = autoClose;
		this.cancelVisible = cancelVisible;
		this.closeable = closeable;
		this.autoBackground = autoBackground;
		this.helpText = helpText;

		// creates the additional helper objects if any
		if (useChildren)
			log = new Vector<String[]>(0);

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The null check covers instances built through the design-time constructor, where
		// children was never created.
		if (children != null)
			children.removeAllElements();
	}

	@Override
	public String toString() {
		return getTitle() == null ? "" : getTitle();
	}

	/**
	 * Two tasks count as the same when task, title, subtitle and message are equal. Flags, status
	 * and progress are ignored, and pt must be non-null.
	 */
	public boolean isSameAs(ProgressTask pt) {
		if (!ArrayUtils.areEqual(getTask(), pt.getTask()))
			return false;
		if (!ArrayUtils.areEqual(getTitle(), pt.getTitle()))
			return false;
		if (!ArrayUtils.areEqual(getSubtitle(), pt.getSubtitle()))
			return false;
		if (!ArrayUtils.areEqual(getMessage(),
				pt.getMessage()))
			return false;

		// all ok
		return true;
	}

	public Runnable getTask() {
		return task;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getMessage() {
		return message;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isModal() {
		return modal;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isAutoBackground() {
		return autoBackground;
	}

	public void setAutoBackground(boolean autoBackground) {
		this.autoBackground = autoBackground;
	}

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getEndTime() {
		return endTime;
	}

	/**
	 * Callbacks run in registration order over a copied array, so a callback that removes itself
	 * does not disturb the loop. Setting null notifies no one.
	 */
	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
		if (endTime != null && children != null) {
			CheckCallback[] callbacks = getChildren();
			for (int i = 0; i < callbacks.length; i++)
				callbacks[i].handleResult(this);
		}
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Progress only moves forward within 0..100. For example, at 40 a call with 30 or 120 is
	 * ignored, and NaN fails every comparison. resetProgress is the only way back to 0.
	 */
	public void setProgress(float progress) {
		if (progress >= 0 && progress <= 100 && progress >= this.progress)
			this.progress = progress;
	}

	public void resetProgress() {
		this.progress = 0;
	}

	public void setProgress(long minimum, long maximum, long value) {
		float p = computeProgress(minimum, maximum, value);
		setProgress(p);
	}

	/**
	 * Returns the percentage of value within min..max. For example, min 0, max 200, value 50 gives
	 * 25.0. A value above max is capped at 100, min == max gives 0, and min > max or value < min
	 * throws.
	 */
	public static float computeProgress(long minimum, long maximum, long value) {
		if (minimum > maximum)
			throw new IllegalArgumentException(
					"The minimum must be less or equal than the maximum");
		if (value < minimum)
			throw new IllegalArgumentException("The value is out of range ("
					+ value + ')');
		if (minimum == maximum)
			return 0f;
		float progress = (float) (((double) (value - minimum) / (double) (maximum - minimum)) * 100.0);

		// returns the value
		return Math.min(progress, 100f);
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public Vector getLog() {
		return log;
	}

	public void setLog(Vector<String[]> log) {
		if (log == null)
			throw new NullPointerException();
		this.log = log;
	}

	public void addMessage(String msg) {
		addLogEntry(msg, STREAM_OUT);
	}

	/**
	 * lastMessage is updated even for messages that are not logged. Null or blank messages are
	 * never logged, and any stream other than "err" is stored as "out".
	 */
	public void addLogEntry(String msg, String stream) {
		lastMessage = msg;
		if (log == null || msg == null || msg.trim().length() < 1)
			return;
		if (stream == null
				|| !stream.equals(STREAM_ERR))
			stream = STREAM_OUT;
		String[] entry = { msg,	stream };
		log.addElement(entry);
	}

	/**
	 * setStatus runs first, so an invalid status throws before anything is logged.
	 */
	public void setStatusMessage(int status, String msg) {
		String stream = STREAM_OUT;
		if (status == STATUS_FAILED || status == STATUS_ERROR)
			stream = STREAM_ERR;
		setStatus(status);
		addLogEntry(msg, stream);
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The accepted range is READY..PAUSED.
	 */
	public void setStatus(int status) {
		if (status < STATUS_READY || status > STATUS_PAUSED)
			throw new IllegalArgumentException("Invalid status");
		this.status = status;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean isCancelVisible() {
		return cancelVisible;
	}

	public void setCancelVisible(boolean cancelVisible) {
		this.cancelVisible = cancelVisible;
	}

	public boolean isCloseable() {
		return closeable;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Keys are "<key>:autoClose" and "<key>:autoBackground". Each is read separately, so a missing
	 * or unreadable value keeps the current setting.
	 */
	@Override
	public void restoreState(String key, Settings settings) {
		try {
			autoClose = settings.getBoolean(key + ":autoClose");
		} catch (Exception e) {
		}
		try {
			autoBackground = settings
					.getBoolean(key + ":autoBackground");
		} catch (Exception e) {
		}
	}

	@Override
	public void saveState(String key, Settings settings) {
		settings.setBoolean(key + ":autoClose", autoClose);
		settings
				.setBoolean(key + ":autoBackground", autoBackground);
	}

	/**
	 * The event is kept only between beforeAction and afterAction, and notifyListener does nothing
	 * outside that span.
	 */
	@Override
	public void beforeAction(ConfigEvent e, String group) {
		this.configEvent = e;
		listening = true;
	}

	@Override
	public void afterAction(ConfigEvent e, String group) {
		configEvent = null;
		listening = false;
	}

	public boolean isListening() {
		return listening;
	}

	public void notifyListener() {
		if (isListening())
			configEvent.refresh(this);
	}
	
	public void addChild(CheckCallback callback) {
		children.addElement(callback);
	}

	public void removeChild(CheckCallback callback) {
		children.remove(callback);
	}

	/**
	 * Returns a snapshot array, so changes made while iterating do not affect the caller's loop.
	 */
	public CheckCallback[] getChildren() {
		int size = children.size();
		CheckCallback[] ret = new CheckCallback[size];
		for (int i = 0; i < size; i++)
			ret[i] = (CheckCallback) children.elementAt(i);
		return ret;
	}

	public String getHelpText() {
		return helpText;
	}
	
	/**
	 * Finished depends only on the end time, not on the status value.
	 */
	public boolean isFinished() {
		return endTime != null;
	}

	public void setOwner(IconType owner) {
		this.owner = new WeakReference(owner);
	}

	public IconType getOwner() {
		return owner != null ? (IconType) owner.get() : null;
	}

}
