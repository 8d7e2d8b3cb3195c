package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

/**
 * Clear table runnable task.  The table in the given owner is cleared of its
 * contents.
 */
class ClearTableTask implements Runnable {
    /** The owner. */
    final FileBrowserController owner;
    /**
     * Creates a clear table task.
     * @param theowner the owner.
     */
    ClearTableTask(FileBrowserController theowner) {
        super();
        owner = theowner;
    }
    /**
     * Clears the table.
     */
    public void run() {
        owner.browser.fileTable.clearSelection();
        owner.browser.rows = new Object[0][owner.browser.columnNames.length];
        ((AbstractTableModel) owner.browser.fileTable.getModel())
            .fireTableDataChanged();
        owner.browser.fileTable.invalidate();
        owner.browser.fileTable.repaint();
    }
};
