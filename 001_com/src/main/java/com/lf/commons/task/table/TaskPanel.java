package com.lf.commons.task.table;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.TaskManager;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.renderer.LinkCell;
import com.lf.commons.ui.renderer.LinkTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The tasks window of a desktop: a table of the tasks the desktop's
 * {@link TaskManager} runs or ran (title, start, duration, progress or
 * status, percentage, last message, details), with buttons and a pop-up
 * menu to stop, restart and remove them. As a {@link TaskHost} it shows the
 * results of tasks as further tabs beside the table.
 */
public class TaskPanel extends ViewDescriptor implements TaskHost, ActionListener, ListSelectionListener {

	/** The refresh interval of the table in milliseconds. */
	public static final int REFRESH_INTERVAL = 1000;

	/**
	 * What the table shows: the manager of the tasks and the status line
	 * that tells about them.
	 */
	static class TaskContext {
		TaskManager manager;
		EventHandler notifier;

		TaskContext(TaskManager manager, EventHandler notifier) {
			this.manager = manager;
			this.notifier = notifier;
		}

		/** Returns the manager of the tasks shown. */
		TaskManager getManager() {
			return manager;
		}

		/** Returns the status line messages about the tasks go to. */
		EventHandler getNotifier() {
			return notifier;
		}
	}

	/**
	 * The tab holding the table, the buttons and the context.
	 */
	static class TasksView extends JPanel {
		final TaskContext context;

		TasksView(TaskContext context) {
			super(new BorderLayout());
			this.context = context;
		}
	}

	// the tasks of the panel when it isn't docked in a desktop
	private final TaskManager ownManager = new TaskManager();

	// the status line of the panel when it isn't docked in a desktop
	private final EventHandler ownNotifier = new EventHandler();

	final TasksView view = new TasksView(new TaskContext(ownManager, ownNotifier));

	final String[] columnNames = new String[] {
		Messages.getString(TaskPanel.class, "COLUMN_TITLE"),
		Messages.getString(TaskPanel.class, "COLUMN_START"),
		Messages.getString(TaskPanel.class, "COLUMN_DURATION"),
		Messages.getString(TaskPanel.class, "COLUMN_PROGRESS"),
		Messages.getString(TaskPanel.class, "COLUMN_PERCENT"),
		Messages.getString(TaskPanel.class, "COLUMN_MESSAGE"),
		Messages.getString(TaskPanel.class, "COLUMN_DETAILS")
	};

	final Class[] columnClasses = new Class[] {
		String.class, String.class, String.class, Object.class, String.class, String.class, LinkCell.class
	};

	/** One row per task: the task, then the values of the columns. */
	Object[][] rows = new Object[0][];

	final JTable table = new JTable();
	final JPopupMenu popupMenu = new JPopupMenu();

	final JButton buttonStop_I18N = new JButton();
	final JButton buttonDelete_I18N = new JButton();
	final JButton buttonDeleteFinished_I18N = new JButton();
	final JButton buttonRestart_I18N = new JButton();
	final JButton buttonReset_I18N = new JButton();
	final JToggleButton toggleButtonSortAsc_I18N = new JToggleButton();

	private final TaskTableModel model = new TaskTableModel(this);
	private final TaskSelectionHandler detailsHandler = new TaskSelectionHandler(this);
	private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private Timer timer = null;

	// the statuses the table is filtered to, a bit (1 << status) each; 0 for none
	private int filters = 0;

	/**
	 * Creates the tasks window; it shows the tasks of the desktop it is
	 * docked in (its own ones until then).
	 */
	public TaskPanel() {
		info.title = Messages.getString(TaskPanel.class, "TITLE");
		info.tooltip = Messages.getString(TaskPanel.class, "TOOLTIP");
		info.iconUrl = TaskPanel.class.getResource("/com/lf/commons/resource/gear_16.png");
		info.width = 190;
		info.height = 190;
		info.id = TaskPanel.class.getSimpleName();
		if (Beans.isDesignTime()) {
			return;
		}
		buildView();
		tabbedPane.addTab(info.title, getIcon(), view, info.tooltip);
		timer = new Timer(REFRESH_INTERVAL, this);
		timer.setActionCommand("refresh");
		timer.start();
		refreshRows();
		getActionMap().put(ActionSet.REFRESH, ActionGroup.createTarget(ActionSet.REFRESH, this::refreshRows));
	}

