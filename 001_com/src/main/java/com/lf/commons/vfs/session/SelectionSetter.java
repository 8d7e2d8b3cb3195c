package com.lf.commons.vfs.session;

/**
 * Selects a connection on the event dispatch thread.
 */
class SelectionSetter implements Runnable
{
   final String connectionName;
   final VfsSessionManager owner;

   /**
    * Creates a new selection setter.
    * @param sessionManager Session manager to select in.
    * @param name Connection id to select.
    */
   SelectionSetter(VfsSessionManager sessionManager, String name)
   {
      super();
      owner = sessionManager;
      connectionName = name;
   }

   @Override
   public void run()
   {
      owner.selectConnectionNamed(connectionName);
   }
}
