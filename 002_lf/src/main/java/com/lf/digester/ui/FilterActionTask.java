/*
 * Runnable that refreshes the panel's table only when its stored event's action command equals the
 * command of toggleButtonIgnored_I18N; any other event does nothing.
 */
package com.lf.digester.ui;

import java.awt.event.ActionEvent;

class FilterActionTask implements Runnable
{

    @Override
    public void run()
    {
        // The match is on the command string, so another component with the same command also
        // triggers a refresh.
        if (this.event.getActionCommand().equals(this.panel.toggleButtonIgnored_I18N.getActionCommand()) == true)
            this.panel.refreshTable();   
    }

    FilterActionTask(final DigestTablePanel panel, 
                     final ActionEvent event)
    { this.panel = panel; this.event = event;}
    
    final DigestTablePanel panel;
    final ActionEvent      event;
    
}
