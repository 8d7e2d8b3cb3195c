package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

/** Implements the actions defined for the ActionListener interface.
  * 
  * <P>Run on the event dispatch thread.</P>
  */


  class TemplateActionTask implements Runnable {

  final ActionEvent event;
  final TemplateDialog dialog;
  
  
  
  TemplateActionTask(TemplateDialog dialog, ActionEvent event) {

    this.dialog = dialog;
    this.event = event;

  } // TemplateActionTask



  @Override
  public void run() {

    Object source = event.getSource();

    if ((source == dialog.getRootPane()) || (source == dialog.buttonCancel_I18N)) {
      
      dialog.result = TemplateDialog.RESULT_CANCEL;
      dialog.setVisible(false);
      
    } else if (source == dialog.buttonOK_I18N) {
      
      dialog.result = TemplateDialog.RESULT_OK;
      dialog.setVisible(false);

    } else if (source == dialog.helpButton) {
      
      Messages.showHelp(dialog.helpTopic);
      
    } // if .. else
      
  } // run

} // TemplateActionTask
