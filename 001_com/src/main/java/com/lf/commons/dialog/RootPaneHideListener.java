/*
 * Hides a file chooser only for actions whose source is that chooser's own root pane, compared by
 * identity; actions from any other source are ignored.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class RootPaneHideListener implements ActionListener {
    final JFileChooser chooser;

    RootPaneHideListener(JFileChooser jfilechooser) {
        this.chooser = jfilechooser;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        if(actionevent.getSource() == chooser.getRootPane()) {
            chooser.setVisible(false);
        }
    }
}
