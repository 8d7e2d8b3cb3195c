package com.lf.commons.dock.results;

import com.lf.commons.core.Messages;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A tab of the results window listing the files of an encrypt or decrypt task
 * ({@link TaskFile}s): source, written file, status, comment and time taken, under a banner
 * with the task's title and a summary of the files done and failed.
 */
public class ResultsTab extends JPanel implements TaskView {

	private static final long serialVersionUID = 1L;

	/** Result types: encrypted, encrypted and signed, decrypted, decrypted and verified. */
	public static final int ENCRYPTED = 1, SIGNED = 2, DECRYPTED = 3, VERIFIED = 4;

	protected final Vector files;
	protected final String title;
	protected final Icon icon;
	protected final DisplayMessage message;
	protected final int resultType;
	protected String helpId = null;
	protected boolean ascending = true;
	protected final Vector listeners = new Vector(0);

	protected final JLabel bannerLabel = new JLabel();
	protected final JLabel summaryLabel = new JLabel();
	protected final ResultModel model = new ResultModel();
	protected final JTable table = new JTable(model);

	/**
	 * @param files the files of the task ({@link TaskFile}s)
	 * @param title the title of the tab and its banner
	 * @param titleIcon the icon of the task, or <code>null</code>
	 * @param message the message shown when the tab is added, or <code>null</code>
	 * @param resultType {@link #ENCRYPTED}, {@link #SIGNED}, {@link #DECRYPTED} or {@link #VERIFIED}
	 * @param resultIcon the icon of the tab, or <code>null</code> for the task's icon
	 * @param tabIcon the icon of the list, or <code>null</code>
	 * @param summaryIcon the icon of the summary line, or <code>null</code>
	 * @param bannerIcon the icon of the banner, or <code>null</code>
	 */
	public ResultsTab(Vector files, String title, Icon titleIcon, DisplayMessage message, int resultType,
			ImageIcon resultIcon, ImageIcon tabIcon, ImageIcon summaryIcon, ImageIcon bannerIcon) {
		super(new BorderLayout());
		// Copies the vector so sorting and deleting here never touch the caller's list; null gives
		// an empty list.
		this.files = (files != null) ? new Vector(files) : new Vector();
		this.title = title;
		// The result icon wins over the task's icon.
		this.icon = (resultIcon != null) ? resultIcon : titleIcon;
		this.message = message;
		this.resultType = resultType;
		// The model and table were built by the field initializers while resultType was still 0.
		// Rebuilding the columns now gives the right header for column 1.
		model.fireTableStructureChanged();
		bannerLabel.setText(title);
		bannerLabel.setIcon(bannerIcon);
		summaryLabel.setIcon(summaryIcon);
		JPanel top = new JPanel(new BorderLayout());
		top.add(bannerLabel, BorderLayout.NORTH);
		top.add(summaryLabel, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(table);
		if (tabIcon != null) {
			scroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, new JLabel(tabIcon));
		}
		add(scroller, BorderLayout.CENTER);
		updateSummary();
	}

