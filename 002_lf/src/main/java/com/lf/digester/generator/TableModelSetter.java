/*
 * Runnable that installs a given model on the owner's key table, so the swap can be scheduled, for
 * example on the Swing event thread.
 */
package com.lf.digester.generator;

import javax.swing.table.TableModel;

class TableModelSetter implements Runnable {
    final PgpKeyPanel owner;
    final TableModel keyTableModel;

    TableModelSetter(PgpKeyPanel owner, TableModel keyTableModel) {
	this.owner = owner;
	this.keyTableModel = keyTableModel;
    }

    public void run() {
	owner.keyTable.setModel(keyTableModel);
    }
}
