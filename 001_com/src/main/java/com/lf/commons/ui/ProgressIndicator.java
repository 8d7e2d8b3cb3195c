package com.lf.commons.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress bar with a label, shown while a job runs: {@link #start()} shows it,
 * {@link #stop()} hides it again.
 */
public class ProgressIndicator extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The label beside the bar. */
	protected final JLabel label = new JLabel();

	/** The progress bar. */
	protected final JProgressBar progressBar = new JProgressBar(0, 100);

	public ProgressIndicator() {
		super(new BorderLayout(4, 0));
		setOpaque(false);
		label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		progressBar.setStringPainted(false);
		add(label, BorderLayout.WEST);
		add(progressBar, BorderLayout.CENTER);
		progressBar.setVisible(false);
	}

	/**
	 * @return the component showing the progress, for the caller's layout
	 */
	public Component getComponent() {
		return this;
	}

	/**
	 * @return the progress bar
	 */
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * @return the label beside the bar
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * @param maximum the value of a finished job
	 */
	public void setMaximum(int maximum) {
		progressBar.setMaximum(maximum);
	}

	/**
	 * Shows the progress made; the label shows it in percent.
	 * @param value the progress, between 0 and the maximum
	 */
	public void setValue(int value) {
		progressBar.setValue(value);
		int max = progressBar.getMaximum() - progressBar.getMinimum();
		label.setText(max > 0 ? (100 * (value - progressBar.getMinimum()) / max) + " %" : "");
	}

	/**
	 * Shows the bar at its start.
	 */
	public void start() {
		progressBar.setValue(progressBar.getMinimum());
		label.setText("");
		progressBar.setVisible(true);
		revalidate();
	}

	/**
	 * Hides the bar again.
	 */
	public void stop() {
		progressBar.setIndeterminate(false);
		progressBar.setValue(progressBar.getMinimum());
		label.setText("");
		progressBar.setVisible(false);
		revalidate();
	}

	/** Same as {@link #stop()}. */
	public void finish() {
		stop();
	}
}
