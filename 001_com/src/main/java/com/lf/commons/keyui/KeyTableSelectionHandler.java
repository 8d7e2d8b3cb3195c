/*
 * Asks the owning key pair panel to refresh its buttons whenever a list selection change settles.
 */
package com.lf.commons.keyui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class KeyTableSelectionHandler implements ListSelectionListener {
  final KeyPairListPanel owner;

  KeyTableSelectionHandler(KeyPairListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Skipping in-progress events avoids repeated button refreshes while a selection is still
    // being dragged or extended.
    if (e.getValueIsAdjusting()) {
      return;
    }
    this.owner.updateButtons();
  }
}
