package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener for the dialogs <CODE>esc</CODE> support.
  * 
  * <P>Registered by {@link LoginDialog#setEscapeKeyCode}; closing the window is passed on to the dialog as an
  * action coming from its root pane, which the dialog treats like &quot;Cancel&quot;.</P>
  */

  class LoginWindowListener extends WindowAdapter {
   
   final LoginDialog dialog;
  
  
  
 /** Constructor registering dialog reference. 
   * 
   * @param dialog the parent dialog
   */
   
   LoginWindowListener(LoginDialog dialog) {
     
     this.dialog = dialog;
     
   } // LoginWindowListener
   
   
 
/** Turns the window's close request into a cancel action of the dialog.
  * 
  * @param event event triggering the task
  */
 
 	@Override
 	public void windowClosing(WindowEvent event) {
 		
 		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
 		
 	} // windowClosing

} // LoginWindowListener
