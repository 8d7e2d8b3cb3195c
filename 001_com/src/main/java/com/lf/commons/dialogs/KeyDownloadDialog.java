package com.lf.commons.dialogs;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.CheckContext;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.io.KeyServers;
import com.lf.commons.vfs.VfsUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Asks which public keys to download (one check box per key URL) before signatures are
 * verified. Buttons, by index: 0 download the chosen keys, 1 skip (download none), 2 cancel.
 * The check box below the list ({@link #setCheckBox(String, boolean)}) asks whether the
 * downloaded keys are installed in the key ring.
 */
public class KeyDownloadDialog extends ChoiceDialog implements CheckContext {

	/** the answer that downloads no key */
	public static final int ANSWER_SKIP = 1;

	/** one check box per URL */
	protected final Vector boxes = new Vector(0);

	protected final JPanel list = new JPanel();

	/** the files looked up by the worker ({@link CheckContext}), with their check boxes */
	protected final Vector files = new Vector(0);
	protected final Vector fileChoices = new Vector(0);
	protected JTable fileTable = null;
	protected StatusBar statusBar = null;

	protected KeyDownloadDialog(Window owner) {
		super(owner);
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		addButton(OK);
		addButton(SKIP);
		addButton(CANCEL);
		setDefaultButton(0);
		setSize(520, 320);
		setLocationRelativeTo(owner);
	}

	/**
	 * Creates the dialog.
	 * @param parent a component of the owner window
	 * @param title the window title
	 * @param border the title of the border around the URLs, or null
	 */
	public static KeyDownloadDialog create(Component parent, String title, String border) {
		Window owner = (parent instanceof Window) ? (Window) parent
				: (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		KeyDownloadDialog dialog = new KeyDownloadDialog(owner);
		dialog.setTitle(title);
		if (border != null) {
			dialog.list.setBorder(BorderFactory.createTitledBorder(border));
		}
		return dialog;
	}

	/**
	 * Lists the URLs of the keys.
	 * @param urls the URLs
	 * @param selected true if all are chosen at first
	 */
	public void setUrls(String[] urls, boolean selected) {
		// Replaces any earlier list, so the boxes stay in the same order as the urls array.
		list.removeAll();
		boxes.removeAllElements();
		for (int i = 0; i < urls.length; i++) {
			JCheckBox box = new JCheckBox(urls[i], selected);
			boxes.addElement(box);
			list.add(box);
		}
		list.revalidate();
	}

	/**
	 * Names the key servers the keys are looked up on (the tool tip of the list).
	 * @param servers the key servers
	 */
	public void setKeyServers(KeyServers servers) {
		list.setToolTipText(String.valueOf(servers));
	}

	/**
	 * @return whether the downloaded keys are to be installed (the check box)
	 */
	public Boolean isInstallRequested() {
		return Boolean.valueOf(isCheckBoxSelected());
	}

	/**
	 * @return the chosen URLs, none if the user skipped; URLs that can't be resolved are left out
	 */
	public FileObject[] getSelectedUrls() {
		Vector urls = new Vector(0);
		// Only the skip answer (1) yields no URLs. Any other answer, cancel included, returns the
		// ticked ones, so callers must check getStatus() first.
		if (getResult() != ANSWER_SKIP) {
			for (int i = 0; i < boxes.size(); i++) {
				JCheckBox box = (JCheckBox) boxes.elementAt(i);
				if (box.isSelected()) {
					try {
						// A URL that can't be resolved is logged and dropped, so the result can be
						// shorter than the number of ticked boxes.
						urls.addElement(VfsUtils.getManager().resolveFile(box.getText()));
					} catch (Exception e) {
						Messages.log(Level.WARNING, "Cannot resolve key URL " + box.getText() + ": " + e.getMessage());
					}
				}
			}
		}
		// An empty array, never null, when nothing is chosen or the user skipped.
		return (FileObject[]) urls.toArray(new FileObject[urls.size()]);
	}

	/**
	 * @return whether the check box below the list is ticked
	 */
	public boolean isChecked() {
		return isCheckBoxSelected();
	}

	/**
	 * Starts the worker that looks up the files to check and lists them in
	 * this dialog ({@link #addFile(FileObject, boolean)}); it stops when the
	 * user cancels.
	 * @param worker the worker
	 */
	public void setWorker(Runnable worker) {
		// Builds the table before the worker starts, so the panel is added here rather than from
		// the worker thread through addFile.
		getTable();
		Thread thread = new Thread(worker, "[commons] Key Download Check");
		// A daemon thread, so a worker still looking up files does not keep the program from
		// exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Builds the table of files and the status bar above the URLs on first use.
	 */
	public synchronized JTable getTable() {
		if (fileTable == null) {
			fileTable = new JTable(new AbstractTableModel() {
				public int getRowCount() {
					return files.size();
				}

				public int getColumnCount() {
					return 2;
				}

				@Override
				public String getColumnName(int col) {
					return Messages.getString(KeyDownloadDialog.class, col == 0 ? "COLUMN_CHECK" : "COLUMN_FILE");
				}

				@Override
				public Class getColumnClass(int col) {
					return (col == 0) ? Boolean.class : String.class;
				}

				@Override
				public boolean isCellEditable(int row, int col) {
					return col == 0;
				}

				public Object getValueAt(int row, int col) {
					return (col == 0) ? fileChoices.elementAt(row)
						: FileObjects.toDisplayString((FileObject) files.elementAt(row), null);
				}

				@Override
				public void setValueAt(Object value, int row, int col) {
					// Only column 0 is editable, so the value stored here is the Boolean of that
					// row's check box.
					fileChoices.setElementAt(value, row);
				}
			});
			fileTable.getColumnModel().getColumn(0).setMaxWidth(60);
			statusBar = new StatusBar();
			JPanel checking = new JPanel(new BorderLayout());
			JScrollPane scroll = new JScrollPane(fileTable);
			scroll.setPreferredSize(new Dimension(480, 120));
			checking.add(scroll, BorderLayout.CENTER);
			checking.add(statusBar, BorderLayout.SOUTH);
			getContentPane().add(checking, BorderLayout.NORTH);
			// Grows the window by 160 pixels once to make room for the table (preferred height
			// 120) and the status bar.
			setSize(getWidth(), getHeight() + 160);
		}
		return fileTable;
	}

	public synchronized StatusBar getStatusBar() {
		getTable();
		return statusBar;
	}

	/**
	 * @return the index of the button pressed (2: cancelled), -1 while the dialog is open
	 */
	public int getStatus() {
		return result;
	}

	public synchronized int getFileCount() {
		return files.size();
	}

	public synchronized FileObject[] getCheckingFiles() {
		return (FileObject[]) files.toArray(new FileObject[files.size()]);
	}

	public synchronized boolean isSelected(FileObject file) {
		int i = files.indexOf(file);
		// A file that is not listed counts as not chosen.
		return i >= 0 && Boolean.TRUE.equals(fileChoices.elementAt(i));
	}

	public synchronized void addFile(FileObject file, boolean selected) {
		// A file already listed is ignored, which keeps files and fileChoices the same length and
		// index for index.
		if (!files.contains(file)) {
			files.addElement(file);
			fileChoices.addElement(Boolean.valueOf(selected));
			// The row is taken under the lock. The insert is announced on the event thread because
			// the worker calls this method.
			final int row = files.size() - 1;
			final AbstractTableModel model = (AbstractTableModel) getTable().getModel();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.fireTableRowsInserted(row, row);
				}
			});
		}
	}
}
