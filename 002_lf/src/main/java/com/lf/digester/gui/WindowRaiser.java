/*
 * Runnable that brings the given main window to the front when run.
 */
package com.lf.digester.gui;

class WindowRaiser implements Runnable
{
  final MainFrame window;

  WindowRaiser(MainFrame window)
  {
    this.window = window;
  }

  @Override
  public void run()
  {
    window.toFront();
  }

}
