/*
 * Carries out one toolbar action of the key panel, chosen by matching the event's action command
 * against each button's command. Key creation, import, export and management go to the main
 * frame's PGP handler. The URL buttons edit or delete entries in the owner's key-id-to-URL map,
 * then refresh the table, column widths and button states.
 */
package com.lf.digester.generator;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.dialog.PgpKeyActions;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.digester.core.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;

class ToolbarActionTask implements Runnable {
    final ActionEvent e;
    final PgpKeyPanel owner;

    ToolbarActionTask(PgpKeyPanel owner, ActionEvent e) {
	this.owner = owner;
	this.e = e;
    }

    public void run() {
	// Without a main frame the handler is null and the four key actions do nothing.
	PgpKeyActions pgpModule = (Messages.getInstance().getMainFrame() != null) ? Messages.getInstance().getMainFrame().getPgpHandler() : null;
	String cmd = e.getActionCommand();
	if (cmd.equals(owner.toggleButtonAdjust_I18N.getActionCommand())) {
	    // Columns are packed only when the toggle is switched on; switching it off leaves the
	    // widths as they are.
	    if (owner.toggleButtonAdjust_I18N.isSelected())
		ComponentCollector.packColumns(owner.keyTable, 5);
	} else if (cmd.equals(owner.buttonAdd_I18N.getActionCommand())) {
	    if (pgpModule != null)
		pgpModule.createNewKey();
	} else if (cmd.equals(owner.buttonImport_I18N.getActionCommand())) {
	    if (pgpModule != null)
		pgpModule.importKeys();
	} else if (cmd.equals(owner.buttonExport_I18N.getActionCommand())) {
	    if (pgpModule != null)
		pgpModule.exportKeys();
	} else if (cmd.equals(owner.buttonManage_I18N.getActionCommand())) {
	    if (pgpModule != null)
		pgpModule.manageKeys();
	} else if (cmd.equals(owner.buttonURLEdit_I18N.getActionCommand())) {
	    KeyPairInformation[] keyPairs = owner.getSelectedKeyPairs();
	    // Editing needs exactly one selected key; zero or several selected keys return silently.
	    if (keyPairs.length != 1)
		return;
	    String keyId = PgpSignatureReader.formatKeyId(keyPairs[0]
		    .getKeyID());
	    String url = (String) owner.urlsByKeyId.get(keyId);
	    String askLabel = Messages.getString(PgpKeyPanel.class, "ASK_URL_EDIT"); //$NON-NLS-1$
	    String hint = Messages.getString(PgpKeyPanel.class, "HINT_URL_EDIT"); //$NON-NLS-1$
	    InputDialog dialog = InputDialog.create(
		    owner, owner.buttonURLEdit_I18N.getIcon(), askLabel, hint);
	    dialog.setEditable(true);
	    dialog.setHelpId(Messages
		    .getHelpId("DIGESTER_HELP_ID_GENERATE_URL_EDIT")); //$NON-NLS-1$
	    dialog.setText(url, true);
	    // 27 is the key code of Escape.
	    dialog.setEscapeKey(27);
	    Messages.getInstance().prepareDialog((JDialog) dialog);
	    dialog.setSize(new Dimension(440, 220));
	    String dialogName = "GenerateURLEditDialog"; //$NON-NLS-1$
	    Messages.registerDialog(dialogName, dialog);
	    // The dialog is registered under a fixed name only while it is open.
	    int value = dialog.showDialog();
	    Messages.unregisterDialog(dialogName);
	    // Results 2 and -1 end the action with the map unchanged.
	    if (value == 2
		    || value == -1)
		return;
	    String newUrl = dialog.getText();
	    if (newUrl.equals(url))
		return;
	    // A blank entry removes the key's URL instead of storing whitespace; an unchanged entry
	    // has already returned above without any refresh.
	    if (newUrl.trim().isEmpty())
		owner.urlsByKeyId.remove(keyId);
	    else
		owner.urlsByKeyId.put(keyId, newUrl);
	    ((AbstractTableModel) owner.keyTable.getModel()).fireTableDataChanged();
	    owner.keyTable.invalidate();
	    owner.keyTable.repaint();
	    if (owner.toggleButtonAdjust_I18N.isSelected())
		ComponentCollector.packColumns(owner.keyTable, 5);
	    owner.updateButtonStates();
	} else if (cmd.equals(owner.buttonURLDelete_I18N.getActionCommand())) {
	    KeyPairInformation[] keyPairs = owner.getSelectedKeyPairs();
	    KeyPairInformation[] pairs = keyPairs;
	    int pairCount = pairs.length;
	    // Removes the URL of every selected key; keys without one are unaffected, and an empty
	    // selection only triggers the refresh below.
	    for (int index = 0; index < pairCount; index++) {
		KeyPairInformation keyPair = pairs[index];
		String keyId = PgpSignatureReader.formatKeyId(keyPair
			.getKeyID());
		owner.urlsByKeyId.remove(keyId);
	    }

	    ((AbstractTableModel) owner.keyTable.getModel()).fireTableDataChanged();
	    owner.keyTable.invalidate();
	    owner.keyTable.repaint();
	    if (owner.toggleButtonAdjust_I18N.isSelected())
		ComponentCollector.packColumns(owner.keyTable, 5);
	    owner.updateButtonStates();
	}
    }
}
