/*
 * Adds one file to a CheckWorker's context, then fires a full data-changed event on the table's
 * model and invalidates and repaints the table. It is packaged as a Runnable so the whole update
 * can be queued as one unit.
 */
package com.lf.digester.algorithm;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

class TableRefreshTask implements Runnable {

    final CheckWorker worker;
    final FileObject file;
    final JTable table;
    
    TableRefreshTask(CheckWorker source, FileObject file, JTable table) {
        this.worker = source;
        this.file = file;
        this.table = table;
    }

    @Override
    public void run() {
        this.worker.context.addFile(this.file, true);
        AbstractTableModel output = (AbstractTableModel)this.table.getModel();
        output.fireTableDataChanged();
        this.table.invalidate();
        this.table.repaint();
    }

}