	/** The rows of the tab: one per file. */
	protected class ResultModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return files.size();
		}

		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int column) {
			// Result types 3 and 4 (decrypted, verified) name the target column "decrypted", types
			// 1 and 2 "encrypted".
			String target = (resultType >= DECRYPTED) ? "COLUMN_DECRYPTED" : "COLUMN_ENCRYPTED";
			String[] keys = { "COLUMN_SOURCE", target, "COLUMN_STATUS", "COLUMN_COMMENT", "COLUMN_ELAPSED" };
			return Messages.getString(ResultsTab.class, keys[column]);
		}

		public Class getColumnClass(int column) {
			// Integer, so the elapsed time is rendered as a number, not as text.
			return (column == 4) ? Integer.class : String.class;
		}

		public Object getValueAt(int row, int column) {
			TaskFile file = (TaskFile) files.elementAt(row);
			switch (column) {
				case 0:
					return pathOf(file.getSource());
				case 1:
					return pathOf(file.getTarget());
				case 2:
					// The status number becomes part of the key, e.g. status 3 looks up STATUS_3.
					return Messages.getString(ResultsTab.class, "STATUS_" + file.getStatus());
				case 3:
					return file.getComment();
				default:
					return Integer.valueOf(file.getElapsed());
			}
		}
	}

	private static String pathOf(File file) {
		return (file != null) ? file.getAbsolutePath() : "";
	}

	/** Counts the files done and failed into the summary line. */
	protected void updateSummary() {
		int done = 0;
		int failed = 0;
		for (int i = 0; i < files.size(); i++) {
			int status = ((TaskFile) files.elementAt(i)).getStatus();
			// Status 1 counts as done and 3 as failed; any other status only adds to the total.
			// For statuses 1, 1, 3, 2 the summary gets count 4, done 2, failed 1.
			if (status == 1) {
				done++;
			}
			else if (status == 3) {
				failed++;
			}
		}
		summaryLabel.setText(Messages.format(ResultsTab.class, "SUMMARY",
			new String[] { "(%count%)", "(%done%)", "(%failed%)" },
			new String[] { "" + files.size(), "" + done, "" + failed }));
		// Every caller has changed the files or their state, so the rows are redrawn with the
		// summary.
		model.fireTableDataChanged();
	}

	/** @return the listed files */
	public Vector getFiles() {
		// A copy: changing it does not change the tab.
		return new Vector(files);
	}

	/** @param id the help page of the tab */
	public void setHelpId(String id) {
		this.helpId = id;
	}

	/** @return the help page of the tab, or <code>null</code> */
	public String getHelpId() {
		return helpId;
	}

	/** @param listener told when the tab is attached to or detached from a window */
	public void addViewListener(ViewListener listener) {
		listeners.addElement(listener);
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return summaryLabel.getText();
	}

	public Icon getIcon() {
		return icon;
	}

	public Component getComponent2() {
		return this;
	}

	public DisplayMessage getContext() {
		return message;
	}

	/** The task has ended when its results are shown. */
	public boolean isRunning() {
		return false;
	}

	/** Called by the window when the tab is added: tells the listeners. */
	public void updateTask(ViewDescriptor row, String value) {
		for (int i = 0; i < listeners.size(); i++) {
			ViewListener listener = (ViewListener) listeners.elementAt(i);
			// Each listener is told attached, then added, before the next listener is called.
			listener.viewAttached(row, value, this);
			listener.viewAdded(this);
		}
	}

	/** Sorts the list by source path, turning the order on each call. */
	public void toggleSortOrder() {
		// The sign is read before the flag flips, so the first call sorts ascending. A missing
		// source compares as "" and sorts first when ascending.
		final int sign = ascending ? 1 : -1;
		Collections.sort(files, new Comparator() {
			public int compare(Object a, Object b) {
				return sign * pathOf(((TaskFile) a).getSource()).compareToIgnoreCase(pathOf(((TaskFile) b).getSource()));
			}
		});
		ascending = !ascending;
		model.fireTableDataChanged();
	}

	/** Called by the window when the tab is removed: tells the listeners. */
	public void updateDetails(ViewDescriptor row, String value) {
		for (int i = 0; i < listeners.size(); i++) {
			ViewListener listener = (ViewListener) listeners.elementAt(i);
			listener.viewDetached(row, value, this);
			listener.viewRemoved(this);
		}
	}

	/** Nothing runs: clears the selection instead. */
	public void stopTasks() {
		table.clearSelection();
	}

	/** Called by the window when the tab is left: the files stay. */
	public void deleteTasks() {
	}

	/** Takes the files done off the list. */
	public void deleteFinishedTasks() {
		// Walks backwards so removing a row does not shift the rows still to be checked.
		for (int i = files.size() - 1; i >= 0; i--) {
			if (((TaskFile) files.elementAt(i)).getStatus() == 1) {
				files.removeElementAt(i);
			}
		}
		updateSummary();
	}

	/** The files can't be worked on again from here: shows their state again. */
	public void restartTasks() {
		updateSummary();
	}

	/** @return the window holding the tab, or <code>null</code> */
	public ViewDescriptor getSelection() {
		// Null while the tab is not inside a ViewDescriptor.
		return (ViewDescriptor) SwingUtilities.getAncestorOfClass(ViewDescriptor.class, this);
	}

	/** Shows the files' state again. */
	public void resetTasks() {
		updateSummary();
	}

	/** The tab takes no commands of the window. */
	public EditorView getMenu() {
		return null;
	}
}
