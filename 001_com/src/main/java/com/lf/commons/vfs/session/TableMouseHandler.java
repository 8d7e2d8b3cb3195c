/*
 * Passes mouse events on the find results table to the panel's openEntries and popup menu, and
 * keeps no state of its own.
 */
package com.lf.commons.vfs.session;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the double-clicked entry of the find results and shows the popup menu on the table.
 */
class TableMouseHandler extends MouseAdapter
{
	final FindResultsPanel owner;

	TableMouseHandler(FindResultsPanel p)
	{
		owner = p;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
			owner.openEntries();
	}

	/**
	 * Press and release are both checked because platforms differ on which one is the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;

		int row = owner.tableFiles.rowAtPoint(e.getPoint());
		// An unselected row under the pointer becomes the only selection, while a selected row
		// keeps a multi-row selection; -1, outside any row, changes nothing.
		if (row >= 0 && !owner.tableFiles.isRowSelected(row))
			owner.tableFiles.setRowSelectionInterval(row, row);

		owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
