package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

/** Implements the actions defined for the ActionListener interface.
  * 
  * <P>Run on the event dispatch thread.</P>
  */


  class LoginActionTask implements Runnable {

  final ActionEvent event;
  final LoginDialog dialog;
  
  
  
  LoginActionTask(LoginDialog dialog, ActionEvent event) {

    this.dialog = dialog;
    this.event = event;

  } // LoginActionTask



  @Override
  public void run() {

    Object source = event.getSource();

    if ((source == dialog.getRootPane()) || (source == dialog.buttonCancel_I18N)) {
      
      dialog.result = LoginDialog.RESULT_CANCEL;
      dialog.setVisible(false);
      
    } else if (source == dialog.buttonOK_I18N) {
      
      dialog.result = LoginDialog.RESULT_OK;
      dialog.setVisible(false);

    } else if (source == dialog.helpButton) {
      
      Messages.showHelp(dialog.helpTopic);
      
    } // if .. else
      
  } // run

} // LoginActionTask
