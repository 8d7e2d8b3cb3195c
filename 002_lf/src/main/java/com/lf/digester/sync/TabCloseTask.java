package com.lf.digester.sync;

import com.lf.commons.ui.ClosableTab;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * Closes the current tab of the panel when the event came from a tab's close button. It is meant to be executed
 * asynchronously.
 */
class TabCloseTask
  implements Runnable
{
  final ActionEvent event;

  final CustomTransferPanel panel;
  
  /** Creates a new instance of TabCloseTask */
  TabCloseTask(CustomTransferPanel panel, ActionEvent evt)
  {
    this.panel = panel;
    event = evt;
  } // EOM

  /** See superclass documentation. */
  @Override
  public void run()
  {
    Object source = event.getSource();
    if (source instanceof JButton && ((JButton)source).getActionCommand().equals(ClosableTab.getCloseCommand()))
      panel.closeCurrentTab();
  } // EOM

}
