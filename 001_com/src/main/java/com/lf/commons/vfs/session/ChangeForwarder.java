package com.lf.commons.vfs.session;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to change listeners.
 */
class ChangeForwarder implements ChangeListener
{
   /**
    * Owning window.
    */
   final VfsSessionManager owner;

   /**
    * Creates a new change forwarder.
    * @param sessionManager The managing session viewer.
    */
   ChangeForwarder(VfsSessionManager sessionManager)
   {
      super();
      owner = sessionManager;
   }

   @Override
   public void stateChanged(ChangeEvent inEvent)
   {
      // Forward event
      try
      {
         ChangeEvent event = new ChangeEvent(this);
         for (ChangeListener vCnt : (Vector<ChangeListener>)owner.changeListeners)
         {
            vCnt.stateChanged(event);
         }
      }
      catch (Exception exc)
      {
      }
   }
}
