package com.lf.commons.dialog;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.print.PrintService;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.vfs2.FileObject;

/**
 * Static helpers for locating windows and dialogs, centering them, capturing, printing, copying or
 * saving images, and saving stream data to local or VFS files.
 */
public class DialogUtils {
	/**
	 * @throws InstantiationException
	 */
	public DialogUtils() throws InstantiationException {
		// GUI builders may instantiate the class at design time; at run time construction always
		// throws, so only the static methods are meant to be used.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * @param img -
	 *            image to save
	 * @param component -
	 *            component for the dialog
	 * @return File -<br>
	 *         saved file or null
	 */
	public static File chooseImageFile(BufferedImage img, Component component, String selectedValue,
			ConfigEvent event, String selectedTag) {
		// write image to file
		Vector v = ComponentUtils.getImageFilters();
		FileExtensionFilter[] filters = new FileExtensionFilter[v.size()];
		ArrayUtils.toArray(v, filters);
		FileExtensionFilter defaultFilter = selectedTag != null ? FileUtils
				.findFilter(filters, selectedTag) : null;
		// After the call, the first element is read as either a FileChooserDialog or a
		// JFileChooser, so the filter the user picked can be recovered.
		Vector selections = new Vector(0);
		File[] files = FileChooserDialog.chooseFiles(component, Messages.getMessage(
				DialogUtils.class, "SHOT_TITLE"), Messages
				.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SCREENSHOT"), filters, false,
				defaultFilter, JFileChooser.FILES_ONLY, false, null, event, selectedValue,
				FileChooserDialog.DEFAULT_MODE, selectedTag, selections, null, null);
		if (files == null) {
			return null;
		}
		// Multi-selection is off here, so only the first file is used.
		File file = files[0];
		String ext = null;
		// The extension comes from the filter chosen in whichever chooser was used; a filter
		// without extensions falls back to the default for its tag.
		if (selections.elementAt(0) instanceof FileChooserDialog) {
			FileChooserDialog dialog = (FileChooserDialog) selections.elementAt(0);
			FileExtensionFilter ff = dialog.getFilter();
			String[] exts = ff.getExtensions();
			ext = ff.hasExtensions() ? exts[0] : ComponentUtils.defaultExtension(ff.getTag());
		} else {
			JFileChooser chooser = (JFileChooser) selections.elementAt(0);
			FileFilter f = chooser.getFileFilter();
			if (f instanceof FileExtensionFilter) {
				FileExtensionFilter ff = (FileExtensionFilter) f;
				String[] exts = ff.getExtensions();
				ext = ff.hasExtensions() ? exts[0] : ComponentUtils.defaultExtension(ff.getTag());
			}
		}
		// When no filter supplied an extension, the file's own extension is used, else the general
		// default.
		if (ext == null) {
			ext = FileUtils.getExtension(file) != null ? FileUtils.getExtension(file) : ComponentUtils.defaultExtension(null);
		}
		// For example, "shot" saved with a filter whose first extension is "png" becomes
		// "shot.png"; a name that already has an extension is kept unchanged.
		if (FileUtils.getExtension(file) == null && ext != null) {
			// provide extension if missing
			file = new File(file.toString() + '.' + ext);
		}
		String id = Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
		// The overwrite check runs after the extension is appended, so it tests the name that will
		// actually be written.
		if (file.exists()) {
			boolean ok = ChoiceDialog.confirmOverwrite(component, file, id);
			if (!ok) {
				return null;
			}
		}
		// The writer is looked up by the final extension; if ImageIO has none for it, nothing is
		// written and null is returned.
		Iterator iter = ImageIO.getImageWritersBySuffix(ext);
		if (iter.hasNext()) {
			ImageWriter writer = (ImageWriter) iter.next();
			try {
				FileImageOutputStream output = new FileImageOutputStream(file);
				writer.setOutput(output);
				writer.write(img);
				output.close();
				// The file is returned only after a successful write; any exception is printed and
				// null is returned.
				return file;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @param parent -
	 *            parent window
	 * @param width -
	 *            new window with
	 * @param height -
	 *            new window height
	 * @return Point -<br>
	 *         top left corner
	 */
	public static Point centerPoint(Window parent, int width, int height) {
		// Centers a width x height box over the parent, or over the screen when parent is null.
		// For example, a parent at (100,50) sized 800x600 and a 400x300 window give center
		// (500,350) and top-left (300,200).
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dm = parent != null ? parent.getSize() : toolkit.getScreenSize();
		Point pt = parent != null ? parent.getLocation() : new Point(0, 0);
		int px = pt.x;
		int py = pt.y;
		int cx = px + dm.width / 2;
		int cy = py + dm.height / 2;
		// following are the left point of the new window
		int x = Math.max(0, cx - width / 2);
		int y = Math.max(0, cy - height / 2);
		return new Point(x, y);
	}

	/**
	 * @param width -
	 *            new window with
	 * @param height -
	 *            new window height
	 * @return Point -<br>
	 *         top left corner
	 */
	public static Point centerPoint(int width, int height) {
		return centerPoint(null, width, height);
	}

	/**
	 * @param comp -
	 *            inner most component
	 * @return Dialog
	 */
	public static Dialog getDialogOf(Component comp) {
		// The component itself counts; otherwise the parent chain is walked outward. comp must not
		// be null; null is returned when no Dialog encloses it.
		if (comp instanceof Dialog) {
			return (Dialog) comp;
		}
		Container parent = comp.getParent();
		while (parent != null) {
			if (parent instanceof Dialog) {
				return (Dialog) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * @param comp -
	 *            inner most component
	 * @return Frame
	 */
	public static Frame getFrameOf(Component comp) {
		// Same walk as getDialogOf but for a Frame; comp must not be null.
		if (comp instanceof Frame) {
			return (Frame) comp;
		}
		Container parent = comp.getParent();
		while (parent != null) {
			if (parent instanceof Frame) {
				return (Frame) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * @param comp -
	 *            a component
	 * @return Window -<br>
	 *         active window or default if not known
	 */
	public static Window getActiveWindow(Component comp) {
		// Any currently active window wins over the component's own window; the component's window
		// is used only when none is active, and the result may be null.
		Window result = comp instanceof Window ? (Window) comp : getWindow(comp);
		Window[] list = Window.getWindows();
		for (int i = 0; i < list.length; i++) {
			Window w = list[i];
			if (w.isActive()) {
				result = w;
				break;
			}
		}
		return result;
	}

	/**
	 * @param comp -
	 *            a component
	 * @return Window
	 */
	public static Window getWindow(Component comp) {
		// The component itself counts; null when it is not inside any Window.
		if (comp instanceof Window) {
			return (Window) comp;
		}
		Container parent = comp.getParent();
		while (parent != null) {
			if (parent instanceof Window) {
				return (Window) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * @param comp -
	 *            component
	 * @param className -
	 *            name of ancestor class to search for or all ancestors if null
	 * @return Container[]
	 */
	public static Container[] getAncestorsByClassName(Component comp, String className) {
		// The match is on the exact runtime class name, so subclasses do not match. comp itself is
		// excluded, results run innermost first, and an empty array is returned when nothing
		// matches.
		Vector result = new Vector(0);
		Container parent = comp.getParent();
		while (parent != null) {
			if (className == null || parent.getClass().getName().equals(className)) {
				result.addElement(parent);
			}
			parent = parent.getParent();
		}
		return (Container[]) ArrayUtils.toArray(result, new Container[result.size()]);
	}

	/**
	 * @param comp -
	 *            component
	 * @param clazz -
	 *            Class of ancestor to search for
	 * @return Container[]
	 */
	public static Container[] getAncestors(Component comp, Class clazz) {
		// Matches the exact class only, not subclasses.
		return getAncestorsByClassName(comp, clazz.getName());
	}

	/**
	 * @param comp -
	 *            component to capture
	 * @return BufferedImage -<br>
	 *         bitmap
	 */
	public static BufferedImage captureScreen(Component comp) {
		// The image is added only when the capture succeeds, so any failure, such as a component
		// not showing on screen or a Robot that cannot be created, yields null.
		Vector pics = new Vector(1);
		try {
			Rectangle rs;
			// use robot to create an image
			if (comp != null) {
				Dimension r = comp.getSize();
				Point pt = comp.getLocationOnScreen();
				rs = new Rectangle(pt.x, pt.y, r.width, r.height);
			} else {
				// default entire desktop
				Dimension r = Toolkit.getDefaultToolkit().getScreenSize();
				rs = new Rectangle(0, 0, r.width, r.height);
			}
			BufferedImage buffer = new Robot().createScreenCapture(rs);
			if (buffer != null) {
				pics.addElement(buffer);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pics.size() == 1 ? (BufferedImage) pics.elementAt(0) : null;
	}

	/**
	 * @param bi -
	 *            buffered image to print
	 * @param name -
	 *            job name
	 */
	public static void printImage(BufferedImage bi, String name) {
		printImage(bi, name, null);
	}

	/**
	 * @param bi -
	 *            buffered image to print
	 * @param name -
	 *            job name
	 * @param service -
	 *            print service to use
	 */
	public static void printImage(BufferedImage bi, String name, PrintService service) {
		try {
			PrinterJob pjob = PrinterJob.getPrinterJob();
			pjob.setPrintable(new ImagePrintable(bi));
			// When no name is given, the job name comes from ArrayUtils.getMethodName(true).
			name = name != null ? name : ArrayUtils.getMethodName(true);
			pjob.setJobName(name);
			// With a service, printing starts without a dialog, and a failure to set the service
			// is only printed. Without one, the print dialog is shown and the job runs only if it
			// is confirmed. All exceptions are printed, never thrown.
			if (service != null) {
				try {
					// set service
					pjob.setPrintService(service);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				pjob.print();
			} else {
				boolean ok = pjob.printDialog();
				if (ok) {
					pjob.print();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param img -
	 *            image to copy
	 */
	public static void copyToClipboard(BufferedImage img) {
		// copy to clipboard as image
		ImageTransferable transferable = new ImageTransferable(img);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		// A null owner means no notification when another application takes the clipboard.
		clipboard.setContents(transferable, null);
	}

	/**
	 * @param is -
	 *            input stream
	 * @param parent -
	 *            component for the file chooser dialog
	 * @return boolean
	 */
	public static boolean saveData(InputStream is, Component parent, String selectedValue,
			ConfigEvent event, String selectedTag, Vector selectedItems) {
		// Uses no filters, allows multi-selection and has no default filter.
		return saveData(is, parent, selectedValue, event, selectedTag, null, true, null, selectedItems);

	}

	/**
	 * @param is -
	 *            input stream
	 * @param parent -
	 *            component for the file chooser dialog
	 * @param filters -
	 *            array of filters
	 * @param multiSelectionEnabled -
	 *            selecting multiple files allowed
	 * @param defaultFilter -
	 *            default filter
	 * @param selectedValue -
	 *            profile value
	 * @param event -
	 *            global profile
	 * @param selectedTag -
	 *            profile tag
	 * @param selectedItems
	 * @return boolean
	 */
	public static boolean saveData(InputStream is, Component parent, String selectedValue,
			ConfigEvent event, String selectedTag, FileExtensionFilter[] filters,
			boolean multiSelectionEnabled, FileExtensionFilter defaultFilter, Vector selectedItems) {
		File[] files = FileChooserDialog.chooseFiles(parent, Messages.getMessage(
				DialogUtils.class, "DATA_TITLE"), Messages
				.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"), filters,
				multiSelectionEnabled, defaultFilter, JFileChooser.FILES_ONLY, false, null,
				event, selectedValue, FileChooserDialog.DEFAULT_MODE, selectedTag, null, null, null);
		if (files == null) {
			return false;
		}
		// Only the first chosen file is saved, even when several were selected.
		File file = files[0];
		String id = Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
		if (file.exists()) {
			boolean ok = ChoiceDialog.confirmOverwrite(parent, file, id);
			if (!ok) {
				return false;
			}
		}
		// add to selected files
		selectedItems.addElement(file);
		return FileUtils.saveStream(file.toString(), is);
	}

	/**
	 * @param is -
	 *            input stream
	 * @param parent -
	 *            component for the file chooser dialog
	 * @param selectedValue -
	 *            profile value
	 * @param event -
	 *            global profile
	 * @param selectedTag -
	 *            profile tag
	 * @param selectedItems
	 * @param selectedSelectors -
	 *            selected vfs selectors
	 * @param selectedConnection -
	 *            selected vfs connection
	 * @param manager
	 * @param lazyLoad
	 */
	public static boolean saveRemoteData(InputStream is, Component parent, String selectedValue,
			ConfigEvent event, String selectedTag, Vector selectedItems, Vector selectedSelectors,
			VfsConnection selectedConnection, CaptureSource manager, boolean lazyLoad) {
		// Uses no filters, allows multi-selection and has no default filter.
		return saveRemoteData(is, parent, selectedValue, event, selectedTag, null, true, null,
				selectedItems, selectedSelectors, selectedConnection, manager, lazyLoad);

	}

	/**
	 * @param is -
	 *            input stream
	 * @param parent -
	 *            component for the file chooser dialog
	 * @param filters -
	 *            array of filters
	 * @param multiSelectionEnabled -
	 *            selecting multiple files allowed
	 * @param defaultFilter -
	 *            default filter
	 * @param selectedValue -
	 *            profile value
	 * @param event -
	 *            global profile
	 * @param selectedTag -
	 *            profile tag
	 * @param selectedItems
	 * @param selectedSelectors -
	 *            selected vfs selectors
	 * @param selectedConnection -
	 *            selected vfs connection
	 * @param manager
	 * @param lazyLoad
	 */
	public static boolean saveRemoteData(InputStream is, Component parent, String selectedValue,
			ConfigEvent event, String selectedTag, FileExtensionFilter[] filters,
			boolean multiSelectionEnabled, FileExtensionFilter defaultFilter, Vector selectedItems,
			Vector selectedSelectors, VfsConnection selectedConnection, CaptureSource manager,
			boolean lazyLoad) {
		FileObject[] files = VfsFileChooserDialog.showDialog(
				parent,
				Messages.getMessage(DialogUtils.class, "DATA_TITLE_URL"),
				Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"),
				filters,
				multiSelectionEnabled,
				defaultFilter,
				JFileChooser.FILES_ONLY,
				false,
				null,
				event,
				selectedValue,
				FileChooserDialog.DEFAULT_MODE,
				selectedTag,
				null,
				null,
				selectedSelectors,
				selectedConnection,
				manager,
				lazyLoad);
		if (files == null) {
			return false;
		}
		// Only the first chosen object is written to.
		FileObject file = files[0];
		String id = Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
		if (VfsUtils.exists(file, false)) {
			boolean ok = ChoiceDialog.confirmOverwrite(parent, file, selectedConnection, id);
			if (!ok) {
				return false;
			}
		}
		// add to selected files
		selectedItems.addElement(file);
		return VfsUtils.copyFrom(file, is);
	}

	/**
	 * @param clazz -
	 *            dialog class
	 * @return String -<br>
	 *         dialog title as specified [*]
	 */
	public static String getDialogTitle(Class clazz) {
		if (clazz.equals(com.lf.commons.dialog.CaptureDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.ChoiceDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.DatabaseConnectionDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.FileChooserDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.InputDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.LoginDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.TemplateDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.EditorOwner.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.RegisterDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		} else if (clazz.equals(com.lf.commons.dialog.BaseDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		if (clazz.equals(com.lf.commons.dialog.StatusDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		if (clazz.equals(com.lf.commons.dialog.StatusDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		if (clazz.equals(com.lf.commons.dialog.ComposeDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		if (clazz.equals(com.lf.commons.dialog.IconType.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		if (clazz.equals(com.lf.commons.dialog.MessageDialog.class)) {
			return Messages.getMessage(clazz, "TITLE");
		}
		// Any class not listed above is also tried for its own TITLE; only when that is null is
		// the generic dialog type returned.
		String value = Messages.getMessage(clazz, "TITLE");
		if (value != null) {
			return value;
		}
		// fall back to the generic dialog type
		return Messages.getMessage(DialogUtils.class, "DIALOG_TYPE");
	}

	/**
	 * @param chooser -
	 *            file chooser to wrap
	 * @return ConfigListener -<br>
	 *         wrapped file chooser to allow state storage and restoral
	 */
	public static ConfigListener wrapFileChooser(JFileChooser chooser) {
		return new FileChooserStateStore(chooser);
	}

	/**
	 * @param comp -
	 *            component to place into dialog
	 * @param owner -
	 *            owner window of the dialog [optional]
	 * @param title -
	 *            title of the dialog
	 * @param icon -
	 *            icon of the dialog
	 * @return JDialog -<br>
	 *         dialog initially invisible
	 */
	public static JDialog wrapInDialog(Component comp, Window owner, String title, ImageIcon icon) {
		// The component's current size is pinned as minimum, maximum and preferred, so pack keeps
		// it; the size must already be set before the call.
		Dimension dim = comp.getSize();
		comp.setMinimumSize(dim);
		comp.setMaximumSize(dim);
		comp.setPreferredSize(dim);
		// The cast selects the JDialog(Dialog) constructor, giving an ownerless dialog; owner is
		// used only for placement.
		JDialog dialog = new JDialog((Dialog) null);
		Container cont = dialog.getContentPane();
		cont.setLayout(new BorderLayout());
		cont.add(comp, BorderLayout.CENTER);
		dialog.setTitle(title);
		if (icon != null) {
			dialog.setIconImage(icon.getImage());
		}
		// Packing comes before reading the size, so centering uses the final size, decorations
		// included.
		dialog.pack();
		dim = dialog.getSize();
		if (owner != null) {
			// owner supplied
			Point pt = centerPoint(owner, dim.width, dim.height);
			dialog.setLocation(pt);
		} else {
			// center on screen
			Point pt = centerPoint(dim.width, dim.height);
			dialog.setLocation(pt);
		}
		return dialog;
	}

	/**
	 * @param comp -
	 *            component to place into frame
	 * @param owner -
	 *            owner window of the frame [optional]
	 * @param title -
	 *            title of the frame
	 * @param icon -
	 *            icon of the frame
	 * @return JFrame -<br>
	 *         frame initially invisible
	 */
	public static JFrame wrapInFrame(Component comp, Window owner, String title, ImageIcon icon) {
		// Pins the component's current size, as in wrapInDialog, so pack keeps it.
		Dimension dim = comp.getSize();
		comp.setMinimumSize(dim);
		comp.setMaximumSize(dim);
		comp.setPreferredSize(dim);
		JFrame frame = new JFrame();
		Container cont = frame.getContentPane();
		cont.setLayout(new BorderLayout());
		cont.add(comp, BorderLayout.CENTER);
		frame.setTitle(title);
		if (icon != null) {
			frame.setIconImage(icon.getImage());
		}
		// Packing comes before reading the size, so centering uses the final frame size.
		frame.pack();
		dim = frame.getSize();
		if (owner != null) {
			// owner supplied
			Point pt = centerPoint(owner, dim.width, dim.height);
			frame.setLocation(pt);
		} else {
			// center on screen
			Point pt = centerPoint(dim.width, dim.height);
			frame.setLocation(pt);
		}
		return frame;
	}
}
