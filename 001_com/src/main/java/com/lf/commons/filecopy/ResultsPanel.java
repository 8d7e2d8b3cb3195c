package com.lf.commons.filecopy;

import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * <p>The results panel lists the entries a file job (copy, move or find) produced in a table
 * with the columns name, directory, rights, size, type and date of change.
 * The rows are set with <code>setRows(..)</code> from any thread; the table model is
 * replaced in the event dispatch thread.
 * </p>
 */
public class ResultsPanel extends JPanel
{
	String[] columnNames = null;
	Class[] columnClasses = null;
	Object[][] rows = new Object[0][];
	JTable table = new JTable();

	/**
	 * Creates a results panel with the columns name, directory, rights, size, type and date of change.
	 */
	public ResultsPanel()
	{
		super(new BorderLayout());
		this.columnNames = new String[] {
			Messages.getString(ResultsPanel.class, "COLUMN_NAME"), //$NON-NLS-1$
			Messages.getString(ResultsPanel.class, "COLUMN_DIR"), //$NON-NLS-1$
			Messages.getString(ResultsPanel.class, "COLUMN_DRWX"), //$NON-NLS-1$
			Messages.getString(ResultsPanel.class, "COLUMN_SIZE"), //$NON-NLS-1$
			Messages.getString(ResultsPanel.class, "COLUMN_TYPE"), //$NON-NLS-1$
			Messages.getString(ResultsPanel.class, "COLUMN_MODIFIED") }; //$NON-NLS-1$
		this.columnClasses = new Class[] { String.class, String.class, String.class, Long.class, String.class, Date.class };
		add(new JScrollPane(this.table), BorderLayout.CENTER);
		setRows(this.rows);
	}

	/**
	 * Shows the given rows, one array of column values per entry.
	 * @param rows the rows to show
	 */
	public void setRows(Object[][] rows)
	{
		this.rows = rows == null ? new Object[0][] : rows;
		TableModelUpdater updater = new TableModelUpdater(this, new ResultsTableModel(this));
		if (SwingUtilities.isEventDispatchThread())
		{
			updater.run();
		}
		else
		{
			SwingUtilities.invokeLater(updater);
		}
	}
}
