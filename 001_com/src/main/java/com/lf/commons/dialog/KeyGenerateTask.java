/*
 * Generates a PGP key pair off the UI thread from values collected on settings pages, then reports
 * the outcome. doInBackground locks the key dialog's controls and reads the name, key type, size,
 * expiry date and password. It builds the user id and algorithm preferences and creates the key in
 * the dialog's store if a dialog is open, or else through the owner's store provider. The
 * resulting key is kept in a field that done() reads afterwards to choose between the success and
 * error paths, save the passphrase if asked, refresh the dialog and unlock its controls.
 */
package com.lf.commons.dialog;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Messages;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.pgp2.keyui.PassphrasePanel;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.i.messages.MessageLabel;

import java.text.SimpleDateFormat;
import java.util.Date;

/** GUI wrapping the process of creating a key pair in a thread. */
class KeyGenerateTask extends BackgroundTask
{

	/**
	 * Stays null when generation throws; done() treats null as failure.
	 */
	private KeyPairInformation generatedKey = null;

	final EventHandler status; // May be null
	final Settings namePage, passwordPage;
	final PassphrasePanel optionsPage;
	final PgpKeyMenu owner;

	KeyGenerateTask(PgpKeyMenu owner, int priority, EventHandler status, Settings namePage, Settings passwordPage, PassphrasePanel optionsPage)
	{
		super(priority);
		this.owner = owner;
		this.status = status;
		this.namePage = namePage;
		this.passwordPage = passwordPage;
		this.optionsPage = optionsPage;
	}

	@Override
	public Object doInBackground()
	{
		try {
			// These controls are re-enabled at the end of done() on both success and failure.
			if (owner.keyDialog != null) {
				owner.keyDialog.keyTable.setEnabled(false);
				owner.keyDialog.buttonOK_I18N.setEnabled(false);
			}
			if (status != null) {
				status.getProgressIndicator().getProgressBar().setIndeterminate(true);
				String text = Messages.getMessage(PgpKeyDialog.class, "GENERATING_KEY");
				status.showMessage(text, MessageLabel.GEAR_ICON_URL);
			}

			// Setup parameter arguments
			//
			String realName = (String) namePage.get("textFieldRealName", String.class);
			String comment = (String) namePage.get("textFieldComment", String.class, "");

			String email = (String) namePage.get("textFieldEmail", String.class);

			String keyType = (String) namePage.get("comboBoxKeyType", String.class);
			int numBits = namePage.getInt("comboBoxKeySize");
			String dateString = (String) namePage.get("dateFieldExpireDate", String.class, "");

			// Stays 0 when the date is empty or unparsable, or when it lies in the past.
			long days = 0;
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date setDate = formatter.parse(dateString);
				// Partial days round up, so an expiry 36 hours ahead gives 1.5, which becomes 2
				// days.
				days = (long) Math.ceil((setDate.getTime() - new Date().getTime()) / (1000d * 60 * 60 * 24));
				if (days < 0) {
					days = 0;
				}
			} catch (Exception ignored) {
			}

			String password = (String) passwordPage.get("passwordField", String.class);

			// Build the user id and the algorithm preferences.
			//
			String identity = PgpTools.formatUserId(realName, comment, email);
			String[] hashPrefs = PgpTools.getHashAlgorithms();
			String[] zipPrefs = PgpTools.getCompressionAlgorithms();
			String[] cipherPrefs = PgpTools.getSymmetricAlgorithms();

			// Sometimes the dialog stays open while creating a key.
			// Use the store in the dialog instead of caching store.
			//
			if (owner.keyDialog != null) {
				// Generating into the open dialog's store lets the refresh in done() show the new
				// key.
				generatedKey = owner.keyDialog.keyStore.generateKeyPair(numBits, identity, keyType, password, zipPrefs, hashPrefs, cipherPrefs, days);
			} else {
				generatedKey = owner.keyStoreProvider.generateKeyPair(numBits, identity, keyType, password, zipPrefs, hashPrefs, cipherPrefs, days);
			}

		} catch (Exception e) {
			// The exception is only printed, so generatedKey stays null and done() shows the error
			// message.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void done()
	{
		if (status != null) {
			status.getProgressIndicator().getProgressBar().setIndeterminate(false);
		}

		if (generatedKey != null) {
			if (status != null) {
				String result = Messages.getMessage(PgpKeyDialog.class, "GENERATED_KEY");
				status.showMessage(result, MessageLabel.INFO_ICON_URL, 5000);
			}
			String password = optionsPage.getPassphrase();

			// Store the password if requested AND if available.
			//
			boolean store = passwordPage.getBoolean("checkBoxSave", false) && password != null;
			// The hex key id is the key under which the passphrase is saved.
			String keyId = PgpTools.toHexKeyId(generatedKey.getKeyID());

			// Refresh the display with the new key pair, dialog present
			//
			if (owner.keyDialog != null) {
				if (store) {
					owner.keyDialog.passphrases.addPassphrase(keyId, password);
				}

				// Refreshing with the dialog's own store and passphrase cache shows the new key
				// and any passphrase just added.
				owner.keyDialog.refresh(owner.keyDialog.keyStore, owner.keyDialog.passphrases);
			}

			// Otherwise store the password immediately.
			//
			else if (store) {
				// With no dialog open, the passphrase goes straight to the provider.
				owner.keyStoreProvider.savePassphrase(keyId, password);
			}
		} else {
			if (status != null) {
				String text = Messages.getMessage(PgpKeyDialog.class, "ERROR_GENERATE_KEY");
				status.showMessage(text, MessageLabel.WARNING_ICON_URL, 15000);
			}
		}

		if (owner.keyDialog != null) {
			owner.keyDialog.keyTable.setEnabled(true);
			owner.keyDialog.buttonOK_I18N.setEnabled(true);
		}
	}
}
