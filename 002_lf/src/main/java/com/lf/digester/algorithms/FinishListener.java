/*
 * Turns any ActionEvent into a call to the wizard's finish method, ignoring the event's contents.
 */
package com.lf.digester.algorithms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FinishListener
  implements ActionListener
{
  /**
   * Set once by the constructor.
   */
  final SyncWizard wizard;

  FinishListener( SyncWizard wizard )
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent e )
  {
    this.wizard.finish();
  }

}