	private void buildView() {
		// table
		new ModelUpdater(this, model).run();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowHeight(Math.max(table.getRowHeight(), 20));
		TaskCellRenderer cells = new TaskCellRenderer(this);
		for (int i = 0; i < columnClasses.length; i++) {
			if (i == 3) {
				table.getColumnModel().getColumn(i).setCellRenderer(new ProgressCellRenderer(this));
			} else if (i == 6) {
				table.getColumnModel().getColumn(i).setCellRenderer(new LinkTableRenderer());
			} else {
				table.getColumnModel().getColumn(i).setCellRenderer(cells);
			}
		}
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(new DoubleClickListener(this));
		table.addMouseListener(new PopupMouseListener(this));
		JScrollPane scroll = new JScrollPane(table);
		scroll.addMouseListener(new PopupMouseListener(this));
		scroll.setPreferredSize(new Dimension(190, 120));

		// buttons and the same commands in the pop-up menu
		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.setFloatable(false);
		toolbar.setRollover(true);
		setUp(toolbar, buttonStop_I18N, "stop", "media_stop_red_16.png", "STOP");
		setUp(toolbar, buttonRestart_I18N, "restart", "media_play_green_16.png", "RESTART");
		setUp(toolbar, buttonDelete_I18N, "delete", "delete2_16.png", "DELETE");
		setUp(toolbar, buttonDeleteFinished_I18N, "deletefinished", "document_plain_16.png", "DELETE_FINISHED");
		setUp(toolbar, buttonReset_I18N, "reset", "refresh_16.png", "RESET");
		setUp(toolbar, toggleButtonSortAsc_I18N, "sort", "sort_az_descending_16.png", "SORT_ASC");

		view.add(scroll, BorderLayout.CENTER);
		view.add(toolbar, BorderLayout.EAST);
		view.add(ownNotifier, BorderLayout.SOUTH);
		updateButtons();
	}

