/*
 * Runs the cache-release action for a CachesPanel, but only when the triggering event came from
 * its release button. It releases every registered cache and then refreshes the panel.
 */
package com.lf.commons.diagnostics;

import java.awt.event.ActionEvent;

class ReleaseButtonHandler implements Runnable {

  final ActionEvent event;

  final CachesPanel owner;

  ReleaseButtonHandler(final CachesPanel owner, final ActionEvent event) {
    super();
    this.owner = owner;
    this.event = event;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    if (event.getSource() == owner.buttonRelease_I18N) {
      com.lf.commons.cache.CacheRegistry.releaseAll();
      owner.refresh();
    }
  }
}
