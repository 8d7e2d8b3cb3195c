/*
 * Asks the user, through a dialog showing the running Java version and the policy URL from the
 * registration, whether to install the JCE policy file. On acceptance it restarts the application
 * through the main window handler; on refusal it shows a warning in the parent frame's status bar.
 */
package com.lf.digester.gui;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Registration;
import com.lf.digester.core.Messages;

import java.net.URL;

/**
 * Checks if a JCE policy file is needed and restarts the application once it is installed.
 */
class JcePolicyCheckTask implements Runnable {

   /**
    * The parent is used only for its status bar, and core supplies the registration, dialog owner,
    * messages and restart handler.
    */
   JcePolicyCheckTask(MainFrame parent, Messages core) {
      this.parent = parent;
      this.core = core;
   }

   @Override
   public void run() {
      Registration reg = core.getRegistration();
      String jvmVersion = Registration.toVersionString(System.getProperty("java.version", ""));
      URL jcePolicyFileUrl = reg.getJcePolicyUrl();
      // The registration may have no policy URL, in which case the dialog receives null.
      String urlString = (jcePolicyFileUrl != null) ? jcePolicyFileUrl.toString() : null;
      boolean value = ChoiceDialog.confirmJcePolicyInstall(core.getMainFrame(), jvmVersion, urlString);

      if (value) {
         if (ArrayUtils.isWebStart()) {
            // Under Web Start the restart goes through the URL in this system property, or an
            // empty string if it is unset.
            String restartUrlStr = System.getProperty("com.lf.restart.url", "");
            core.getMainWindowHandler().restartWithUrl(restartUrlStr, false);
         }
         else if (ArrayUtils.isLauncher()) {
            core.getMainWindowHandler().restartApplication(false);
         }
         else {
            core.getMainWindowHandler().restartApplication(false);
         }
      }
      else {
         String title = Messages.getString(MainFrame.class, "NO_JCE_POLICY");
         parent.dockingArea.getStatusBar().showMessage(title, IconCache.WARNING, 15000);
      }
   }

   final MainFrame parent;
   final Messages core;
}
