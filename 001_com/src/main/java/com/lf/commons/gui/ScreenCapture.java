/*
 * Turns either every shown window of the program or every screen into a Screenshot, as
 * captureAll's flag chooses, and returns none without a display. Windows are painted into memory
 * images, while each screen is read through a Robot made for its device.
 */
package com.lf.commons.gui;

import com.lf.commons.attachment.types.Screenshot;

import java.awt.AWTException;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes pictures of the program's windows or of the screens, e.g. for a
 * support request.
 */
public final class ScreenCapture {

	private static final Logger LOGGER = Logger.getLogger(ScreenCapture.class.getName());

	private ScreenCapture() {
	}

	/**
	 * @param windowsOnly true for a picture of each shown window of the
	 *        program, false for a picture of each screen
	 * @return the pictures; none without a display
	 */
	public static Screenshot[] captureAll(boolean windowsOnly) {
		Vector shots = new Vector();
		if (GraphicsEnvironment.isHeadless()) {
			return new Screenshot[0];
		}
		if (windowsOnly) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				Window window = windows[i];
				// Hidden windows and those of zero width or height are skipped, since a
				// BufferedImage needs a positive size.
				if (window.isShowing() && window.getWidth() > 0 && window.getHeight() > 0) {
					BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(),
						BufferedImage.TYPE_INT_RGB);
					Graphics2D g = image.createGraphics();
					window.paint(g);
					g.dispose();
					// The number counts the pictures taken so far. If the first window is hidden
					// and the third is untitled, the third becomes "Window 2".
					shots.addElement(new Screenshot(titleOf(window, shots.size() + 1), image));
				}
			}
		} else {
			GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			for (int i = 0; i < screens.length; i++) {
				try {
					Rectangle bounds = screens[i].getDefaultConfiguration().getBounds();
					BufferedImage image = new Robot(screens[i]).createScreenCapture(bounds);
					shots.addElement(new Screenshot("Screen " + (i + 1), image));
				} catch (AWTException | SecurityException e) {
					LOGGER.log(Level.WARNING, "Cannot capture screen " + (i + 1), e);
				}
			}
		}
		return (Screenshot[]) shots.toArray(new Screenshot[0]);
	}

	private static String titleOf(Window window, int number) {
		String title = null;
		if (window instanceof Frame) {
			title = ((Frame) window).getTitle();
		} else if (window instanceof Dialog) {
			title = ((Dialog) window).getTitle();
		}
		// Windows that are neither frames nor dialogs, and empty titles, fall back to the numbered
		// name.
		return (title != null && title.length() > 0) ? title : "Window " + number;
	}
}
