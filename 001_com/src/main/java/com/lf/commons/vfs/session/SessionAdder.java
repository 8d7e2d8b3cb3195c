package com.lf.commons.vfs.session;

/**
 * Adds a restored session tab and starts its connection.
 */
class SessionAdder implements Runnable
{
   final VfsSessionTab sessionTab;
   final ConfigLoader loader;

   /**
    * Creates a new session adder.
    * @param configLoader Loader that created the tab.
    * @param vfsSessionTab Tab to add.
    */
   SessionAdder(ConfigLoader configLoader, VfsSessionTab vfsSessionTab)
   {
      super();
      loader = configLoader;
      sessionTab = vfsSessionTab;
   }

   @Override
   public void run()
   {
      loader.owner.addTab(sessionTab);
      // Start configurator now
      new Thread(new ConfiguratorStarter(this), "[commons] VFS Session Configurator").start();
   }
}
