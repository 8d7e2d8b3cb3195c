package com.lf.commons.combo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * A combo-box that lists the contents of a file-system.
 */
public class FileSystemComboBox extends JComboBox {

	/*
	 * Each of the object instances contained in the list model represents a
	 * (File, Integer) pair, where the integer represents the indentation level
	 * for the entry. In this way when it is displayed the existence of a tree
	 * hierarchy appears immediately without loss of speed (building a
	 * tree-like combo-box would require more advanced rendering techniques).
	 */
	/*
	 * List of items that have already been added to this combo-box. It is used
	 * when a new file is selected: the combobox list is immediately
	 * updated so that the new item is indeed in the list. This vector stores
	 * all the items that have been added to this combobox as a result of such
	 * procedures, so that they may be removed when a new selection occurs
	 * (removal is not performed on the entire list as it can grow very long as
	 * user navigates the file-system).
	 */
	private Vector addedEntries = new Vector(0); // Fill lazily
	/*
	 * Flag that is set to true when roots have been loaded. Reading drive names
	 * may be slow, therefore roots are loaded in another thread when the
	 * combobox is built on the event-dispatching thread.
	 */
	boolean rootsLoaded = false;

	/**
	 * Builds an empty file-system combo-box. The method <code>getRoots()</code>
	 * is invoked on the file-system view to populate the combo-box' model.
	 * Operation is performed asynchronously if the method is called from the
	 * event-dispatching thread: in this case, the method may return immediately
	 * but the combo-box will be populated as soon as the file-system view is
	 * ready.
	 */
	public FileSystemComboBox() {
		super();
		if (Beans.isDesignTime())
			return;
		FileSystemView fileView = FileSystemView.getFileSystemView();
		super.setRenderer(new FileCellRenderer(this, fileView));
		// Start loading the combobox with roots in another thread
		Runnable runnable = new RootsLoader(this, fileView);
		if (SwingUtilities.isEventDispatchThread())
			new Thread(runnable, "[commons] File System Combo Initializer")
				.start();
		else
			runnable.run();
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (addedEntries != null)
			addedEntries.removeAllElements();
	}

	/**
	 * Returns the file that is currently selected in this combo-box.
	 */
	public File getSelectedFile() {
		if (Beans.isDesignTime())
			return null;
		Object[] item = ((Object[]) super.getSelectedItem());
		return item != null ? (File) item[0] : null;
	}

	/**
	 * Selects the specified file on the combobox. A warning is logged if the
	 * file is not an accessible directory or if no parent for it is found in
	 * this combo-box.
	 * 
	 * @param file
	 *            the file to select.
	 */
	public void selectFile(File file) {
		if (Beans.isDesignTime())
			return;
		if (!file.isDirectory() || !file.exists()) {
			Messages.log(Level.WARNING, "Directory " + file
				+ " cannot be accessed");
			return;
		}
		// Suspend eventual listener by removing them
		ItemListener[] iactions = super.getItemListeners();
		for (ItemListener element : iactions)
			super.removeItemListener(element);
		Object selectedItem = null;
		// Clear list
		try {
			Iterator it = addedEntries.iterator();
			while (it.hasNext()) {
				Object[] item = (Object[]) it.next();
				removeItem(item);
			}
			addedEntries.removeAllElements();
			// Look for the correct starting point
			int index = -1, count = getItemCount();
			File startFile = null;
			Object item = null, parentItem = null;
			for (int i = 0; i < count; i++) {
				item = getItemAt(i);
				File iterFile = (File) ((Object[]) item)[0];
				if (iterFile.equals(file)) {
					selectedItem = item;
					break; // No need for starting point
				}
				if (FileUtils.isChildOf(file, iterFile)) {
					index = i;
					startFile = iterFile;
					parentItem = item;
				}
			}
			if (selectedItem != null) {
				// Restore listeners first, so that they are notified of the selection
				for (ItemListener iaction : iactions) {
					if (!ArrayUtils.contains(iaction,
						super.getItemListeners()))
						super.addItemListener(iaction);
				}
				setSelectedIndex(-1);
				setSelectedItem(selectedItem);
				return;
			}
			if (index == -1) {
				Messages.log(Level.WARNING, "No parent found for "
					+ file);
				return;
			}
			// Scan the path and add new entries
			int indent = ((Integer)((Object[]) parentItem)[1]).intValue();
			Vector vector = FileUtils.splitPath(file.toString());
			vector.insertElementAt(file, 0);
			for (int iterator = 0; iterator < vector.size(); iterator++) {
				File entry = (File) vector.elementAt(iterator);
				if (entry.equals(startFile)
					|| FileUtils.isChildOf(startFile, entry)) {
					iterator--;
					vector.remove(iterator + 1);
				}
			}
			int size = vector.size();
			indent += size;
			// Every entry goes right after the parent, so later entries end up above earlier ones
			for (int i = 0; i < size; i++) {
				File entry = (File) vector.elementAt(i);
				Object[] entryItem = { entry, new Integer(indent) };
				if (index + 1 < getItemCount())
					insertItemAt(entryItem, index + 1);
				else
					addItem(entryItem);
				addedEntries.addElement(entryItem);
				if (entry.equals(file))
					selectedItem = entryItem;
				indent--;
			}
			vector.removeAllElements();
		} catch (Exception exc) {} finally {
			// Restore listeners
			for (ItemListener iaction : iactions) {
				// Listener may have been added by system too
				if (!ArrayUtils.contains(iaction,
					super.getItemListeners()))
					super.addItemListener(iaction);
			}
		}
		// Select
		super.setSelectedIndex(-1);
		if (selectedItem != null)
			super.setSelectedItem(selectedItem);
	}

