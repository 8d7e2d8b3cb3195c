/*
 * Counts each released key on the page's shared keyCount field, then re-runs the page's input
 * validation.
 */
package com.lf.digester.algorithms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enforce text check in name text field.
 * 
 */
class NameKeyListener extends KeyAdapter {

  final SyncMappingPage page;

  NameKeyListener(final SyncMappingPage page) {
    super();
    this.page = page;
  }

  @Override
  public void keyReleased(final KeyEvent e) {
    // Fires for every released key, including non-text keys, and increments before validation
    // runs.
    this.page.keyCount++;
    this.page.validateInput();
  }
}
