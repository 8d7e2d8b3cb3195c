package com.lf.commons.vfs.session;

import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;
import com.lf.commons.logview.FindResultsDescriptor;

import javax.swing.SwingUtilities;

/**
 * Restores the stored sessions as tabs.
 */
class ConfigLoader implements Runnable
{
   final String sessionPrefix;
   final Settings configuration;
   final VfsSessionManager owner;

   /**
    * Creates a new configurator.
    * @param sessionManager Session manager to add the tabs to.
    * @param prefix Configuration key prefix.
    * @param settings Configuration to read from.
    */
   ConfigLoader(VfsSessionManager sessionManager, String prefix, Settings settings)
   {
      super();
      owner = sessionManager;
      sessionPrefix = prefix;
      configuration = settings;
   }

   @Override
   public void run()
   {
      // Read and check count
      String activeKey = sessionPrefix + ":active";
      int tabCount = configuration.getInt(activeKey + ".count", 0);
      // Get all connections and start them as tabs
      for (int vCnt = 0; vCnt < tabCount; vCnt++)
      {
         // Retrieve the connection
         String uriString = (String)configuration.getValue(activeKey + '.' + (vCnt + 1) + '.', String.class, null);
         if (uriString == null) continue;
         // Create the session
         VfsConnection connection = VfsUtils.findByName(VfsUtils.getManager(), uriString);
         if (connection == null) continue;
         // Create a tab for it
         String connectionName = connection.getName(Messages.getString(VfsConnectionAction.class, "UNKNOWN_CONNECTION"));
         String connectionTip = connection.getUrlWithoutPassword();
         VfsSessionTab sessionTab = new VfsSessionTab(connection, connectionName, connectionTip, true);
         if (owner.handlerConfig != null) sessionTab.setSearchOptions(owner.handlerConfig);
         FindResultsDescriptor resultView = (FindResultsDescriptor)owner.getCaptureSource().getService(FindResultsDescriptor.class);
         if (resultView != null) sessionTab.setSearchHandler(resultView);
         // Add the tab on awt thread and let it inside there
         // initiate the connection itself
         SwingUtilities.invokeLater(new SessionAdder(this, sessionTab));
      }

      // Select one active VFS connection or none
      String lastSelection = (String)configuration.getValue(activeKey + ".selection", String.class, null);
      if (lastSelection != null) SwingUtilities.invokeLater(new SelectionApplier(this, lastSelection));
   }
}