	/**
	 * Removes all entries that have been manually added by
	 * {@link #selectFile(File)}. After a call to this method, the combo-box
	 * will only show its roots entries.
	 */
	public void clearEntries() {
		ItemListener[] iactions = super.getItemListeners();
		for (ItemListener element : iactions)
			super.removeItemListener(element);
		// Clear list
		Iterator it = addedEntries.iterator();
		while (it.hasNext()) {
			Object[] item = (Object[]) it.next();
			super.removeItem(item);
		}
		addedEntries.removeAllElements();
		for (ItemListener iaction : iactions)
			super.addItemListener(iaction);
	}

	/**
	 * Adds an array of entries to the combo-box, then recursively their
	 * sub-directories up to a fixed depth.
	 */
	final void addFiles(File[] entries, int level) {
		if (entries == null || entries.length == 0)
			return;
		boolean xp = ArrayUtils.isWindows();
		if (xp) {
			// Drive-based file-systems get one more level
			if (level > 2)
				return;
		} else {
			if (level > 1)
				return;
		}
		entries = FileUtils.normalizeFiles(entries, false);
		FileSystemView fileView = FileSystemView.getFileSystemView();
		for (File entry : entries) {
			if (!entry.isDirectory())
				continue;
			if (level == 2)
				if (!fileView.isDrive(entry))
					continue;
			Object[] rootFile = {entry, new Integer(level)};
			// NON-TRANSLATABLE DEBUG MESSAGE
			Messages.log(Level.FINE, getClass().getSimpleName()
				+ ": Root directory " + entry);
			SwingUtilities.invokeLater(new ItemAdder(this, rootFile));
			// Floppy drives and computer nodes are not expanded
			if (fileView.isFloppyDrive(entry)
				|| fileView.isComputerNode(entry))
				continue;
			File[] list = null;
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				list = FileUtils.listEntries(entry);
			} catch (Exception exc) { // Ignore
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
			if (list == null)
				Messages.log(Level.WARNING, "Reading entries for " + entry
					+ ": timeout");
			addFiles(list, level + 1);
		}
	}

	public boolean isRootsLoaded() {
		return rootsLoaded;
	}

	public static Icon indentIcon(ImageIcon icon, int indent,
		Component component) {
		// Each indentation level adds 10 pixels to the left of the icon
		if (indent == 0) // icon is never null here
			return icon;
		BufferedImage img = new BufferedImage(
			icon.getIconWidth() + indent * 10, icon.getIconHeight(),
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = (Graphics2D) img.getGraphics();
		gr
			.drawImage(icon.getImage(), img.getWidth()
				- icon.getIconWidth(), 0, component);
		return new ImageIcon(img);
	}
}
