/*
 * Installs a prepared model on the fonts panel's table and stops the user dragging columns into a
 * new order.
 */
package com.lf.commons.diagnostics;

import javax.swing.table.TableModel;

/**
 * Implements Runnable so the swap can be run on the event dispatch thread.
 */
class FontTableSetter implements Runnable {

  final TableModel model;

  final FontsPanel owner;

  FontTableSetter(final FontsPanel owner, final TableModel model) {
    this.owner = owner;
    this.model = model;
  }

  @Override
  public void run() {
    owner.table.setModel(model);
    owner.table.getTableHeader().setReorderingAllowed(false);
  }
}
