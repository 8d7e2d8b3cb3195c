/*
 * Carries out one button press of FirstTimeDialog on the Swing event thread. It compares the event
 * source by identity with the dialog's controls, runs the matching main-window action and then
 * hides the dialog.
 */
package com.lf.digester.algorithm;

import com.lf.commons.core.Environment;
import com.lf.digester.gui.MainWindowHandler;

import java.awt.event.ActionEvent;

class ButtonActionTask implements Runnable {

    final ActionEvent event;
    final FirstTimeDialog dialog;

    ButtonActionTask(FirstTimeDialog source, ActionEvent event) {
        this.dialog = source;
        this.event = event;
    }

    @Override
    public void run() {
        Object oSource = this.event.getSource();

        // The root pane is the source of events from the key binding set in registerEscapeKey, so
        // that key hides the dialog just as Close does.
        if((oSource==dialog.getRootPane())||(oSource==dialog.buttonClose_I18N)) {
            dialog.setVisible(false);
        } else if (oSource==dialog.buttonCheck_I18N) {
            MainWindowHandler.checkFiles();
            dialog.setVisible(false);
        } else if (oSource==dialog.buttonGenerate_I18N) {
            MainWindowHandler.generateFiles();
            dialog.setVisible(false);
        } else if (oSource==dialog.buttonSync_I18N) {
            MainWindowHandler.showInfoDialog();
            dialog.setVisible(false);
        } else if (oSource==dialog.helpButton) {
            Environment.showHelp(dialog.helpTopic);
        }
    }

}
