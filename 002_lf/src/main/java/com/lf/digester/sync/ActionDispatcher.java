/*
 * Turns a button action on the source table panel into work, one branch per button, by comparing
 * the event's action command with each button's command. The branches resize columns, add file or
 * URL sources, delete the selected rows, move one row up or down, or open the selected row's file
 * or URL. Every row-based branch reads the SourceEntry from model column 1 and acts on its source
 * object. Adding URL sources is handed to UrlSourceAdder on a separate thread. A command matching
 * no button falls through to refreshing the parent's controls.
 */
package com.lf.digester.sync;

import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.gui.browser.UrlViewer;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.swing.cell.SourceEntry;
import com.lf.commons.table.TableRows;
import com.lf.commons.vfs.VfsUri;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.table.TableModel;

class ActionDispatcher implements Runnable {
	final SourcePanel panel;
	final ActionEvent event;

	ActionDispatcher(SourcePanel panel, ActionEvent event) {
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run() {
		DigesterSettings core = Messages.getInstance().getSettings();
		String command = this.event.getActionCommand();

		// Columns are packed only when the toggle is on, but the table is invalidated and
		// repainted either way, so switching it off only redraws at the current widths.
		if (command.equals(this.panel.toggleButtonAdjust_I18N.getActionCommand())) {
			if( this.panel.toggleButtonAdjust_I18N.isSelected() ) {
				ComponentCollector.packColumns(this.panel.table, 5);
			}
			this.panel.table.invalidate();
			this.panel.table.repaint();
		}
		else if (command.equals(this.panel.buttonAddFile_I18N.getActionCommand())) {
			// A null result means nothing was chosen, and then no source is added.
			File[] selection = FileChooserDialog.chooseFiles(this.panel.parent, Messages.getString(SourcePanel.class, "ADD_CHOOSER_TITLE"), Messages
					.getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_ADD_SOURCETARGET"), null, true, null, JFileChooser.FILES_AND_DIRECTORIES, true,
					null, core, "FileDialogAddSource", FileChooserDialog.DEFAULT_MODE, null, null, null, null);

			if (selection != null) {
				for (File s : selection) {
					this.panel.addSource(s);
				}
			}
		}
		else if (command.equals(this.panel.buttonAddURL_I18N.getActionCommand())) {
			// The VFS chooser runs on its own named thread, so this run returns without waiting
			// for the dialog to close.
			new Thread(new UrlSourceAdder(this, core), "[digester] Source Target Panel").start();
		}
		else if (command.equals(this.panel.buttonDelete_I18N.getActionCommand())) {
			int[] selection = this.panel.table.getSelectedRows();

			if (selection != null) {
				TableModel model = this.panel.table.getModel();
				// remove selections from the end
				for (int i = selection.length - 1; i >= 0; i--) {
					int row = selection[i];
					SourceEntry elem = (SourceEntry) model.getValueAt(row, 1);
					this.panel.replaceSource(elem.source);
				}
			}
		}
		else if (command.equals(this.panel.buttonUp_I18N.getActionCommand())) {
			int[] selection = this.panel.table.getSelectedRows();

			// Moving needs exactly one selected row; a multiple selection is ignored, and the
			// delta of -1 or 1 moves it by one place.
			if (selection == null || selection.length != 1)
				return;

			// only if the selected row can move up
			if (TableRows.canMoveUp(this.panel.table))
				this.panel.moveSource(selection[0], -1);
		}
		else if (command.equals(this.panel.buttonDown_I18N.getActionCommand())) {
			int[] selection = this.panel.table.getSelectedRows();

			if (selection == null || selection.length != 1)
				return;

			// only if the selected row can move down
			if (TableRows.canMoveDown(this.panel.table))
				this.panel.moveSource(selection[0], 1);
		}
		else if (command.equals(this.panel.buttonShowFile_I18N.getActionCommand())) {
			int[] selection = this.panel.table.getSelectedRows();

			if (selection == null || selection.length != 1)
				return;

			int row = selection[0];
			SourceEntry elem = (SourceEntry) this.panel.table.getModel().getValueAt(row, 1);
			Object entry = elem.source;
			// Only File sources open here; a VfsUri entry in the selected row is ignored by this
			// button.
			if (entry instanceof File) {
				DialogHost.showFile((File) entry, Messages.getInstance().getMainFrame().getDockingArea());
			}
		}
		else if (command.equals(this.panel.buttonShowURL_I18N.getActionCommand())) {
			int[] selection = this.panel.table.getSelectedRows();

			if (selection == null || selection.length != 1)
				return;

			int row = selection[0];
			SourceEntry elem = (SourceEntry) this.panel.table.getModel().getValueAt(row, 1);
			Object entry = elem.source;
			// The mirror case: only VfsUri sources open, and File entries are ignored.
			if (entry instanceof VfsUri)
				UrlViewer.showUrl((VfsUri) entry, Messages.getInstance().getMainFrame().getDockingArea());
		}
		// else assume canceling the dialog
		else {
			this.panel.parent.updateControls();
		}
	}
}
