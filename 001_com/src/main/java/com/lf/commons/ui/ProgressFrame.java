package com.lf.commons.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows the progress of a job that runs on its own: a small window with a
 * {@link ProgressIndicator} over the owner, or, with no display or no owner,
 * the progress goes to the log only.
 */
public class ProgressFrame {

	private static final Logger LOG = Logger.getLogger(ProgressFrame.class.getName());

	/** The progress bar shown while the job runs. */
	protected final ProgressIndicator indicator = new ProgressIndicator();

	/** The window, <code>null</code> when there is no display or no owner. */
	protected JDialog window = null;

	/** The title, shown in the window or the log. */
	protected final String title;

	/** The job whose progress is shown. */
	protected Runnable task = null;

	protected ProgressFrame(Component owner, String title, Icon icon) {
		this.title = title;
		if (owner != null && !GraphicsEnvironment.isHeadless()) {
			Window ownerWindow = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
			window = new JDialog(ownerWindow, title);
			JLabel titleLabel = new JLabel(title, icon, JLabel.LEFT);
			titleLabel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			window.getContentPane().add(titleLabel, BorderLayout.NORTH);
			window.getContentPane().add(indicator, BorderLayout.CENTER);
			window.setSize(320, 90);
			window.setLocationRelativeTo(ownerWindow);
		}
	}

	/**
	 * Creates the progress host of a job.
	 * @param owner a component of the owner window, or <code>null</code> for none (console)
	 * @param title the title, or <code>null</code>
	 * @param icon the icon beside the title, or <code>null</code>
	 */
	public static ProgressFrame create(Component owner, String title, Icon icon) {
		return new ProgressFrame(owner, title, icon);
	}

	/**
	 * @param task the job whose progress is shown
	 */
	public void setTask(Runnable task) {
		this.task = task;
	}

	public Runnable getTask() {
		return task;
	}

	/**
	 * Shows the progress made: the window when there is one, else the log.
	 * @param done the steps done
	 * @param total all steps
	 */
	public void setProgress(final int done, final int total) {
		if (window != null && !SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setProgress(done, total);
				}
			});
		} else if (window != null) {
			if (!window.isVisible() && done < total) {
				indicator.start();
				window.setVisible(true);
			}
			indicator.setMaximum(total);
			indicator.setValue(done);
			if (done >= total) {
				indicator.finish();
				window.dispose();
			}
		} else if (LOG.isLoggable(Level.FINE)) {
			LOG.fine((title != null ? title + ": " : "") + done + " / " + total);
		}
	}
}
