package com.lf.commons.diagnostics;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.status.StatusHandler;
import com.lf.commons.net.ScheduledTask;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.renderer.TooltipTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A diagnostic status pane that displays a UI for a <i>cron</i> manager.
 */
public class TasksPanel extends JPanel implements StatusTab, ConfigListener {

	private boolean dirty;
	Object[][] tableRows = new Object[0][5];
	Class[] columnClasses = new Class[] { String.class, String.class, String.class, String.class, String.class };
	JTable tasksTable;
	private StatusHandler cronManager;

	/**
	 * Creates a new instance.
	 */
	public TasksPanel() {

		// UI
		buildUi();
		if (Beans.isDesignTime()) return;

		dirty = true;

		String[] columns = new String[] { Messages.getString(TasksPanel.class, "PLAN"), Messages.getString(TasksPanel.class, "DESCRIPTION"), Messages.getString(TasksPanel.class, "EXECUTIONS"), Messages.getString(TasksPanel.class, "LAST_RUN"), Messages.getString(TasksPanel.class, "PRIO") };
		TasksTableModel tableModel = new TasksTableModel(this, columns);

		try {
			Runnable mc = new TasksModelInstaller(this, tableModel);
			if (SwingUtilities.isEventDispatchThread()) mc.run();
			else javax.swing.SwingUtilities.invokeAndWait(mc);
		}
		catch (Exception ignored) {}
		tasksTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		tasksTable.getColumnModel().getColumn(1).setPreferredWidth(210);
		tasksTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		tasksTable.getColumnModel().getColumn(3).setPreferredWidth(190);
		tasksTable.getColumnModel().getColumn(4).setPreferredWidth(50);
		tasksTable.setDefaultRenderer(String.class, new TooltipTableRenderer());
	}

	/**
	 * Sets the cron manager for the diagnostic UI.
	 * @param cronManager The manager. Must not be <var>null</var>.
	 */
	public void setCronManager(StatusHandler cronManager) {
		if (cronManager==null) throw new NullPointerException("Cron manager must not be null");
		this.cronManager = cronManager;
	}

	@Override
	public String getTitle() {
		return Messages.getString(TasksPanel.class, "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean isRefreshEnabled() {
		return dirty;
	}

	/**
	 * Sets the dirty flag.
	 * @param dirty New flag value.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void refresh() {
		tableRows = buildRows(cronManager);
		((AbstractTableModel) tasksTable.getModel()).fireTableDataChanged();
		tasksTable.invalidate();
		tasksTable.repaint();
	}

	/**
	 * Builds the rows for the manager's cron tasks.
	 * @param cronManager The manager.
	 * @return Table rows describing the cron tasks.
	 */
	protected static Object[][] buildRows(StatusHandler cronManager) {
		String[] names = cronManager.getTaskNames();
		Object[][] result = new Object[names.length][5];
		for (int index=0; index<names.length; index++) {
			ScheduledTask task = cronManager.getTask(names[index]);
			result[index][0] = task.getName();
			result[index][1] = task.getDescription();
			result[index][2] = String.valueOf(task.getExecutionCount());
			result[index][3] = task.getLastRun()!=null ? task.getLastRun() : "";
			result[index][4] = String.valueOf(task.getPriority());
		}
		return result;
	}

	@Override
	public void release() {
		// Nop
	}

	@Override
	public AbstractDataItem getModel() {
		return buildSnapshot(cronManager);
	}

	/**
	 * Creates a text file message that encapsulates the specified cron manager state.
	 * @param cronManager The manager.
	 * @return Encapsulating text file message or <var>null</var> upon error.
	 */
	public static AbstractDataItem buildSnapshot(StatusHandler cronManager) {
		try {
			String title = Messages.getText(TasksPanel.class, "TITLE");

			Settings params = new Settings();
			params.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
			params.setCompression("UNCOMPRESSED");
			params.setEncoding("UTF-8");
			params.setIndented(true);

			ConfigUtils.storeRows(params, buildRows(cronManager));

			return new TextMessage(title, null, new Date(), null, params, -1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void setModel(AbstractDataItem model) {

		if (model==null) throw new NullPointerException();

		try {
			Settings config = ((TextMessage) model).getSettings();
			tableRows = ConfigUtils.loadRows(config, columnClasses);
			((AbstractTableModel) tasksTable.getModel()).fireTableDataChanged();
			tasksTable.invalidate();
			tasksTable.repaint();
			return;

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	// Table "tasksTable"

	/**
	 * Saves the table settings to the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void saveState(String namespace, Settings config) {

		// Table "tasksTable"
		ComponentParams.save(namespace, config, tasksTable, "tableTasks");

	}

	/**
	 * Loads the table settings from the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void restoreState(String namespace, Settings config) {

		// Table "tasksTable"
		ComponentParams.load(namespace, config, tasksTable, "tableTasks");

    }

	/**
	 * Called before a configuration action is performed.
	 * @param action Action being performed.
	 * @param name Field name affected by the action.
	 * @category ConfigListener
	 */
	@Override
	public void beforeAction(ConfigEvent action, String name) {
		// Nop
	}

	/**
	 * Called after a configuration action has been performed.
	 * @param action Action been performed.
	 * @param name Field name affected by the action.
	 * @category ConfigListener
	 */
	@Override
	public void afterAction(ConfigEvent action, String name) {
		// Nop
	}

	private void buildUi() {

		JScrollPane jScrollPane1 = new JScrollPane();
		tasksTable = new JTable();

		setLayout(new BorderLayout() );

		tasksTable.setRowSelectionAllowed(false);
		tasksTable.setModel(new TasksReadOnlyModel(this, new Object[][] { { null, null, null, null, null } }, new String[] { "Plan", "Description", "Executions", "Last Run", "Priority" } ));
		jScrollPane1.setViewportView(tasksTable);

		add(jScrollPane1, BorderLayout.CENTER);
	}

}
