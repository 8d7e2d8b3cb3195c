package com.lf.commons.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.Timer;

/**
 * The status bar of a panel or dialog: a message with an icon, a progress indicator and
 * a button that clears the message. It also runs refresh tasks once a second while
 * they are registered.
 */
public class EventHandler extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** Milliseconds between two runs of the refresh tasks. */
	public static final int REFRESH_INTERVAL = 1000;

	/** The message display. */
	protected final MessageLabel messageLabel = new MessageLabel();

	/** The progress display. */
	protected final ProgressIndicator progressIndicator = new ProgressIndicator();

	/** The bar of the clear button. */
	protected final JToolBar buttons = new JToolBar();

	/** The refresh tasks. */
	private final Vector tasks = new Vector(0);

	private final Timer timer = new Timer(REFRESH_INTERVAL, this);

	private boolean iconVisible = true;

	public EventHandler() {
		super(new BorderLayout(4, 0));
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		JButton clear = new JButton("x");
		clear.setToolTipText(Messages.getString(EventHandler.class, "CLEAR"));
		clear.setFocusable(false);
		clear.addActionListener(new ClearListener(this));
		buttons.setFloatable(false);
		buttons.setBorderPainted(false);
		buttons.add(clear);
		JPanel east = new JPanel(new BorderLayout(4, 0));
		east.setOpaque(false);
		east.add(progressIndicator, BorderLayout.CENTER);
		east.add(buttons, BorderLayout.EAST);
		add(messageLabel, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	/**
	 * @return the message display
	 */
	public MessageLabel getMessageLabel() {
		return messageLabel;
	}

	/**
	 * @return the progress display
	 */
	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	/** Same as {@link #getProgressIndicator()}. */
	public ProgressIndicator getProgress() {
		return progressIndicator;
	}

	/**
	 * Shows a message without an icon; null or blank clears it.
	 * @param text the message
	 */
	public void setMessage(String text) {
		messageLabel.setMessage(text);
	}

	/** Same as {@link #showMessage(String, URL)}: the icon tells the kind of message. */
	public void setMessage(String text, URL iconUrl) {
		showMessage(text, iconUrl);
	}

	/**
	 * Shows a message with an icon until the next one.
	 * @param text the message
	 * @param iconUrl the icon, or null
	 */
	public void showMessage(String text, URL iconUrl) {
		messageLabel.setMessageWithIcon(text, iconOf(iconUrl));
	}

	/** Same as {@link #showMessage(String, URL)}. */
	public void setMessageWithIconUrl(String text, URL iconUrl) {
		showMessage(text, iconUrl);
	}

	/**
	 * Shows a message with an icon for some time.
	 * @param text the message
	 * @param iconUrl the icon, or null
	 * @param ms the display time in milliseconds
	 */
	public void showMessage(String text, URL iconUrl, int ms) {
		messageLabel.showIconMessageTimed(text, iconOf(iconUrl), ms);
	}

	/** Same as {@link #showMessage(String, URL, int)}. */
	public void showUrlMessageTimed(String text, URL iconUrl, int ms) {
		showMessage(text, iconUrl, ms);
	}

	/** Same as {@link #showMessage(String, URL, int)}. */
	public void show(String text, URL iconUrl, int ms) {
		showMessage(text, iconUrl, ms);
	}

	/** Same as {@link #showMessage(String, URL)}. */
	public void show(String text, URL iconUrl) {
		showMessage(text, iconUrl);
	}

	/**
	 * Shows a message with an icon for some time.
	 * @param text the message
	 * @param icon the icon, or null
	 * @param ms the display time in milliseconds
	 */
	public void showMessage(String text, ImageIcon icon, int ms) {
		messageLabel.showIconMessageTimed(text, iconVisible ? icon : null, ms);
	}

	/** Same as {@link #showMessage(String, ImageIcon, int)}. */
	public void show(String text, ImageIcon icon, int ms) {
		showMessage(text, icon, ms);
	}

	/** Same as {@link #showMessage(String, URL, int)} without an icon. */
	public void showStatus(String text, int ms) {
		showMessage(text, (URL) null, ms);
	}

	private ImageIcon iconOf(URL iconUrl) {
		return (iconVisible && iconUrl != null) ? IconCache.getIcon(iconUrl.toString()) : null;
	}

	/**
	 * @param visible false to show messages without their icons
	 */
	public void setIconVisible(boolean visible) {
		iconVisible = visible;
		if (!visible)
			messageLabel.setIcon(null);
	}

	/**
	 * @param visible false to hide the message display
	 */
	public void setStatusVisible(boolean visible) {
		messageLabel.setVisible(visible);
	}

	/**
	 * @param visible false to hide the progress display
	 */
	public void setProgressVisible(boolean visible) {
		progressIndicator.setVisible(visible);
	}

	/**
	 * @param visible false to hide the clear button
	 */
	public void setButtonsVisible(boolean visible) {
		buttons.setVisible(visible);
	}

	/**
	 * @param maximum the progress value of a finished job
	 */
	public void setLimit(int maximum) {
		progressIndicator.setMaximum(maximum);
	}

	/**
	 * Registers a task run on the event thread once a second, e.g. to refresh a view.
	 * @param task the task
	 */
	public synchronized void addTask(Runnable task) {
		if (!tasks.contains(task))
			tasks.addElement(task);
		if (!timer.isRunning())
			timer.start();
	}

	/**
	 * Removes a task added by {@link #addTask(Runnable)}.
	 * @param task the task
	 */
	public synchronized void removeTask(Runnable task) {
		tasks.removeElement(task);
		if (tasks.isEmpty())
			timer.stop();
	}

	/**
	 * Runs the refresh tasks (timer event).
	 */
	public void actionPerformed(ActionEvent e) {
		Object[] current;
		synchronized (this) {
			current = tasks.toArray();
		}
		for (int i = 0; i < current.length; i++) {
			try {
				((Runnable) current[i]).run();
			} catch (RuntimeException ex) {
				Messages.log(Level.WARNING, "Refresh task failed: " + ex);
			}
		}
	}

	/** Clears the message of a status bar. */
	static class ClearListener implements ActionListener {
		final EventHandler owner;

		ClearListener(EventHandler owner) {
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {
			owner.setMessage(null);
		}
	}
}
