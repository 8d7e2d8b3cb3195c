package com.lf.commons.gui.files;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * A tab of the find window listing found files (local <code>File</code>s or VFS
 * <code>FileObject</code>s): name, folder, size and date. Its "tasks" are the listed entries:
 * deleting them takes them off the list, resetting brings the found list back.
 */
public class FindResultsTab extends JPanel implements TaskView {

	private static final long serialVersionUID = 1L;

	protected final Vector found;
	protected final Vector files;
	protected final String title;
	protected final Icon icon;
	protected DisplayMessage source;
	protected String helpId = null;
	protected boolean ascending = true;

	protected final JLabel statusLabel = new JLabel();
	protected final FoundModel model = new FoundModel();
	protected final JTable table = new JTable(model);

	/**
	 * @param files the found files (File or FileObject)
	 * @param title the title of the tab
	 * @param icon the icon of the tab, or <code>null</code>
	 * @param source the message shown when the tab is added, or <code>null</code>
	 */
	public FindResultsTab(Vector files, String title, Icon icon, DisplayMessage source) {
		super(new BorderLayout());
		this.found = (files != null) ? new Vector(files) : new Vector();
		this.files = new Vector(this.found);
		this.title = title;
		this.icon = icon;
		this.source = source;
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		updateStatus();
	}

	/** The rows of the tab. */
	protected class FoundModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return files.size();
		}

		public int getColumnCount() {
			return 4;
		}

		public String getColumnName(int column) {
			String[] keys = { "COLUMN_NAME", "COLUMN_FOLDER", "COLUMN_SIZE", "COLUMN_MODIFIED" };
			return Messages.getText(FindResultsTab.class, keys[column]);
		}

		public Class getColumnClass(int column) {
			return (column == 2) ? Long.class : (column == 3) ? Date.class : String.class;
		}

		public Object getValueAt(int row, int column) {
			Object file = files.elementAt(row);
			switch (column) {
				case 0:
					return nameOf(file);
				case 1:
					return folderOf(file);
				case 2:
					return Long.valueOf(sizeOf(file));
				default:
					return new Date(dateOf(file));
			}
		}
	}

	/** @return the name of a found entry */
	protected static String nameOf(Object file) {
		return (file instanceof FileObject) ? ((FileObject) file).getName().getBaseName()
			: (file instanceof File) ? ((File) file).getName() : String.valueOf(file);
	}

	/** @return the folder of a found entry */
	protected static String folderOf(Object file) {
		if (file instanceof FileObject) {
			String uri = ((FileObject) file).getName().getURI();
			int slash = uri.lastIndexOf('/');
			return (slash > 0) ? uri.substring(0, slash) : uri;
		}
		return (file instanceof File) ? ((File) file).getParent() : "";
	}

	/** @return the size of a found entry, 0 if it has none */
	protected static long sizeOf(Object file) {
		try {
			if (file instanceof FileObject) {
				return ((FileObject) file).isFile() ? ((FileObject) file).getContent().getSize() : 0;
			}
		}
		catch (Exception e) {
			return 0;
		}
		return (file instanceof File) ? ((File) file).length() : 0;
	}

	/** @return the date of a found entry, 0 if unknown */
	protected static long dateOf(Object file) {
		try {
			if (file instanceof FileObject) {
				return ((FileObject) file).getContent().getLastModifiedTime();
			}
		}
		catch (Exception e) {
			return 0;
		}
		return (file instanceof File) ? ((File) file).lastModified() : 0;
	}

	protected void updateStatus() {
		statusLabel.setText(Messages.format(FindResultsTab.class, "FOUND", new String[] { "(%count%)" },
			new String[] { "" + files.size() }));
		model.fireTableDataChanged();
	}

	/**
	 * @return the listed entries
	 */
	public Vector getFiles() {
		return new Vector(files);
	}

	/**
	 * @param id the help page of the tab
	 */
	public void setHelpId(String id) {
		this.helpId = id;
	}

	/**
	 * @return the help page of the tab, or <code>null</code>
	 */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * @param source the message shown when the tab is added, or <code>null</code>
	 */
	public void setSource(DisplayMessage source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return statusLabel.getText();
	}

	public Icon getIcon() {
		return icon;
	}

	public Component getComponent2() {
		return this;
	}

	public DisplayMessage getContext() {
		return source;
	}

	/** A list of found entries runs nothing. */
	public boolean isRunning() {
		return false;
	}

	public void updateTask(ViewDescriptor row, String value) {
		statusLabel.setText(value);
	}

	/** Sorts the list by name, turning the order on each call. */
	public void toggleSortOrder() {
		final int sign = ascending ? 1 : -1;
		Collections.sort(files, new Comparator() {
			public int compare(Object a, Object b) {
				return sign * nameOf(a).compareToIgnoreCase(nameOf(b));
			}
		});
		ascending = !ascending;
		model.fireTableDataChanged();
	}

	public void updateDetails(ViewDescriptor row, String value) {
		statusLabel.setToolTipText(value);
	}

	/** Nothing runs: clears the selection instead. */
	public void stopTasks() {
		table.clearSelection();
	}

	/** Called by the window when the tab is left: the entries stay. */
	public void deleteTasks() {
	}

	/** Empties the list. */
	public void deleteFinishedTasks() {
		files.removeAllElements();
		updateStatus();
	}

	/** Lists the found entries again. */
	public void restartTasks() {
		resetTasks();
	}

	/** @return the find window holding the tab, or <code>null</code> */
	public ViewDescriptor getSelection() {
		return (ViewDescriptor) SwingUtilities.getAncestorOfClass(ViewDescriptor.class, this);
	}

	/** Lists the found entries again, in their first order. */
	public void resetTasks() {
		files.removeAllElements();
		files.addAll(found);
		updateStatus();
	}

	/** The tab takes no commands of the window. */
	public EditorView getMenu() {
		return null;
	}

}
