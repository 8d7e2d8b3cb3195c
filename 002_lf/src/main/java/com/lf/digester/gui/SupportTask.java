/*
 * Runs one support-data collection as a task, holding the chosen action, attachment list and
 * include flags, passing them to SupportDialogs.gatherSupportData and then emptying the attachment
 * list.
 */
package com.lf.digester.gui;

import java.io.File;
import java.util.Vector;

final class SupportTask implements Runnable {

   SupportTask(int action, Vector attachments, boolean saveAttachment, File[] files,
                         boolean saveLicense, boolean saveLog, boolean saveStatus, boolean saveScreenshot) {
      this.mode = action;
      this.attachments = attachments;
      this.hasFiles = saveAttachment;
      this.files = files;
      this.includeLicense = saveLicense;
      this.includeLog = saveLog;
      this.includeStatus = saveStatus;
      this.includeScreenshot = saveScreenshot;
   }

   @Override
   public void run() {
      // The file array is passed only when hasFiles is set, so otherwise gatherSupportData gets
      // null files.
      SupportDialogs.gatherSupportData(mode, attachments,
                                        hasFiles ? files : null,
                                        includeLicense, includeLog, includeStatus, includeScreenshot);
      // The Vector is the caller's own reference, so clearing it here empties the caller's list
      // too; a null list is skipped.
      if (attachments != null) {
         attachments.removeAllElements();
      }
   }

   final int mode;
   final Vector attachments;
   final boolean hasFiles;
   final File[] files;
   final boolean includeLicense;
   final boolean includeLog;
   final boolean includeStatus;
   final boolean includeScreenshot;
}
