/*
 * Handles a watchdog timeout by passing it to the owner's watchdog, logging how long ago the hang
 * was detected along with the captured stack, interrupting the worker thread and asking the user
 * for support.
 */
package com.lf.digester.core;

import com.lf.commons.runtime.ComponentCollector;
import com.lf.commons.watchdog.WatchdogListener;
import com.lf.digester.gui.SupportDialogs;

import java.util.Date;
import java.util.logging.Level;

class TimeoutReporter implements WatchdogListener
{
  final Messages owner;

  // ------------------------------------------------------------------------
  TimeoutReporter(Messages owner)
  {
    this.owner = owner;
  }

  public void onTimeout(Date detectTime, StackTraceElement[] ste)
  {
    owner.getWatchdog().onTimeout(detectTime, ste);
    // Milliseconds between detection and this callback; a detection 1500 ms earlier logs 1500.
    long duration = (System.currentTimeMillis() - detectTime.getTime());
    Messages.log("DIGEST-0021", Level.WARNING, new String[] { "(%time%)" }, new String[] { String.valueOf(duration) });
    for (StackTraceElement stackTraceElement : ste) {
      Messages.log(Level.WARNING, "     " + stackTraceElement.toString());
    }

    try { ComponentCollector.getWorkerThread().interrupt(); } catch (Exception ignore) {}

    SupportDialogs.requestSupport(SupportDialogs.REASON_EDT_HANG, null);
  }
} // end-of-class
