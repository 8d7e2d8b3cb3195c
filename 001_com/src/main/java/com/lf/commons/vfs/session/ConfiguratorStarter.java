package com.lf.commons.vfs.session;

/**
 * Reconnects a restored session tab.
 */
class ConfiguratorStarter implements Runnable
{
   final SessionAdder adder;

   /** Creates a new configurator starter. */
   ConfiguratorStarter(SessionAdder sessionAdder)
   {
      super();
      adder = sessionAdder;
   }

   @Override
   public void run()
   {
      try
      {
         adder.sessionTab.reconnect(true);
      }
      catch (Exception exc)
      {
      }
   }
}
