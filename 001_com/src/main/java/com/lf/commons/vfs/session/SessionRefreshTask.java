package com.lf.commons.vfs.session;

import com.lf.commons.logview.TaskView;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Pings used sessions.
 */
class SessionRefreshTask implements Runnable
{
   /**
    * Session viewer to poll.
    */
   final VfsSessionManager owner;

   /**
    * Creates a new refresh activator.
    * @param sessionManager Session manager to work on.
    */
   SessionRefreshTask(VfsSessionManager sessionManager)
   {
      super();
      owner = sessionManager;
   }

   @Override
   public void run()
   {
      Hashtable connectionThreads = new Hashtable(0);
      Thread pingThread = null;
      // Check interval
      Date oldTime = new Date();
      if (oldTime.getTime() - owner.lastRefresh.getTime() < 1000L) return;
      // Ping all available connections
      for (Enumeration vCnt = owner.tabs.keys(); vCnt.hasMoreElements();)
      {
         String viewName = (String)vCnt.nextElement();
         TaskView tempView = (TaskView)owner.tabs.get(viewName);
         // Check thread state
         pingThread = (Thread)connectionThreads.get(tempView);
         if (pingThread != null)
         {
            // Skip while a previous check is still running
            if (pingThread.isAlive() && !pingThread.isInterrupted()) continue;
         }

         // Start server check
         pingThread = ((VfsSessionTab)tempView).checkConnection();
         if (pingThread != null) connectionThreads.put(tempView, pingThread);
         else connectionThreads.remove(tempView);
      }
      owner.updateTabs();
      owner.lastRefresh = oldTime;
   }
}
