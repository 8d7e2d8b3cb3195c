/*
 * Tracks which tree row is highlighted in a TreeViewPanel and repaints the rows whose highlight
 * changes. Each action event rereads the tree's selected path and updates the panel's shared
 * selectedRow, selectedPath and clickCount, then calls refreshView. Expand and collapse events
 * recompute selectedRow from the stored path, because row numbers shift when nodes open or close.
 */
package com.lf.commons.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

class TreeRowSelectionHandler implements ActionListener, TreeExpansionListener {
	final TreeViewPanel panel;

	TreeRowSelectionHandler(final TreeViewPanel splitPane) {
		panel = splitPane;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (!panel.tree.isActive()) {
			// You left the tree, stop the timer
			panel.timer.stop();

			// Revert back to the normal (unselected) background
			if (panel.selectedRow != -1) {
				fireRowChanged(panel.selectedRow);
			}
			panel.selectedRow = -1;
			panel.selectedPath = null;
		} else {
			// You're still in the tree...
			final TreePath path = panel.tree.getSelectedPath();

			if (path == null) {
				// Revert back to the normal (unselected) background
				if (panel.selectedRow != -1) {
					fireRowChanged(panel.selectedRow);
				}
				panel.selectedRow = -1;
				panel.selectedPath = null;
			} else {
				final int row = panel.treeTable.getTree().getRowForPath(path);

				// With the same path still selected, clickCount steps from 0 to 7 and wraps, so 7
				// becomes 0, and the row is repainted on every event.
				if (path.equals(panel.selectedPath)) {
					// Cycle through 8 iterations from 0 to 7
					panel.clickCount = ++panel.clickCount % 8;

					if (row != panel.selectedRow) {
						// This should never get hit since we are sync'ing
						// on opens/closes to correct the row selection
						final int oldRow = panel.selectedRow;
						panel.selectedRow = row;
						fireRowChanged(oldRow);
					}

					fireRowChanged(panel.selectedRow);
				} else {
					final int oldRow = panel.selectedRow;
					panel.clickCount = 0;
					panel.selectedRow = row;
					panel.selectedPath = path;

					// The old row is repainted only if it differs from the new one, so no
					// duplicate event is fired; fireRowChanged skips -1.
					if (oldRow != panel.selectedRow) {
						fireRowChanged(oldRow);
					}

					fireRowChanged(panel.selectedRow);
				}
			}
		}

		panel.refreshView();
	}

	protected void fireRowChanged(final int row) {
		if (row != -1) {
			final AbstractTableModel model = (AbstractTableModel) panel.treeTable.getModel();
			// This sends an update event for column 1 of that single row only.
			model.fireTableChanged(new TableModelEvent(model, row, row, 1));
		}
	}

	@Override
	public void treeExpanded(final TreeExpansionEvent event) {
		syncSelectedRow();
	}

	@Override
	public void treeCollapsed(final TreeExpansionEvent event) {
		syncSelectedRow();
	}

	protected void syncSelectedRow() {
		panel.selectedPath = panel.tree.getSelectedPath();

		// With no selection, selectedRow keeps its old value while selectedPath becomes null.
		if (panel.selectedPath != null) {
			panel.selectedRow = panel.treeTable.getTree().getRowForPath(panel.selectedPath);
		}
	}
}
