package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.JProgressBar;

/**
 * The memory display of a status bar: the used part of the maximum heap as a
 * bar, refreshed by {@link #refresh()}. Above the threshold the bar turns orange
 * ({@link #getStatus()} is {@link #STATUS_HIGH}: collecting garbage is worth it);
 * a {@link MemoryWarningListener} is told when the use reaches its level.
 */
public class MemoryMonitor extends JProgressBar {

	private static final long serialVersionUID = 1L;

	/** Status: the use is below the threshold. */
	public static final int STATUS_NORMAL = 0;

	/** Status: the use is at or above the threshold. */
	public static final int STATUS_HIGH = 1;

	private static final long MB = 1024L * 1024L;

	/** Threshold in percent of the maximum heap. */
	private int threshold = 75;

	private int status = STATUS_NORMAL;

	private MemoryWarningListener handler = null;

	/** True while the handler has been told and the use did not fall below its level. */
	private boolean warned = false;

	private final Color normalColor;

	public MemoryMonitor() {
		super(0, 100);
		setStringPainted(true);
		setBorderPainted(true);
		setPreferredSize(new Dimension(110, getPreferredSize().height));
		normalColor = getForeground();
		refresh();
	}

	/**
	 * @param percent the use, in percent of the maximum heap, above which the
	 *        status is {@link #STATUS_HIGH}
	 */
	public void setThreshold(int percent) {
		threshold = Math.max(1, Math.min(100, percent));
		refresh();
	}

	/**
	 * @return {@link #STATUS_NORMAL} or {@link #STATUS_HIGH}
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param handler told when the memory runs short, or null
	 */
	public void setOutOfMemoryHandler(MemoryWarningListener handler) {
		this.handler = handler;
		warned = false;
	}

	/**
	 * Runs the garbage collector and shows the use after it.
	 */
	public void collectGarbage() {
		System.gc();
		Messages.log(Level.FINE, "Garbage collected");
		refresh();
	}

	/**
	 * Reads the memory use and updates the bar, the status and the handler.
	 */
	public void refresh() {
		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory();
		long used = runtime.totalMemory() - runtime.freeMemory();
		int percent = (int) Math.min(100, (used * 100) / Math.max(1, max));
		setValue(percent);
		setString((used / MB) + " / " + (max / MB) + " MB");
		setToolTipText(percent + "%");
		status = (percent >= threshold) ? STATUS_HIGH : STATUS_NORMAL;
		setForeground((status == STATUS_HIGH) ? Color.ORANGE : normalColor);
		if (handler != null) {
			if (percent >= handler.getPriority()) {
				if (!warned) {
					warned = true;
					handler.handleOutOfMemory();
				}
			} else {
				warned = false;
			}
		}
	}
}
