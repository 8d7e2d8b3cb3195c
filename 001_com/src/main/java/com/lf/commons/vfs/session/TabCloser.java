package com.lf.commons.vfs.session;

/**
 * Clears the tree of a session tab.
 */
class TabCloser implements Runnable
{
   /**
    * Holding session tab.
    */
   final VfsSessionTab sessionTab;

   /**
    * Creates a new tab closer.
    * @param vfsSessionTab Tab to clear.
    */
   TabCloser(VfsSessionTab vfsSessionTab)
   {
      super();
      sessionTab = vfsSessionTab;
   }

   @Override
   public void run()
   {
      sessionTab.clearTree();
   }
}
