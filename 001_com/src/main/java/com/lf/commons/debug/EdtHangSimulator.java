package com.lf.commons.debug;

import java.awt.Component;
import java.awt.Cursor;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Blocks the event thread for a while, to try out how the program notices
 * and reports a hanging user interface.
 */
public final class EdtHangSimulator {

	private static final Logger LOGGER = Logger.getLogger(EdtHangSimulator.class.getName());

	private EdtHangSimulator() {
	}

	/**
	 * Lets the event thread sleep once it has handled the pending events.
	 * @param component shows a wait cursor while the thread sleeps, or null
	 * @param seconds how long the thread sleeps
	 */
	public static void block(final Component component, final int seconds) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LOGGER.info("[commons] Blocking the event thread for " + seconds + " s");
				if (component != null) {
					component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				try {
					Thread.sleep(seconds * 1000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					if (component != null) {
						component.setCursor(null);
					}
				}
			}
		});
	}
}