	private void setUp(JToolBar toolbar, AbstractButton button, String command, String icon, String key) {
		String text = Messages.getString(TaskPanel.class, key);
		ImageIcon image = new ImageIcon(TaskPanel.class.getResource("/com/lf/commons/resource/" + icon));
		button.setIcon(image);
		button.setToolTipText(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		toolbar.add(button);
		if (!(button instanceof JToggleButton)) {
			JMenuItem item = new JMenuItem(text, image);
			item.setActionCommand(command);
			item.addActionListener(this);
			popupMenu.add(item);
		}
	}

	/**
	 * Returns what the table shows: the task manager and the status line.
	 */
	TaskContext getContext() {
		return view.context;
	}

	/**
	 * Returns the manager of the tasks shown.
	 */
	public TaskManager getTaskManager() {
		return view.context.getManager();
	}

	/**
	 * Runs a task through the manager of the tasks shown and lists it.
	 * @param task the task
	 * @param taskId the id of the task, or <code>null</code> for its title
	 */
	public void startTask(ProgressTask task, String taskId) {
		getTaskManager().start(task, taskId);
		refreshRows();
	}

	@Override
	public void dockableAdded(CaptureSource parentWindow, int index) {
		super.dockableAdded(parentWindow, index);
		view.context.manager = parentWindow.getTaskManager();
		view.context.notifier = parentWindow.getEventHandler();
		ownNotifier.setVisible(false);
		refreshRows();
	}

	@Override
	public void dockableRemoved(CaptureSource parentWindow, int index) {
		super.dockableRemoved(parentWindow, index);
		view.context.manager = ownManager;
		view.context.notifier = ownNotifier;
		ownNotifier.setVisible(true);
		refreshRows();
	}

	@Override
	public void disposeDockable() {
		super.disposeDockable();
		if (timer != null) {
			timer.stop();
		}
	}

	/**
	 * Adds the results of a task as a tab beside the tasks table and selects it.
	 * @param component the results
	 */
	@Override
	public void addComponent(TaskComponent component) {
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(component.getDisplayComponent(), BorderLayout.CENTER);
		holder.putClientProperty(TaskComponent.class, component);
		tabbedPane.addTab(component.getTitle(), component.getIcon(), holder);
		tabbedPane.setSelectedComponent(holder);
		if (component.getContext() != null && component.getContext().getMessage() != null) {
			view.context.getNotifier().setMessage(component.getContext().getMessage());
		}
	}

	/**
	 * Closes the selected tab: a task's view or the results of a task; the
	 * tasks table stays.
	 */
	@Override
	public void closeTab() {
		int tab = tabbedPane.getSelectedIndex();
		if (getSelectedTab() != null) {
			super.closeTab();
		} else if (tab > 0) {
			tabbedPane.removeTabAt(tab);
		}
	}

	/**
	 * Runs the commands of the buttons and the pop-up menu, and refreshes
	 * the table on the timer.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer) {
			if (isShowing()) {
				refreshRows();
			}
			return;
		}
		new ButtonActionHandler(this, e).run();
		refreshRows();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateButtons();
	}

	/**
	 * Lists the tasks of the manager again, in the sort order chosen,
	 * keeping the selection.
	 */
	void refreshRows() {
		TaskManager manager = getTaskManager();
		manager.reload();
		ProgressTask[] tasks = manager.getTasks();
		if (filters != 0) {
			List<ProgressTask> shown = new ArrayList<ProgressTask>();
			for (int i = 0; i < tasks.length; i++) {
				if (isFilterSet(tasks[i].getStatus())) {
					shown.add(tasks[i]);
				}
			}
			tasks = shown.toArray(new ProgressTask[shown.size()]);
		}
		final boolean ascending = toggleButtonSortAsc_I18N.isSelected();
		Arrays.sort(tasks, new Comparator<ProgressTask>() {
			@Override
			public int compare(ProgressTask a, ProgressTask b) {
				Date da = a.getStartTime(), db = b.getStartTime();
				long ta = (da != null) ? da.getTime() : Long.MAX_VALUE;
				long tb = (db != null) ? db.getTime() : Long.MAX_VALUE;
				int c = Long.compare(ta, tb);
				return ascending ? c : -c;
			}
		});
		boolean same = tasks.length == rows.length;
		for (int i = 0; same && i < tasks.length; i++) {
			same = rows[i][0] == tasks[i];
		}
		if (!same) {
			List<ProgressTask> selected = getSelectedTasks();
			Object[][] newRows = new Object[tasks.length][];
			for (int i = 0; i < tasks.length; i++) {
				newRows[i] = new Object[7];
				newRows[i][0] = tasks[i];
				LinkCell details = new LinkCell(Messages.getString(TaskPanel.class, "DETAILS"), detailsHandler,
					Messages.getString(TaskPanel.class, "DETAILS_TOOLTIP"));
				details.setUserObject(tasks[i]);
				newRows[i][6] = details;
			}
			rows = newRows;
			model.fireTableDataChanged();
			for (int i = 0; i < rows.length; i++) {
				if (selected.contains(rows[i][0])) {
					table.getSelectionModel().addSelectionInterval(i, i);
				}
			}
		}
		for (int i = 0; i < rows.length; i++) {
			ProgressTask task = (ProgressTask) rows[i][0];
			rows[i][1] = (task.getStartTime() != null) ? timeFormat.format(task.getStartTime()) : "";
			rows[i][2] = "";
			rows[i][3] = Float.valueOf(task.getProgress());
			rows[i][4] = "";
			rows[i][5] = (task.getLastMessage() != null) ? task.getLastMessage() : "";
		}
		new TableRefresher(this).run();
	}

	/**
	 * Tells whether the table is filtered to the tasks of a status.
	 * @param status a status of a task ({@link ProgressTask#STATUS_RUNNING}, ...)
	 * @return true if the filter of the status is set
	 */
	public boolean isFilterSet(int status) {
		return (filters & (1 << status)) != 0;
	}

	/**
	 * Sets the filter of a status if it is not set, else clears it, and lists
	 * the tasks again: while any filter is set, the table lists only the
	 * tasks in the statuses whose filter is set.
	 * @param status a status of a task ({@link ProgressTask#STATUS_RUNNING}, ...)
	 */
	public void toggleFilter(int status) {
		filters ^= (1 << status);
		refreshRows();
	}

	/**
	 * Returns the text of the percentage column of a running task.
	 * @param task the task
	 * @param row its row
	 */
	String getText(ProgressTask task, int row) {
		return Math.round(task.getProgress()) + " %";
	}

	/**
	 * Returns the tasks of the selected rows.
	 */
	List<ProgressTask> getSelectedTasks() {
		List<ProgressTask> list = new ArrayList<ProgressTask>();
		int[] selected = table.getSelectedRows();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] < rows.length) {
				list.add((ProgressTask) rows[selected[i]][0]);
			}
		}
		return list;
	}

	/**
	 * Removes the selected tasks that have ended from the list.
	 */
	void deleteTasks() {
		TaskManager manager = getTaskManager();
		for (ProgressTask task : getSelectedTasks()) {
			manager.removeTask(task);
		}
		refreshRows();
	}

	/**
	 * Removes every task that has ended from the list.
	 */
	void deleteFinishedTasks() {
		getTaskManager().release();
		refreshRows();
	}

	/**
	 * Starts the selected tasks that have ended again.
	 */
	void restartTasks() {
		TaskManager manager = getTaskManager();
		for (ProgressTask task : getSelectedTasks()) {
			manager.restart(task);
		}
		refreshRows();
	}

	/**
	 * Sorts the table by the start of the tasks, ascending while the sort
	 * button is pressed, else the newest first.
	 */
	void toggleSortOrder() {
		refreshRows();
	}

	/**
	 * Interrupts the selected running tasks.
	 */
	public void interrupt() {
		TaskManager manager = getTaskManager();
		for (ProgressTask task : getSelectedTasks()) {
			if (manager.isRunning(task)) {
				manager.interruptTask(task, ProgressTask.STATUS_CANCELLED);
			}
		}
		refreshRows();
	}

	/**
	 * Enables the buttons that act on the selected tasks.
	 */
	void updateButtons() {
		TaskManager manager = getTaskManager();
		boolean running = false, ended = false;
		for (ProgressTask task : getSelectedTasks()) {
			if (manager.isRunning(task)) {
				running = true;
			} else {
				ended = true;
			}
		}
		boolean anyEnded = false;
		for (int i = 0; i < rows.length && !anyEnded; i++) {
			anyEnded = !manager.isRunning((ProgressTask) rows[i][0]);
		}
		buttonStop_I18N.setEnabled(running);
		buttonRestart_I18N.setEnabled(ended);
		buttonDelete_I18N.setEnabled(ended);
		buttonDeleteFinished_I18N.setEnabled(anyEnded);
		buttonReset_I18N.setEnabled(running || ended);
		Component[] items = popupMenu.getComponents();
		for (int i = 0; i < items.length; i++) {
			String cmd = ((JMenuItem) items[i]).getActionCommand();
			((JMenuItem) items[i]).setEnabled("stop".equals(cmd) ? running
				: "deletefinished".equals(cmd) ? anyEnded
				: "reset".equals(cmd) ? (running || ended) : ended);
		}
	}

	/**
	 * Shows the messages of a task in a dialog, following them while the task runs.
	 * @param task the task
	 */
	void showTaskDetails(ProgressTask task) {
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), task.getTitle());
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JTextArea area = new JTextArea(12, 50);
		area.setEditable(false);
		StringBuilder head = new StringBuilder();
		if (task.getSubtitle() != null) {
			head.append(task.getSubtitle()).append('\n');
		}
		if (task.getLog() == null && task.getLastMessage() != null) {
			head.append(task.getLastMessage()).append('\n');
		}
		area.setText(head.toString());
		dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (task.getLog() != null) {
			Thread t = new Thread(new MessageUpdater(this, task, area), "[commons] Task Messages Updater");
			t.setDaemon(true);
			t.start();
		}
	}

}
