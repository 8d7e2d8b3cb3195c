/*
 * Runnable that calls finish on its wizard each time it runs.
 */
package com.lf.digester.algorithms;

class FinishTask
  implements Runnable
{
  final SyncWizard wizard;

  FinishTask( SyncWizard wizard )
  {
    this.wizard = wizard;
  }

  public void run()
  {
    this.wizard.finish();
  }

}
