package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Handles the tool bar buttons of the capture dialog: shoots a window, the
 * screen or the screen after the count-down, and deletes, prints, saves or
 * copies the shot.
 */
class CaptureActionTask implements Runnable {
	private static final Logger LOGGER = Logger.getLogger(CaptureActionTask.class.getName());

	/** Milliseconds the dialog waits once hidden, so that it is gone from the screen. */
	private static final int HIDE_DELAY = 500;

	final CaptureDialog dialog;
	final ActionEvent event;

	CaptureActionTask(CaptureDialog dialog, ActionEvent event) {
		super();
		this.dialog = dialog;
		this.event = event;
	}

	public void run() {
		Object source = event.getSource();
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonWindow_I18N) {
			shoot(targetWindow(), HIDE_DELAY, true);
		} else if (source == dialog.buttonScreen_I18N) {
			shoot(null, HIDE_DELAY, true);
		} else if (source == dialog.buttonTimer_I18N) {
			shoot(null, dialog.timeoutSeconds * 1000, dialog.timerEnabled);
		} else if (source == dialog.buttonDelete_I18N) {
			dialog.clearPreview();
		} else if (source == dialog.buttonPrint_I18N) {
			DialogUtils.printImage(dialog.previewImage, dialog.getTitle());
		} else if (source == dialog.buttonSave_I18N) {
			DialogUtils.chooseImageFile(dialog.previewImage, dialog, dialog.ownerId, dialog.owner, null);
		} else if (source == dialog.buttonClipboard_I18N) {
			DialogUtils.copyToClipboard(dialog.previewImage);
		} else if (source == dialog.buttonHelp_I18N) {
			Messages.showHelp(dialog.helpId);
		}
	}

	/**
	 * @return the window to shoot: the dialog's owner, else the first other
	 * showing window, else <code>null</code> (the whole screen)
	 */
	Window targetWindow() {
		Window owner = dialog.getOwner();
		if (owner != null && owner.isShowing()) {
			return owner;
		}
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] != dialog && windows[i].isShowing()) {
				return windows[i];
			}
		}
		return null;
	}

	/**
	 * Shoots a window or the screen on a separate thread after a delay and
	 * shows the shot in the preview.
	 * @param target the window to shoot; <code>null</code> for the whole screen
	 * @param delay milliseconds to wait before the shot
	 * @param hide <code>true</code> to hide the dialog until the shot is taken
	 */
	void shoot(final Window target, final int delay, final boolean hide) {
		if (hide) {
			dialog.setVisible(false);
		}
		Thread shooter = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				final BufferedImage img = DialogUtils.captureScreen(target);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (img != null) {
							dialog.previewImage = img;
						} else {
							LOGGER.log(Level.WARNING, "Screen capture failed");
						}
						dialog.updatePreview();
						if (hide) {
							dialog.setVisible(true);
						}
					}
				});
			}
		}, "[commons] Screen Capture");
		shooter.setDaemon(true);
		shooter.start();
	}
}
