package com.lf.commons.gui;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.NetMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The network monitor: shows, as they happen, the network accesses the
 * program logs (the records of the loggers under <code>com.lf.commons.net</code>
 * and <code>com.lf.commons.vfs</code>).
 */
public class NetMonitorDialog extends JDialog implements NetMonitor {

	/** The loggers whose records are shown. */
	private static final String[] LOGGERS = { "com.lf.commons.net", "com.lf.commons.vfs" };

	private final JTextArea text = new JTextArea();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			final String line = timeFormat.format(new Date(record.getMillis())) + "  " + record.getLevel() + "  "
				+ record.getMessage() + "\n";
			SwingUtilities.invokeLater(() -> text.append(line));
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * Makes the monitor; it records from now on until it is disposed.
	 */
	public NetMonitorDialog() {
		setTitle(Messages.getString(NetMonitorDialog.class, "TITLE"));
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		for (int i = 0; i < LOGGERS.length; i++) {
			Logger.getLogger(LOGGERS[i]).addHandler(handler);
		}
	}

	/**
	 * Sets the key that hides the monitor.
	 * @param keyCode a key code of {@link java.awt.event.KeyEvent}
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Stops recording and releases the window.
	 */
	@Override
	public void dispose() {
		for (int i = 0; i < LOGGERS.length; i++) {
			Logger.getLogger(LOGGERS[i]).removeHandler(handler);
		}
		super.dispose();
	}
}
