/*
 * Whenever the file page reports a changed selection, rebuilds the owning import wizard's key list
 * by importing the chosen files into a new key store. It writes that store to the owner's field,
 * then lists and preselects all its keys; other events are ignored.
 */
package com.lf.commons.pgp2;

import java.io.File;

class KeysImportListener implements WizardListener {
	final String keysetName;
	final KeyRingImportPage owner;
	
	KeysImportListener(KeyRingImportPage p, String title) {
		owner 		= p;
		keysetName 	= title;
	}
	@Override
	public void onOpen(WizardPage source) {}
	@Override
	public void onClose(WizardPage source) {}
	@Override
	public void onCancel(WizardPage source) {}
	@Override
	public void onFilesChanged(WizardPage source) {
		File[] input = this.owner.filePage.getSelectedFiles();
		this.owner.keysPage.clearSelection();
		this.owner.keyStore = owner.createKeyStore(input);
		// createKeyStore returns null when no key was imported, so the list stays cleared and the
		// owner's store stays null.
		if (this.owner.keyStore == null)
			return;
		this.owner.keysPage.populate(keysetName, keysetName, null
				, this.owner.keyStore.getKeys());
		this.owner.keysPage.setSelectedKeys(this.owner.keyStore.getKeys());
	}
	@Override
	public void onFinish(WizardPage source) {}
}
