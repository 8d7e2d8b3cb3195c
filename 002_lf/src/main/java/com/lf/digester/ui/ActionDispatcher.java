/*
 * Runs the action behind one of the digest table buttons, picked by comparing the event's action
 * command with each button's command. Show actions gather the selection from the owning panel and
 * hand the work to a task running on a new thread. Save, duplicate, delete and refresh actions
 * call the panel directly. Clipboard actions copy the first selected hex digest. Compare actions
 * open a compare dialog for it. After a branch completes, the four action groups of the panel are
 * updated.
 */
package com.lf.digester.ui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.vfs.VfsSession;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.dialog.IconType;
import com.lf.digester.algorithm.DigestCompareDialog;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;

/**
 *  ActionDispatcher
 * -  dispatches the actions of the digest table buttons
 */
class ActionDispatcher implements Runnable {
	// reference to outer class
	final DigestTablesPanel owner;

	// fields
	final ActionEvent ae;

	/**
	 * 
	 * @param ae
	 *            The action that was triggered
	 */
	ActionDispatcher(DigestTablesPanel owner, ActionEvent ae) {
		this.owner = owner;
		this.ae = ae;
	}

	/**
	 * Branches are tested in order and only the first matching command runs. Two buttons sharing
	 * one action command would always reach the earlier branch. Any branch that returns early also
	 * skips the action updates at the end of this method.
	 */
	public void run() {
		String ac = ae.getActionCommand();

		// Only the first selected file is checked for existence, so a selection whose later files
		// are missing still reaches the task.
		if (ac.equals(owner.buttonShowDigestsFile_I18N.getActionCommand())) {
			File[] files = owner.getSelectedDigestFiles();
			
			if (files.length == 0 || !files[0].exists())
				return;

			// The first dialog host found for the panel is used. With no host the action does
			// nothing.
			Dockable[] appc =
				CaptureSource.findHosts(owner, DialogHost.class);

			if (appc.length == 0)
				return;

			DialogHost host = (DialogHost) appc[0];

			// The host is attached to its thread before the task thread starts, so the attach
			// always precedes the task's work.
			host.getThread().attach(host);

			// The task runs on its own named thread, so this method returns without waiting for
			// results.
			Thread t =
				new Thread(
					new ShowFileDigestsTask(this, host, files),
					"[digester] Generate Results");
			t.start();
		} else if (ac.equals(
			owner.buttonShowDigestsURL_I18N.getActionCommand())) {
			FileObject[] objects = owner.getSelectedDigestObjects();
			
			if(objects.length == 0)
				return;

			// The session is built from the first selected object only. A null session ends the
			// branch without starting a task.
			VfsSession urlDigester = owner.generateUrlDigesterDialog(objects[0], true);
			
			if(urlDigester == null)
				return;
			
			Thread t =
				new Thread(
					new ShowUrlDigestsTask(this, urlDigester, objects),
					"[digester] Generate Results");
			t.start();
		} else if (ac.equals(
			owner.buttonSaveXMLFile_I18N.getActionCommand())) {
			
			// Saving goes ahead when either the selection or the whole table has entries. For
			// example, nothing selected but three digests listed still saves.
			if((owner.getSelectedDigestFiles().length == 0) && (owner.getAllDigestFiles().length == 0))
				return;
			
			owner.saveFileDigestsXML();
						
		} else if (ac.equals(
			owner.buttonSaveXMLURL_I18N.getActionCommand())) {
			
			if((owner.getSelectedDigestObjects().length == 0) && (owner.getAllDigestObjects().length == 0))
				return;
			
			owner.saveURLDigestsXML();
			
		} else if (ac.equals(
			owner.buttonDuplicatesFile_I18N.getActionCommand())) {
			
			owner.findFileDuplicates();			
		} else if (ac.equals(
			owner.buttonDuplicatesURL_I18N.getActionCommand())) {
			
			owner.findURLDuplicates();
		} else if (ac.equals(
			owner.buttonShowFiles_I18N.getActionCommand())) {
			File[] files = owner.getSelectedFileEntryFiles();
			
			// Unlike the digest branch, this needs exactly one selected file. Selecting two files
			// does nothing.
			if (files.length != 1 || !files[0].exists())
				return;

			Dockable[] appc =
				CaptureSource.findHosts(owner, DialogHost.class);

			if (appc.length == 0)
				return;

			DialogHost host = (DialogHost) appc[0];

			host.getThread().attach(host);

			Thread t =
				new Thread(
					new ShowFilesTask(this, host, files),
					"[digester] Generate Results");
			t.start();
		} else if (ac.equals(
			owner.buttonShowURLs_I18N.getActionCommand())) {
			FileObject[] objects = owner.getSelectedURLEntryObjects();
			
			if(objects.length == 0)
				return;

			VfsSession urlDigester = owner.generateUrlDigesterDialog(objects[0], true);
			
			if(urlDigester == null)
				return;
			
			Thread t =
				new Thread(
					new ShowUrlsTask(this, urlDigester, objects),
					"[digester] Generate Results");
			t.start();
		} else if (ac.equals(
			owner.buttonDeleteFiles_I18N.getActionCommand())) {
			File[] files = owner.getSelectedFileEntryFiles();
			
			if(files.length == 0)
				return;
			
			owner.deleteFiles(files);
			
		} else if (ac.equals(
			owner.toggleButtonIgnoredDigestsFile_I18N.getActionCommand())) {
			
			owner.refreshFileDigestsTable();
		} else if (ac.equals(
			owner.toggleButtonIgnoredDigestsURL_I18N.getActionCommand())) {
			
			owner.refreshURLDigestsTable();
		} else if (ac.equals(
			owner.toggleButtonIgnoredFiles_I18N.getActionCommand())) {
			
			owner.refreshFilesTable();
		} else if (ac.equals(
			owner.toggleButtonIgnoredURLs_I18N.getActionCommand())) {
			
			owner.refreshURLsTable();
		} else if (ac.equals(
			owner.toggleButtonSortDigestsFile_I18N.getActionCommand())) {
			
			owner.refreshFileDigestsTable();
		} else if (ac.equals(
			owner.toggleButtonSortDigestsURL_I18N.getActionCommand())) {
			
			owner.refreshURLDigestsTable();
		} else if (ac.equals(
			owner.toggleButtonSortFiles_I18N.getActionCommand())) {
			
			owner.refreshFilesTable();
		} else if (ac.equals(
			owner.toggleButtonSortURLs_I18N.getActionCommand())) {
			
			owner.refreshURLsTable();
		} else if (ac.equals(
			owner.buttonClipboardFile_I18N.getActionCommand())) {
			DigestEntry[] digests = owner.getSelectedFileDigests();
			
			if(digests.length == 0)
				return;
			
			// Only the first selected digest is used. A null or blank hex string ends the branch,
			// and the copied text is trimmed.
			String text = digests[0].getHexDigest();
			
			if(text == null || text.trim().length() == 0)
				return;
			
			try {
				// Any exception thrown while copying or showing the status message is swallowed.
				// The message is shown, with the value 3000, only when a capture source is found
				// for the panel.
				ComponentCollector.copyToClipboard(text.trim());

				CaptureSource pw = ButtonSelection.findSource(owner);
				
				if(pw != null) {
					String msg = Messages.getMessage(DigestTablesPanel.class, "COPIED_SELECTION");
					pw.getStatusBar().show(msg, IconType.INFO, 3000);
				}
				
			} catch (Exception ex) {
				// clipboard errors are ignored
			}
		} else if (ac.equals(
			owner.buttonClipboardURL_I18N.getActionCommand())) {
			DigestEntry[] digests = owner.getSelectedURLDigests();
			
			if(digests.length == 0)
				return;
			
			String text = digests[0].getHexDigest();
			
			if(text == null || text.trim().length() == 0)
				return;
			
			try {
				ComponentCollector.copyToClipboard(text.trim());

				CaptureSource pw = ButtonSelection.findSource(owner);
				
				if(pw != null) {
					String msg = Messages.getMessage(DigestTablesPanel.class, "COPIED_SELECTION");
					pw.getStatusBar().show(msg, IconType.INFO, 3000);
				}
				
			} catch (Exception ex) {
				// clipboard errors are ignored
			}
		} else if (ac.equals(
			owner.buttonCompareFile_I18N.getActionCommand())) {
			DigestEntry[] digests = owner.getSelectedFileDigests();
			
			if(digests.length == 0)
				return;
			
			String text = digests[0].getHexDigest();
			
			if(text == null || text.trim().length() == 0)
				return;
			
			// show compare dialog for selected row
			DigestCompareDialog dialog = DigestCompareDialog.createFor(owner);
		  
			// The steps run in a fixed order: bind Escape, show through Messages, set the digest,
			// apply the "CompareDialog" setting, display, then remove that setting.
			dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
			Messages.getInstance().showDialog((JDialog) dialog);

			dialog.setDigest(digests[0]);
		  
			// The setting is looked up on the dialog before display and removed right after
			// display returns.
			DigesterSettings dsetting = Messages.getInstance().getSettings();
			String settingId = "CompareDialog";
			dsetting.getSetting(settingId, dialog);
			dialog.display();
			dsetting.removeSetting(settingId);
		  
		} else if (ac.equals(
			owner.buttonCompareURL_I18N.getActionCommand())) {
			DigestEntry[] digests = owner.getSelectedURLDigests();
			
			if(digests.length == 0)
				return;
			
			String text = digests[0].getHexDigest();
			
			if(text == null || text.trim().length() == 0)
				return;
			
			// show compare dialog for selected row
			DigestCompareDialog dialog = DigestCompareDialog.createFor(owner);
		  
			dialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
			Messages.getInstance().showDialog((JDialog) dialog);

			dialog.setDigest(digests[0]);
		  
			DigesterSettings dsetting = Messages.getInstance().getSettings();
			String settingId = "CompareDialog";
			dsetting.getSetting(settingId, dialog);
			dialog.display();
			dsetting.removeSetting(settingId);
		  
		} else if (ac.equals(
			owner.buttonDeleteURLs_I18N.getActionCommand())) {
			// Deletion runs only when at least one URL entry object is selected.
			FileObject[] objects = owner.getSelectedURLEntryObjects();
			
			if(objects.length == 0)
				return;
			
			owner.deleteFileObjects(objects);
		}

		// Reached after any branch that does not return early, and also when no command matched.
		// Each of the four button groups of the panel is then refreshed.
		owner.updateFileDigestsActions();
		owner.updateURLDigestsActions();
		owner.updateFilesActions();
		owner.updateURLsActions();
	}
}
