/*
 * Carries out one menu or button command for a VfsConnectionAction, whose owner holds the menu
 * items, connection combo and capture source. The edit command opens the connection dialog and
 * starts sessions for what is chosen, and the new command starts a session for the combo's
 * connection. The others show the network monitor or force-release every pooled client, with
 * feedback through the capture source's event handler.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.dialog.NetMonitor;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsConnection;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.ClientPool;

class ConnectionCommandHandler implements Runnable
{
	final ActionEvent e;
	final VfsConnectionAction owner; 

	ConnectionCommandHandler(VfsConnectionAction p, ActionEvent e)
	{
		owner = p;
		this.e = e;
	}

	public void run()
	{
        // The command is read from the source component, not the event, so only JMenuItem and
        // JButton sources are handled; anything else returns at the null check.
        String cmd = null;
        Object src = e.getSource();
        if (src instanceof JMenuItem == true) {
        	cmd = ((JMenuItem)src).getActionCommand();
        }
        else if (src instanceof JButton == true) {
        	cmd = ((JButton)src).getActionCommand();
        }

        if (cmd == null) {
        	return;
        }

        if (cmd.equals(owner.owner.editItem.getActionCommand()) == true) {
        	// select a new connection from the list and connect:
        	ConnectionDialog diag = owner.showConnectionDialog(null, null, false);
        	// Sessions start only when the dialog ends in mode 2; showConnectionDialog has already
        	// saved the connection list for modes 1 and 2.
        	if (diag.getMode() == 2) {
				VfsConnection[] cons = diag.getSelectedConnections();

				// create a new session for this connection?
                if ((cons != null) && (cons.length >= 1)) {
					// Both flags are false, so no second dialog appears and each chosen connection
					// is duplicated and started directly.
					owner.createSessions( cons, false, false);
                }
            }
    	}
        else if (cmd.equals(owner.owner.newItem.getActionCommand()) == true) {
        	// create a new connection for the selected combo item!
        	ComboItem item = (ComboItem)owner.owner.connectionCombo.getSelectedItem();
        	VfsConnection con = (VfsConnection)item.getValue();

			// The connection's own expert setting, defaulting to false, decides whether the dialog
			// comes first; if so it captures the session before showing.
			owner.createSessions(new VfsConnection[]{con}, con.isExpertDisplayBefore(false), true);
    	}
        else if (cmd.equals(owner.owner.monitorItem.getActionCommand()) == true) {
            // display the network monitor
            NetMonitor monitor =
                    (NetMonitor)Messages.getObject("NetMonitor", null);
            // The monitor is looked up by its registered name; if none is registered, a warning is
            // shown for 15000 ms instead.
            if (monitor != null) {
                monitor.setVisible(true);
            }
            else {
            	CaptureSource source = owner.owner.getCaptureSource(); 
            	if (source != null) {
            		String info = Messages.getString(VfsConnectionAction.class, "NET_MONITOR_NOGO");
            		EventHandler label = source.getEventHandler();
            		label.showMessage(info, MessageLabel.WARNING_ICON_URL, 15000);
            	}
            }
        }
        else if (cmd.equals(owner.owner.releaseItem.getActionCommand()) == true) {
			// release ALL connections!
            ClientPool.getSharedInstance().releaseForced();
        	CaptureSource source = owner.owner.getCaptureSource(); 
        	if (source != null) {
        		String info = Messages.getString(VfsConnectionAction.class, "RELEASE_POOL");
        		EventHandler label = source.getEventHandler();
        		label.showMessage(info, MessageLabel.INFO_ICON_URL, 15000);
        	}
        }
        else {
        	Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + ": unprocessed cmd=" + cmd);
        }
	}
}
