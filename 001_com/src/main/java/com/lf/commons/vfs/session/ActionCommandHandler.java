/*
 * Dispatches one action event from a FindResultsPanel to the matching panel operation by comparing
 * its command with each button's action command, then refreshes the panel's buttons.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs2.FileObject;

class ActionCommandHandler implements Runnable
{
	final FindResultsPanel owner;
	final ActionEvent e;
	
	ActionCommandHandler(FindResultsPanel p, ActionEvent e)
	{
		owner = p;
		this.e = e;
	}
	
	public void run()
    {
        String cmd = e.getActionCommand();
    
        if (cmd.equals(owner.buttonShow_I18N.getActionCommand()) == true) {
            FileObject[] files = owner.getSelectedFiles();
            // Show needs exactly one selected file; with none or several it returns here, before
            // updateButtons runs.
            if (files.length != 1) {
                return;
            }
            // The file or folder is opened on a separate thread by OpenFileTask, which reaches the
            // panel through this handler's owner.
            new Thread(new OpenFileTask(this, files), "[commons] VFS Finder").start();
    	}
        else if (cmd.equals(owner.buttonDelete_I18N.getActionCommand()) == true) {
    		owner.deleteSelected();
    	}
        else if (cmd.equals(owner.toggleButtonSort_I18N.getActionCommand()) == true) {
    		owner.syncTable();

    		owner.updateInfoLabels();
	   	}
        else if (cmd.equals(owner.buttonOpen_I18N.getActionCommand()) == true) {
    		owner.openEntries();
    	}
        else if (cmd.equals(owner.buttonEdit_I18N.getActionCommand()) == true) {
    		owner.editEntries();
    	}
        else if (cmd.equals(owner.buttonHexEdit_I18N.getActionCommand()) == true) {
    		owner.showEntries();
    	}
        else if (cmd.equals(owner.buttonRename_I18N.getActionCommand()) == true) {
    		owner.renameSelected();
    	}
        else if (cmd.equals("copy") == true) {
    		owner.copySelected();
    	}
    
		owner.updateButtons();
    }
}
