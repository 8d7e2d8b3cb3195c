/*
 * Keeps SyncWizard.templateCache aligned with the template adds, deletes and renames that the
 * chooser reports, keyed by template id; before each cache change the wizard's current template is
 * passed to updateTemplate.
 */
package com.lf.digester.algorithms;

import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.ui.widgets.TemplateComboBox;
import com.lf.commons.ui.widgets.TemplateListener;

/**
 * Listener to update templates from a {@link TemplateComboBox} and
 * our cache in {@link SyncWizard#templateCache}.
 * 
 */
class TemplateEventListener implements TemplateListener {

  final SyncWizard wizard;

  final SyncMappingPage page;

  TemplateEventListener(final SyncMappingPage page, final SyncWizard wizard) {
    this.page = page;
    this.wizard = wizard;
  }

  @Override
  public void handleSyncEvent(final Object sender, final int operation, final String affectedId, final String newId) {
    // Runs before the cache change, so the current id is handled while its entry is still under
    // its old key.
    if (this.wizard.currentId != null) this.wizard.updateTemplate(this.wizard.currentId);

    // 1: added, 2: deleted, 3: renamed
    if (operation == TemplateListener.ADDED) {
      Options source = null;
      if (newId != null) {
        // take over the values
        source = new Options();
        // ADDED with a newId fills a new Options from that template's cached entry; without a
        // newId it starts from the target store defaults.
        ConfigUtils.copy((Options) this.wizard.templateCache.get(newId), source);
      } else {
        // use default
        source = this.wizard.targetStore.getDefaultSettings();
      }
      this.wizard.templateCache.put(affectedId, source);
    } else if (operation == TemplateListener.DELETED) {
      this.wizard.templateCache.remove(affectedId);
    } else if (operation == TemplateListener.RENAMED) {
      // The removed value is put back under newId; if affectedId had no entry, null is stored
      // under newId.
      Options optionsObj = (Options) this.wizard.templateCache.remove(affectedId);
      this.wizard.templateCache.put(newId, optionsObj);
    }
  }
}
