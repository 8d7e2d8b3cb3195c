package com.lf.commons.info;

import java.util.Vector;

/**
 * This class implements a loader of the entries.
 */
class EntriesLoader implements Runnable {
  private final JarInfo info;

  private final Vector entries;

  /**
   * A constructor.
   * 
   * @param info
   *          - the info object.
   * @param entries
   *          - the entries
   */
  EntriesLoader(final JarInfo info, final Vector entries) {
    super();
    this.info = info;
    this.entries = entries;
  }

  public void run() {
    final boolean expandTree = this.info.properties.getProperty(
        "JAVAINFO_ENTRIES_EXPAND_TREE", "false").equals("true");
    JarInfo.loadEntries(this.info, this.info.entriesTree, this.entries, expandTree);
  }
}
