package com.lf.commons.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener for the new template dialog's keyboard entry.
  * 
  * <P>Currently, the only reaction specified is to click the dialog's {@link TemplateDialog#buttonOK_I18N OK button}
  * if the user hits <code>ENTER</code> on the keyboard.
  */

class TemplateKeyListener extends KeyAdapter {
  
  final TemplateDialog dialog;

  
  
  /** Constructor taking reference to the dialog.
    * 
    * @param dialog the parent dialog
    */
  
    TemplateKeyListener(TemplateDialog dialog) {
      
      this.dialog = dialog;
      
    } // TemplateKeyListener
    
    
    
/** Implements the KeyListener interface, submitting the dialog once the ENTER key is hit.
  * 
  * @param event the event causing this method to call
  */ 
  
	@Override
	public void keyPressed(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			
			dialog.buttonOK_I18N.doClick();
			
		} // if

	} // keyPressed

} // TemplateKeyListener
