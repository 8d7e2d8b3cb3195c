/*
 * Re-evaluates the owning dialog's OK button on every checkbox toggle, so OK stays enabled only
 * while something is ticked.
 */
package com.lf.digester.algorithm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener.
 */
class DialogItemListener implements ItemListener {
  final AlgorithmDialog dialog;

  DialogItemListener(AlgorithmDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    dialog.updateOkState();
  }
}
