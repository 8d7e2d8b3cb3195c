package com.lf.digester.ui;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.file.FileUtils;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * The results of a synchronization in the results window: one tab per
 * target, listing the transferred digest items (source, target, size,
 * duration, status and comment).
 */
public class TransferResultsPanel extends JPanel implements TaskComponent, Localizable {

	private static final long serialVersionUID = 1L;

	/** The items by target name (Vector of {@link DigestItem}). */
	protected Hashtable results;

	/** The target names, in the order of the tabs. */
	protected String[] targets;

	/** The title of the panel. */
	protected String title;

	/** The task that produced the results. */
	protected Runnable task;

	/** The status message of the results. */
	protected DisplayMessage context;

	/** The help id of the panel, or <code>null</code>. */
	protected String helpId = null;

	/** The listener told when the panel's task is done, or <code>null</code>. */
	protected TaskListener listener = null;

	/** One tab per target. */
	protected JTabbedPane tabs = new JTabbedPane();

	/**
	 * @param results the items by target name (Vector of {@link DigestItem})
	 * @param targets the target names
	 * @param title the title of the panel
	 * @param task the task that produced the results
	 * @param context the status message of the results
	 */
	public TransferResultsPanel(Hashtable results, String[] targets, String title, Runnable task, DisplayMessage context) {
		super(new BorderLayout());
		this.results = results;
		this.targets = (targets != null) ? targets : new String[0];
		this.title = title;
		this.task = task;
		this.context = context;
		add(tabs, BorderLayout.CENTER);
		refresh();
	}

	/**
	 * Rebuilds the tables from the results.
	 */
	public void refresh() {
		tabs.removeAll();
		String[] columns = new String[] {
			Messages.getString(TransferResultsPanel.class, "COLUMN_SOURCE"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_DIRECTION"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_TARGET"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_SIZE"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_DURATION"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_STATUS"),
			Messages.getString(TransferResultsPanel.class, "COLUMN_COMMENT") };
		for (int i = 0; i < targets.length; i++) {
			Vector items = (results != null) ? (Vector) results.get(targets[i]) : null;
			DefaultTableModel model = new DefaultTableModel(columns, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			for (int j = 0; items != null && j < items.size(); j++) {
				DigestItem item = (DigestItem) items.elementAt(j);
				model.addRow(new Object[] {
					describe(item.getSource()),
					(item.getMode() == DigestItem.MODE_SOURCE_TO_TARGET) ? "->" : "<-",
					describe(item.getTarget()),
					Long.valueOf(item.getSize()),
					Long.valueOf(item.getDuration()),
					Messages.getString(TransferResultsPanel.class, "STATUS_" + item.getStatus()),
					item.getComment() });
			}
			String tabTitle = (targets[i].length() == 0) ? title : targets[i];
			tabs.addTab(tabTitle, new JScrollPane(new JTable(model)));
		}
		if (listener != null) {
			listener.taskCompleted(null, title, this);
		}
	}

	// the path of a File or FileObject as shown to the user
	private static String describe(Object entry) {
		if (entry instanceof FileObject) {
			return FileObjects.toDisplayString((FileObject) entry, null);
		}
		if (entry instanceof File) {
			return FileUtils.toDisplayPath(((File) entry).getPath());
		}
		return String.valueOf(entry);
	}

	/**
	 * Lets F1 show the panel's help page.
	 * @param helpId the help id of the panel
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
		getActionMap().put("help", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (TransferResultsPanel.this.helpId != null) {
					com.lf.commons.core.Messages.showHelp(TransferResultsPanel.this.helpId);
				}
			}
		});
	}

	/**
	 * Sets the listener told each time the results are complete (as they are
	 * now: the synchronization that produced them has ended).
	 * @param listener the listener, or <code>null</code>
	 */
	public void setListener(TaskListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.taskCompleted(null, title, this);
		}
	}

	/**
	 * Restores the selected tab.
	 */
	public void loadSettings(String prefix, Options options) {
		int tab = options.getInt(prefix + ".selectedTab", 0);
		if (tab >= 0 && tab < tabs.getTabCount()) {
			tabs.setSelectedIndex(tab);
		}
	}

	/**
	 * Stores the selected tab.
	 */
	public void saveSettings(String prefix, Options options) {
		options.set(prefix + ".selectedTab", Integer.valueOf(tabs.getSelectedIndex()));
	}

	public void onLoad(AppWindow window, String prefix) {
		loadSettings(prefix, window.getConfig());
	}

	public void onSave(AppWindow window, String prefix) {
		saveSettings(prefix, window.getConfig());
	}

	public String getTitle() {
		return title;
	}

	public Icon getIcon() {
		return new ImageIcon(TransferResultsPanel.class.getResource("/com/lf/digester/resource/check_16.png"));
	}

	public Component getDisplayComponent() {
		return this;
	}

	public DisplayMessage getContext() {
		return context;
	}
}
