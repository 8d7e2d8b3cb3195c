package com.lf.commons.vfs.session;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the enabled state of the session manager on item changes.
 */
class ItemChangeListener implements ItemListener
{
   /**
    * Managing session viewer.
    */
   final VfsSessionManager owner;

   /**
    * Creates a new change forwarder.
    * @param sessionManager Managing session viewer.
    */
   ItemChangeListener(VfsSessionManager sessionManager)
   {
      super();
      owner = sessionManager;
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      owner.updateEnabledState();
   }
}
