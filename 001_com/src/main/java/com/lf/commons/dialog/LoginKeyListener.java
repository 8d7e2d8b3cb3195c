package com.lf.commons.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener for the logon dialog's keyboard entry.
  * 
  * <P>Currently, the only reaction specified is to click the dialog's {@link LoginDialog#buttonOK_I18N OK button}
  * if the user hits <code>ENTER</code> on the keyboard.
  */

  class LoginKeyListener extends KeyAdapter {
  
  final LoginDialog dialog;

  
  
  /** Constructor taking reference to the dialog.
    * 
    * @param dialog the parent dialog
    */
  
    LoginKeyListener(LoginDialog dialog) {
      
      this.dialog = dialog;
      
    } // LoginKeyListener
    
    
	
/** Implements the KeyListener interface by calling the dialog's &quot;OK&quot; button's <code>doClick</code> method if ENTER pressed.
  * 
  * @param event the event causing this method to be called
  */ 
  
	@Override
	public void keyPressed(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.VK_ENTER) {

			dialog.buttonOK_I18N.doClick();

		} // if

	} // keyPressed

} // LoginKeyListener
