/*
 * Draws the progress column (index 3) of the task table. For each cell it takes the task from
 * column 0 of the panel's rows and asks the context's manager whether the task is running. It then
 * puts one child in its center: an indeterminate bar for running modal tasks, a progress bar for
 * other running tasks, or a label with the final status text. One panel instance serves every
 * cell.
 */
package com.lf.commons.task.table;

import com.lf.commons.core.Messages;
import com.lf.commons.net.ProgressTask;
import javax.swing.JProgressBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * The progress bar used to display running tasks
 */
public class ProgressCellRenderer extends JPanel implements TableCellRenderer {

	// The bar
	private JProgressBar progressBar = new JProgressBar();
	/**
	 * Shown instead of progressBar for modal tasks, since it moves without needing a progress
	 * value.
	 */
	private JProgressBar indeterminateBar = new JProgressBar();
	/**
	 * Holds the localized status text once a task is no longer running.
	 */
	private JLabel statusLabel = new JLabel();
	
	// Reference to creator
	private TaskPanel panel = null;
	

	/**
	 * This Bean cannot be used without a specific constructor
	 * @throws InstantiationException if this bean is not designed in the IDE
	 */
	public ProgressCellRenderer() throws InstantiationException {
		// Only design tools may use the no-argument form; at run time it throws, because rendering
		// needs the panel's rows and manager.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	/**
	 * Constructor
	 */
	public ProgressCellRenderer(TaskPanel panel) {
		super();
		
		// The main panel
		this.panel = panel;
		
		// Layout
		this.setLayout(new BorderLayout(0, 0));
		
		// Progress bar
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(false);

		// Indeterminate bar
		indeterminateBar.setBorderPainted(true);
		indeterminateBar.setStringPainted(false);
		indeterminateBar.setString(" ");
		indeterminateBar.setIndeterminate(true);

		// The status label
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Opaque so that the label paints the selected or unselected background set during
		// rendering.
		statusLabel.setOpaque(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Retrieve the task
		ProgressTask task = (ProgressTask)panel.rows[row][0];
		
		// Check the status
		boolean running = panel.getContext().getManager().isRunning(task);
		
		// UIManager 
		UIDefaults defaults = UIManager.getDefaults();
		// The colors are read from the look-and-feel defaults on every call and applied to all
		// three children, so selected rows use the selection colors.
		Color foreground = defaults.getColor("Table.foreground");
		Color background = defaults.getColor("Table.background");
		Color foregroundSel = defaults.getColor("Table.selectionForeground");
		Color backgroundSel = defaults.getColor("Table.selectionBackground");
		
		// Colors
		progressBar.setForeground(isSelected ? foregroundSel : foreground);
		progressBar.setBackground(isSelected ? backgroundSel : background);
		indeterminateBar.setForeground(isSelected ? foregroundSel : foreground);
		indeterminateBar.setBackground(isSelected ? backgroundSel : background);
		statusLabel.setForeground(isSelected ? foregroundSel : foreground);
		statusLabel.setBackground(isSelected ? backgroundSel : background);
		
		// Depending on column
		if (column == 3) {

			// Running ?
			if (running) {
				
				// Modality ?
				if (task.isModal()) {
					// The old child is removed first because the same panel serves every cell and
					// may still hold the component left by another row.
					removeAll();
					add(BorderLayout.CENTER, indeterminateBar);
					
				// Not Modal
				} else {
					// The value is rounded to an int; with the bar's default range of 0 to 100, a
					// progress of 42.6 shows as 43.
					float progress = task.getProgress();

					// Update progress
					progressBar.setValue(Math.round(progress));
					removeAll();
					add(BorderLayout.CENTER, progressBar);
				}
				
				// Finished
			} else {
				// Status codes 2, 4, 5, 6, 7 and 8 each map to one localized message key; any
				// other code leaves the label empty.
				int st = task.getStatus();
				if (st == 2) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "FINISHED"));
				} else if (st == 4) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "WARNINGS"));
				} else if (st == 5) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "ERRORS"));
				} else if (st == 6) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "CANCELLED"));
				} else if (st == 7) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "TIMEOUT"));
				} else if (st == 8) {
					statusLabel.setText(Messages.getString(ProgressCellRenderer.class, "INTERRUPTED"));
				} else {
					statusLabel.setText("");
				}
				
				// Tooltip
				setToolTipText(statusLabel.getText());
				
				// Embed
				removeAll();
				add(BorderLayout.CENTER, statusLabel);
			}

		// Others columns
		} else {
			// unknown  
			System.out.println("Unknown column with value " + value.toString());
		}
		
		// The same panel is returned for every column; outside column 3 it keeps the child and
		// colors set by this and earlier calls.
		return this;
	}

}
