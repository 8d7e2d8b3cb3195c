package com.lf.commons.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar of a main window: the message, progress and clear button of
 * {@link EventHandler}, and beside them a memory monitor and a clock, both
 * refreshed once a second.
 */
public class StatusBar extends EventHandler {

	private static final long serialVersionUID = 1L;

	/** Display mode: the message only. */
	public static final int MODE_MESSAGE = 0;

	/** Display mode: the message and the progress. */
	public static final int MODE_PROGRESS = 1;

	/** Display mode: the message, the progress and the clear button. */
	public static final int MODE_FULL = 2;

	/** The memory display. */
	protected final MemoryMonitor memoryMonitor = new MemoryMonitor();

	/** The clock. */
	protected final JLabel timeLabel = new JLabel();

	/** How far the bar is expanded, in percent. */
	private int expansion = 100;

	private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	public StatusBar() {
		BorderLayout layout = (BorderLayout) getLayout();
		Component east = layout.getLayoutComponent(BorderLayout.EAST);
		JPanel tail = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		tail.setOpaque(false);
		if (east != null) {
			remove(east);
			tail.add(east);
		}
		timeLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		tail.add(memoryMonitor);
		tail.add(timeLabel);
		add(tail, BorderLayout.EAST);
		refresh();
		addTask(new RefreshTask(this));
	}

	/**
	 * Chooses what the bar shows besides the monitor and the clock.
	 * @param mode {@link #MODE_MESSAGE}, {@link #MODE_PROGRESS} or {@link #MODE_FULL}
	 */
	public void setDisplayMode(int mode) {
		setProgressVisible(mode >= MODE_PROGRESS);
		setButtonsVisible(mode >= MODE_FULL);
		revalidate();
	}

	/** @param visible true to show the memory monitor */
	public void setMonitorVisible(boolean visible) {
		memoryMonitor.setVisible(visible);
		revalidate();
	}

	/**
	 * Sets how far the bar is expanded: at 0 percent it hides the memory
	 * monitor, above it shows it.
	 * @param percent the expansion in percent, 0 to 100
	 */
	public void setExpansion(int percent) {
		expansion = Math.max(0, Math.min(100, percent));
		setMonitorVisible(expansion > 0);
	}

	/** @return how far the bar is expanded, in percent */
	public int getExpansion() {
		return expansion;
	}

	/** @param visible true to show the clock */
	public void setTimeVisible(boolean visible) {
		timeLabel.setVisible(visible);
		revalidate();
	}

	/** @return true if the clock is shown */
	public boolean isTimeVisible() {
		return timeLabel.isVisible();
	}

	/**
	 * @param percent the memory use, in percent of the maximum heap, from which
	 *        the monitor advises collecting garbage
	 */
	public void setMemoryThreshold(int percent) {
		memoryMonitor.setThreshold(percent);
	}

	/** @return the memory monitor */
	public MemoryMonitor getMemoryMonitor() {
		return memoryMonitor;
	}

	/** Updates the clock and the memory monitor. */
	public void refresh() {
		timeLabel.setText(timeFormat.format(new Date()));
		memoryMonitor.refresh();
	}

	/** The refresh task run by the timer of the bar. */
	static class RefreshTask implements Runnable {
		final StatusBar owner;

		RefreshTask(StatusBar owner) {
			this.owner = owner;
		}

		public void run() {
			owner.refresh();
		}
	}
}
