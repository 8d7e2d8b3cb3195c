/*
 * Runnable that installs a table model on SystemInfoPanel's table and turns off column reordering
 * in the header; the panel runs it on the event dispatch thread.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.TableModel;

class TableModelSetter implements Runnable {
    final SystemInfoPanel panel;
    final TableModel model;

    TableModelSetter(SystemInfoPanel panel, TableModel model) {
        this.panel = panel;
        this.model = model;
    }

    @Override
    public void run() {
        panel.table.setModel(model);

        // and desactivate column reordering
        panel.table.getTableHeader().setReorderingAllowed(false);
    }
}// end class
