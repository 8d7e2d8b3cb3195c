/*
 * Renders the text columns of the task table: title with icon, the raw value, elapsed time,
 * panel-supplied text and the last message. Each cell starts from the default renderer's look,
 * then reads the task from column 0 of the panel's rows and asks the context's manager whether it
 * is running. Each branch sets its own text, tooltip, icon and alignment, because one component is
 * reused for every cell.
 */
package com.lf.commons.task.table;

import com.lf.commons.dialog.IconType;
import com.lf.commons.format.DurationFormat;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.IconCache;

import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders task table cells.
 */
public class TaskCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Display a default icon
	 */
	public final static URL GEAR_ICON = TaskCellRenderer.class.getResource("/com/lf/commons/resource/gear_16.png");
	
	// The main panel
	private TaskPanel panel = null;

	/**
	 * This Bean cannot be used without a specific constructor
	 * @throws InstantiationException if this bean is not designed in the IDE
	 */
	public TaskCellRenderer() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Constructor
	 */
	public TaskCellRenderer(TaskPanel frame) {
		super();
		this.panel = frame;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Common
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Retrieve the task
		ProgressTask task = (ProgressTask)panel.rows[row][0];
		
		// Check the status
		boolean running = panel.getContext().getManager().isRunning(task);

		// Title
		if (column == 0) {
			setText(task.getTitle());
			setToolTipText(getText());
			setHorizontalAlignment(SwingConstants.LEFT);
			
			// A task without its own icon gets the gear image, looked up in IconCache by the
			// string form of the resource URL.
			Icon ico = task.getIcon();
			if (ico != null) {
				setIcon(ico);
			}  else {
				setIcon((ImageIcon) IconCache.getInstance().request(GEAR_ICON.toString()));
			}

			// Value as text
		} else if (column == 1) {
			// Shows the model value itself, right aligned, and clears any icon left by the title
			// column.
			setText(value.toString());
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);

			// Duration
		} else if (column == 2) {

			Date from = task.getStartTime();
			Date to = task.getEndTime();
			// A task with no end time is measured up to now, so its duration grows on each
			// repaint; a task started 90 seconds ago spans 90 seconds.
			if (to == null) {
				to = new Date();
			}
			String str = DurationFormat.format(from, to, 3);
			// A null result from DurationFormat shows as an empty cell.
			setText(str != null ? str : "");
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.CENTER);
			
		// Text from the panel, for running non-modal tasks only
		} else if (column == 4) {
			// Only running non-modal tasks get text from the panel's getText; otherwise null
			// clears text left by the previous cell.
			if (running && !task.isModal()) {
				setText(panel.getText(task, row));
			} else {
				setText(null);
			}
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.CENTER);
			
		// Last Message
		} else if (column == 5) {
			String msg = task.getLastMessage();
			if (msg != null) {
				setText(msg);
				// While a task runs the icon is cleared; once it stops, status 3 gets the OK icon,
				// 4 the warning icon, 5 the error icon and any other status the info icon.
				if (running) {
					setIcon(null);
				} else {
					ImageIcon ico = null;
					int st = task.getStatus();
					if (st == 3) {
						ico = (ImageIcon) IconCache.getInstance().request(IconType.OK.toString());
					} else if (st == 4) {
						ico = (ImageIcon) IconCache.getInstance().request(IconType.WARNING.toString());
					} else if (st == 5) {
						ico = (ImageIcon) IconCache.getInstance().request(IconType.ERROR.toString());
					} else {
						ico = (ImageIcon) IconCache.getInstance().request(IconType.INFO.toString());
					}
					setIcon(ico);
				}
				
			} else {
				setText("");
			}
			setToolTipText(getText());
			setHorizontalAlignment(SwingConstants.LEFT);

			// Else
		} else {
			// Error
			System.out.println("Unknown column with value " + value.toString());
		}

		return this;
	}

}
