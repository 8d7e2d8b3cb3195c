package com.lf.commons.gui;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The window helpers under the names the application's dialogs call them:
 * each hands on to {@link DialogUtils}.
 */
public final class WindowUtil {

	private static final Logger LOGGER = Logger.getLogger(WindowUtil.class.getName());

	private WindowUtil() {
	}

	/**
	 * @param clazz the dialog class
	 * @return the dialog's title as the message bundle gives it
	 */
	public static String getTitle(Class clazz) {
		return DialogUtils.getDialogTitle(clazz);
	}

	/**
	 * @param parent the parent window, or null for the screen
	 * @param width the width of the window to place
	 * @param height the height of the window to place
	 * @return the top left corner that centers the window on its parent
	 */
	public static Point getCenteredLocation(Window parent, int width, int height) {
		return DialogUtils.centerPoint(parent, width, height);
	}

	/** Same as {@link #getCenteredLocation(Window, int, int)}. */
	public static Point computeLocation(Window parent, int width, int height) {
		return DialogUtils.centerPoint(parent, width, height);
	}

	/**
	 * @param component a component, may be null
	 * @return the window that holds the component (or is it), or null
	 */
	public static Window getWindow(Component component) {
		return component != null ? DialogUtils.getWindow(component) : null;
	}

	/** Same as {@link #getWindow(Component)}. */
	public static Window getWindowFor(Component component) {
		return getWindow(component);
	}

	/** Same as {@link #getWindow(Component)}. */
	public static Window getParentWindow(Component component) {
		return getWindow(component);
	}

	/**
	 * @param component a component, may be null
	 * @return the outermost owner of the component's window, or null
	 */
	public static Window getRootWindow(Component component) {
		Window window = getWindow(component);
		while (window != null && window.getOwner() != null) {
			window = window.getOwner();
		}
		return window;
	}

	/**
	 * Takes a picture of a component's window, or of the whole screen.
	 * @param component a component of the window; <code>null</code> for the screen
	 * @return the picture, or null if the screen can't be read
	 */
	public static BufferedImage capture(Component component) {
		Window window = getWindow(component);
		if (window != null) {
			BufferedImage image = new BufferedImage(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			window.printAll(g);
			g.dispose();
			return image;
		}
		try {
			return new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "[commons] The screen can't be read", e);
			return null;
		}
	}

	/**
	 * Prints a picture on one page, scaled down to fit, after the print dialog.
	 * @param image the picture
	 * @param jobName the name of the print job
	 * @param attributes the print attributes, or null
	 * @return true if the picture was printed
	 */
	public static boolean print(final BufferedImage image, String jobName, PrintRequestAttributeSet attributes) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(new Printable() {
			public int print(Graphics graphics, PageFormat format, int page) {
				if (page > 0) {
					return NO_SUCH_PAGE;
				}
				double scale = Math.min(1.0, Math.min(format.getImageableWidth() / image.getWidth(),
					format.getImageableHeight() / image.getHeight()));
				Graphics2D g = (Graphics2D) graphics;
				g.translate(format.getImageableX(), format.getImageableY());
				g.scale(scale, scale);
				g.drawImage(image, 0, 0, null);
				return PAGE_EXISTS;
			}
		});
		PrintRequestAttributeSet set = (attributes != null) ? attributes : new HashPrintRequestAttributeSet();
		try {
			if (GraphicsEnvironment.isHeadless() || !job.printDialog(set)) {
				return false;
			}
			job.print(set);
			return true;
		} catch (PrinterException e) {
			LOGGER.log(Level.WARNING, "[commons] Printing failed", e);
			return false;
		}
	}

	/**
	 * Saves a picture as a PNG file that the user chooses; the settings keep
	 * the folder chosen last.
	 * @param image the picture
	 * @param parent a component of the owner window
	 * @param dialogKey the key of the folder in the settings
	 * @param settings the program's settings
	 * @param file the file offered first, or null
	 * @return the file written, or null if the user cancelled or writing failed
	 */
	public static File save(BufferedImage image, Component parent, String dialogKey, AppWindow settings, File file) {
		Options options = settings.getOptions();
		String folder = (String) options.get(dialogKey + ".folder", String.class, null);
		JFileChooser chooser = new JFileChooser(folder);
		chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
		if (file != null) {
			chooser.setSelectedFile(file);
		}
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File target = chooser.getSelectedFile();
		if (!target.getName().toLowerCase().endsWith(".png")) {
			target = new File(target.getPath() + ".png");
		}
		if (!ChoiceDialog.confirmOverwrite(parent, target, null)) {
			return null;
		}
		options.setString(dialogKey + ".folder", target.getParent());
		try {
			ImageIO.write(image, "png", target);
			return target;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "[commons] Writing " + target + " failed", e);
			return null;
		}
	}

	/**
	 * Puts a picture on the system clipboard.
	 * @param image the picture
	 */
	public static void copyToClipboard(final BufferedImage image) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}, null);
	}
}
