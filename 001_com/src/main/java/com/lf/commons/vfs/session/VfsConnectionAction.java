/*
 * Handles connection menu and button actions for a VfsSessionManager, handing each event to a
 * ConnectionCommandHandler on the event dispatch thread. showConnectionDialog opens the connection
 * editor and, when it ends in mode 1 or 2, saves the edited list, refreshes the manager, releases
 * pooled clients and reselects a connection. createSessions duplicates the chosen connections and
 * queues one network session task for them on the manager's capture source.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.net.NetworkSessionTask;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.IconCache;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.ClientPool;

public class VfsConnectionAction
implements ActionListener
{
	protected VfsSessionManager owner = null;
	
	/**
	 * Only design time passes; at run time it always throws, so instances need a
	 * VfsSessionManager.
	 */
	public VfsConnectionAction()
	throws InstantiationException
	{
		super();

      	if (Beans.isDesignTime() == false) { // abuse this for keeping the editor happy
      		throw new InstantiationException("Do not use this constructor!");
      	}
	}
	
	public VfsConnectionAction(VfsSessionManager p)
	{
		super();
		owner = p;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// invokeLater makes the command run after this listener returns, on the event dispatch
		// thread.
		SwingUtilities.invokeLater(new ConnectionCommandHandler(this, e));
	}

	/**
	 * c preselects a connection, falling back to the manager's selection; a non-null conDlg is
	 * reused instead of built, and globalInit makes it capture the session before showing. The
	 * dialog is returned so callers can read its mode and selections.
	 */
	public ConnectionDialog showConnectionDialog(VfsConnection c, ConnectionDialog conDlg, boolean globalInit)
	{
		String appLocationId = "Commons_VFSConnectionDialog";
		
        if (conDlg == null) {
			Window parent = DialogUtils.getActiveWindow(owner);
			// A parent that is neither Frame nor Dialog leaves the dialog unowned and logs
			// COMMONS-0006 as a warning.
			if (parent instanceof Frame) {
		        conDlg = new ConnectionDialog((Frame)parent, com.lf.commons.vfs.VfsUtils.getManager());
			}
			else if (parent instanceof Dialog) {
		        conDlg = new ConnectionDialog((Dialog)parent, com.lf.commons.vfs.VfsUtils.getManager());
			}
			else {
				conDlg = new ConnectionDialog((Dialog)null, com.lf.commons.vfs.VfsUtils.getManager());
				Messages.log("COMMONS-0006", Level.WARNING);
			}
			Dimension dlgSize = new Dimension(700, 520);
			conDlg.setSize(dlgSize);
			conDlg.setLocation(DialogUtils.centerPoint(parent, dlgSize.width, dlgSize.height));
			// Registered under appLocationId when created; it is unregistered once setVisible
			// returns.
			Messages.register(appLocationId, conDlg);

			conDlg.setCurrentName(Messages.getHelpId("COMMONS_HELP_ID_VFS_CONNECTION_DIALOG"));
			conDlg.registerEscapeKey(27);
			com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog)conDlg);
			
			conDlg.setConnectionListener(owner.getCaptureSource());
		}

		// give it all available connections
		Vector connections = com.lf.commons.vfs.VfsUtils.getManager().getConnections();
		Vector displayable = new Vector(0);
		Iterator it = connections.iterator();
		while (it.hasNext() == true) {
			displayable.addElement((VfsConnection)it.next());
		}
		conDlg.setConnections(displayable);
        if (c == null) {
        	 c = owner.getSelectedConnection();
        }
        if (c != null) {
        	// A connection without an id leaves the dialog's own selection unchanged.
        	if (c.getId((String)null) != null) {
        		conDlg.selectByAddress(c.getId((String)null));
        	}
        }
        
        if (globalInit == true) {
        	conDlg.captureSession();
        }
        conDlg.setVisible(true);

		Messages.unregister(appLocationId);

        int result = conDlg.getMode();

        // make sure any change the user wants is applied
        if ((result == 1) || (result == 2)) {
			// Modes 1 and 2 write the dialog's list back to the manager; any other mode changes
			// nothing and shows CONNECTIONS_UNCHANGED for 5000 ms.
			com.lf.commons.vfs.VfsUtils.getManager().setConnections(conDlg.getConnections());

			// reload the connection list
			owner.refreshConnections();

			// also release all pooled connections
            ClientPool.getSharedInstance().releaseForced();

			// new connection selected?
			VfsConnection[] cs = conDlg.getSelectedConnections();
            // The first selected connection is reselected; with none selected, the preselected c
            // is reselected if there was one.
            if ((cs != null) && (cs.length >= 1)) {
				owner.selectConnectionNamed(cs[0].getId(""));
            }
            else {
            	if (c != null) {
        			owner.selectConnectionNamed(c.getId(""));
            	}
			}
        }
        else {
        	CaptureSource source = owner.getCaptureSource();
        	if (source != null) {
        		String msg = Messages.getString(getClass(), "CONNECTIONS_UNCHANGED");
        		source.getEventHandler().showMessage(msg, MessageLabel.INFO_ICON_URL, 5000);
        	}
        }

    	return conDlg;
	}

	/**
	 * With globalInit each connection goes through the dialog, reused across iterations, and every
	 * connection it selects is duplicated; otherwise each given connection is duplicated directly.
	 * Duplicates that fail are skipped.
	 */
	public void createSessions(VfsConnection[] cons, boolean globalInit, boolean displayDialog)
	{
        if ((cons == null) || (cons.length == 0)) {
        	return;
        }

        ConnectionDialog dlg = null;
        Vector copies = new Vector(0);
        int maxMinutes = 0;
        for (VfsConnection c : cons) {
	        if (globalInit == true) {
	        	dlg = showConnectionDialog(c, dlg, displayDialog);
	        	// Mode 3 abandons the whole request, including copies already gathered.
	        	if (dlg.getMode() == 3) {
	                return;
	        	}
		        VfsConnection[] clist = dlg.getSelectedConnections();
		        if ((clist != null) && (clist.length >= 1)) {
		        	for (VfsConnection copy : clist) {
		        		try {
		        			copies.addElement(copy.duplicate());
		        			// Each copy's wait value, default 30, is summed; 20 and 45 give 65,
		        			// and a sum of 0 becomes 30 in the task call.
		        			maxMinutes += copy.getExpertMaxWaitSeconds(30);
		        		} catch (Exception exc) {
							// ignore this one
		        		}
		        	}
				}
	        }
	        else {
        		try {
        			copies.addElement(c.duplicate());
	        	} catch (Exception exc) {
					// ignore this
	        	}
	        }
        }

        if (copies.isEmpty() == true) {
        	return;
        }

        // report them to the user
    	Messages.log(Level.INFO, "Creating " + copies.size() + " new network session(s)");

        // just run the sessions now
        ImageIcon icon = IconCache.loadIcon(String.valueOf(VfsSessionManager.class.getResource("/com/lf/commons/resource/client_network_16.png")));
		// All copies go into one task, which is added to the manager's capture source.
		ProgressTask p = NetworkSessionTask.createSessionTask(copies, icon, owner, "COMMONS_HELP_ID_NETWORK_SESSION_CREATOR", true, (maxMinutes > 0 ? maxMinutes : 30));
		owner.getCaptureSource().addTask(p, icon, null, null);
	}
}
