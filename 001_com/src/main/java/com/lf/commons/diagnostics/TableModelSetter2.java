/*
 * Installs a prepared model on the caches panel's table and locks column reordering, as a Runnable
 * so it can run on the event dispatch thread.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.TableModel;

class TableModelSetter2 implements Runnable {

  final TableModel model;

  final CachesPanel owner;

  TableModelSetter2(final CachesPanel owner, final TableModel model) {
    this.owner = owner;
    this.model = model;
  }

  @Override
  public void run() {
    owner.cachesTable.setModel(model);
    owner.cachesTable.getTableHeader().setReorderingAllowed(false);
  }
}
