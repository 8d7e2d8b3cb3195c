package com.lf.commons.dialog;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;
import com.lf.commons.pgp.KeyStoreProvider;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.pgp2.KeyExportWizard;
import com.lf.commons.pgp2.KeyPassphrasePage;
import com.lf.commons.pgp2.KeyRingImportPage;
import com.lf.commons.choice.FilePage;
import com.lf.commons.keyui.ExportPage;
import com.lf.commons.keyui.KeyPairListPanel;
import com.lf.commons.pgp2.keyui.PassphrasePanel;
import com.lf.commons.keyui.UserIdentityPanel;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.IconCache;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Convenience components to fill menus with actions for PGP key handling.
 */
public class PgpKeyMenu implements ActionListener, PgpKeyActions
{

	/** Key store dialog that is shown from this menu, or null. */
	protected PgpKeyDialog keyDialog = null;

	/** Key store provider. */
	protected KeyStoreProvider keyStoreProvider = null;

	/** Other components that supply events to the user. */
	protected CaptureSource host = null;

	/** Items that have functional concepts beyond a JMenuItem */
	protected JMenuItem newItem = null, importItem = null, exportItem = null, jcePolicyItem = null, manageItem = null;

	/** Command to invoke when the user wants to remedy the JCE Policy. */
	protected Runnable jcePolicyAction = null;

	/** Call this constructor to create an empty instance for JavaBeans. */
	public PgpKeyMenu() throws InstantiationException
	{
		// Only a GUI builder at design time may use this constructor. At runtime it would leave
		// the provider null, and the import and export fallbacks need it.
		if (Beans.isDesignTime() == false) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Construct, using provider's instance of a key store when this menu hosts a key dialog.
	 * 
	 * @param keyStoreProvider provider of key store for construction of key dialog.
	 */
	public PgpKeyMenu(KeyStoreProvider keyStoreProvider)
	{
		// A provider is required because import and export read from it whenever no key dialog is
		// open.
		if (keyStoreProvider == null) {
			throw new NullPointerException();
		}
		this.keyStoreProvider = keyStoreProvider;
	}

	/** Receive events from an interested component. */
	public void setHost(CaptureSource host)
	{
		this.host = host;
	}

	/**
	 * @param command command to run when the user asks to remedy the JCE policy.
	 */
	public void setJcePolicyAction(Runnable command)
	{
		this.jcePolicyAction = command;
	}

	/**
	 * Build sub-menu for key operations.
	 * 
	 * @param menu a menu to which key management items are added.
	 */
	public void addItemsTo(JMenu menu)
	{
		// Crypto availability is checked once, when the items are built. These items are never
		// re-enabled here if it changes later.
		boolean ready = KeyStoreProvider.isCryptoAvailable();

		newItem = new JMenuItem(Messages.getMessage(PgpKeyDialog.class, "MENU_NEW"));
		newItem.setActionCommand("actionPGPNew");
		newItem.addActionListener(this);
		newItem.setSelectedIcon(null);
		newItem.setIcon(null);
		newItem.setEnabled(ready);
		menu.add(newItem);

		importItem = new JMenuItem(Messages.getMessage(PgpKeyDialog.class, "MENU_IMPORT"));
		importItem.setActionCommand("actionPGPImport");
		importItem.addActionListener(this);
		importItem.setEnabled(ready);
		menu.add(importItem);

		exportItem = new JMenuItem(Messages.getMessage(PgpKeyDialog.class, "MENU_EXPORT"));
		exportItem.setActionCommand("actionPGPExport");
		exportItem.addActionListener(this);
		exportItem.setEnabled(ready);
		menu.add(exportItem);

		menu.addSeparator();

		jcePolicyItem = new JMenuItem(Messages.getMessage(PgpKeyDialog.class, "MENU_JCE_POLICY"));
		jcePolicyItem.setActionCommand("actionPGPJCEPolicy");
		jcePolicyItem.addActionListener(this);
		// The item is enabled only if setJcePolicyAction ran before this method. Setting the
		// action afterwards does not enable it.
		jcePolicyItem.setEnabled(jcePolicyAction != null);
		menu.add(jcePolicyItem);

		manageItem = new JMenuItem(Messages.getMessage(PgpKeyDialog.class, "MENU_MANAGE"));
		manageItem.setIcon(new ImageIcon(PgpKeyDialog.class.getResource("/com/lf/commons/resource/key1_16.png")));
		manageItem.setActionCommand("actionPGPManage");
		manageItem.setEnabled(ready);
		manageItem.addActionListener(this);
		menu.add(manageItem);
	}

	//
	// Access and customize items on the menu
	//

	/** @return the menu item that starts the new key generation wizard */
	public JMenuItem getNewItem()
	{
		return newItem;
	}

	/** @return the menu item that starts the key import wizard */
	public JMenuItem getImportItem()
	{
		return importItem;
	}

	/** @return the menu item that starts the key export wizard */
	public JMenuItem getExportItem()
	{
		return exportItem;
	}

	/** @return the menu item that opens a key management dialog */
	public JMenuItem getManageItem()
	{
		return manageItem;
	}

	@Override
	public JMenuItem getNewKeyAction()
	{
		return newItem;
	}

	@Override
	public JMenuItem getImportAction()
	{
		return importItem;
	}

	@Override
	public JMenuItem getExportAction()
	{
		return exportItem;
	}

	@Override
	public JMenuItem getManageAction()
	{
		return manageItem;
	}

	@Override
	public void createNewKey()
	{
		runGenerateWizard();
	}

	@Override
	public void importKeys()
	{
		runImportWizard();
	}

	@Override
	public void exportKeys()
	{
		runExportWizard();
	}

	@Override
	public void manageKeys()
	{
		showKeyDialog();
	}

	//
	// Actions involving keys
	//

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Actions are queued on the event dispatch thread instead of run inline, so the menu
		// finishes handling its own event before any dialog or wizard opens.
		SwingUtilities.invokeLater(new PgpMenuAction(this, event));
	}

	/** Open a key dialog. Do this in the thread that owns UX components. */
	public void showKeyDialog()
	{
		final String NAME = "Commons_PGPKeyDialog";

		// The field is set only from here until the dialog returns. While it is set, the wizards,
		// deletion and status messages work on the dialog's key store, table and event handler
		// instead of the provider and the host.
		if (keyDialog == null) {
			//
			// Determine whether or not to use the active window as parent
			//
			Window defaultWindow = null;
			if (host != null) {
				defaultWindow = DialogUtils.getActiveWindow(host);
			}

			if (defaultWindow instanceof Frame) {
				keyDialog = new PgpKeyDialog((Frame) defaultWindow, this);
			} else if (defaultWindow instanceof Dialog) {
				keyDialog = new PgpKeyDialog((Dialog) defaultWindow, this);
			} else {
				// With no usable parent window, the dialog has no owner and a warning is logged.
				keyDialog = new PgpKeyDialog((Dialog) null, this);
				Messages.log("COMMONS-0006", Level.WARNING);
			}

			// Always set dimensions relative to a parent
			//
			Dimension size = new Dimension(700, 520);
			keyDialog.setSize(size);
			keyDialog.setLocation(DialogUtils.centerPoint(defaultWindow, size.width, size.height));

			// The dialog is registered by name only while it is shown and is unregistered once it
			// returns.
			Messages.register(NAME, keyDialog);

			// Localize a help link.
			//
			String key = Messages.getString("COMMONS_HELP_ID_PGP_KEY_DIALOG");
			keyDialog.setHelpId(key);
			keyDialog.setCloseKey(KeyEvent.VK_ESCAPE);
			Messages.getHelp().enableHelpKey(keyDialog);
		}

		keyDialog.setVisible(true);

		Messages.unregister(NAME);

		// Result 2 is the same code the wizards treat as cancel. Here it produces a note that the
		// keys were left unchanged.
		if (keyDialog.getResult() == 2 && host != null) {
			String text = Messages.getMessage(PgpKeyDialog.class, "PGP_KEYS_UNCHANGED");
			host.getEventHandler().showMessage(text, MessageLabel.INFO_ICON_URL, 5000);
		}

		// Clearing the field makes the next call build a fresh dialog, and makes import, export
		// and status messages fall back to the provider and the host.
		keyDialog = null;
	}

	/** Attempt to delete the selected keys. */
	protected void deleteSelectedKeys()
	{
		Object[][] data = null;
		boolean good = true;
		try {
			// Read data from the key table.
			//
			data = keyDialog.keyTable.getRows();
			if (data.length == 0) {
				return;
			}

			// Delete all of the identified key pairs.
			//
			for (int i = 0; i < data.length; ++i) {
				// Column 0 of each table row holds the key ID as a hex string.
				long keyid = PgpTools.parseHexKeyId((String) data[i][0]);
				keyDialog.keyStore.deleteKeyPair(keyid);
			}
		} catch (Exception e) {
			// One failing key stops the loop. Keys deleted before it stay deleted, but the user
			// only sees the error message.
			e.printStackTrace();
			good = false;
		}

		// Show a message
		EventHandler status = getStatusPanel();

		if (good) {
			if (status != null) {
				if (keyDialog != null) {
					keyDialog.refresh(keyDialog.keyStore, keyDialog.passphrases);
				}
				// The count is the number of selected rows. For example, 3 rows replaces
				// "(%count%)" with "3".
				String text = Messages.formatMessage(PgpKeyDialog.class, "SUCCESS_DELETE", new String[] { "(%count%)" }, new String[] { String.valueOf(data.length) });
				status.showMessage(text, MessageLabel.INFO_ICON_URL, 5000);
			}
		} else {
			if (status != null) {
				status.showMessage(Messages.getMessage(PgpKeyDialog.class, "ERROR_DELETE"), MessageLabel.WARNING_ICON_URL, 15000);
			}
		}
		return;
	}

	/** Run the key generation wizard. */
	public void runGenerateWizard()
	{
		// The wizards need a frame from the host. Without a host or a frame they return silently.
		if (host == null) {
			return;
		}
		Frame parentFrame = DialogUtils.getFrameOf(host);
		if (parentFrame == null) {
			return;
		}

		String NAME = "Commons_PGPGenKeyWizard";
		KeyPassphrasePage wizard = new KeyPassphrasePage(parentFrame);
		UserIdentityPanel namePage = wizard.getKeyPage();
		PassphrasePanel optionsPage = wizard.getPassphrasePage();

		wizard.setHelpId(Messages.getString("COMMONS_HELP_ID_PGP_GENKEY_WIZARD"));

		Dimension size = new Dimension(800, 510);
		wizard.setSize(size);
		wizard.setLocation(DialogUtils.centerPoint(parentFrame, size.width, size.height));
		wizard.setLabelWidth(170);

		Messages.register(NAME, wizard);

		wizard.setIconImage(((ImageIcon) IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());
		wizard.setCloseKey(KeyEvent.VK_ESCAPE);
		wizard.setGap(10);
		Messages.getHelp().enableHelpKey(wizard);

		wizard.setVisible(true);

		Messages.unregister(NAME);

		// Result 2 means the wizard was cancelled, so no key is generated.
		if (wizard.getResult() == 2) {
			return;
		}

		Settings nameSettings = namePage.getSelection();
		Settings passSettings = optionsPage.getSelection();

		EventHandler status = getStatusPanel();
		// Generation runs as a background task, so the event dispatch thread is not blocked while
		// the key is made.
		BackgroundTask t = new KeyGenerateTask(this, 1, status, nameSettings, passSettings, optionsPage);
		t.execute();
		return;
	}

	/** Port control to the import wizard. */
	public void runImportWizard()
	{
		if (host == null) {
			return;
		}
		Frame parentFrame = DialogUtils.getFrameOf(host);
		if (parentFrame == null) {
			return;
		}

		String NAME = "Commons_PGPImportWizard";
		KeyRingImportPage wizard = new KeyRingImportPage(parentFrame);
		wizard.refreshKeys();

		wizard.setHelpId(Messages.getString("COMMONS_HELP_ID_PGP_IMPORT_WIZARD"));

		Dimension size = new Dimension(800, 510);
		wizard.setSize(size);
		wizard.setLocation(DialogUtils.centerPoint(parentFrame, size.width, size.height));
		wizard.setLabelWidth(170);

		Messages.register(NAME, wizard);

		wizard.setIconImage(((ImageIcon) IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());

		try {
			String description = Messages.getMessage(PgpKeyDialog.class, "KEYRING_SUFFIX");

			// The filter is registered under a shared name. If building it fails, the wizard still
			// runs, just without a file filter.
			FileExtensionFilter filter = (FileExtensionFilter) Messages.register("FilterPGPKeyring", new FileExtensionFilter(new String[] { "asc", "txt", "pgp", "gpg" }, description, true, "asc"));

			wizard.setFilter(filter);
			wizard.getFilePage().setFilter(filter); // Add filter to file choice page.
		} catch (Exception e) {
		}

		wizard.setCloseKey(KeyEvent.VK_ESCAPE);
		wizard.setGap(10);
		Messages.getHelp().enableHelpKey(wizard);

		wizard.setVisible(true);

		Messages.unregister(NAME);

		if (wizard.getResult() == 2) {
			return;
		}

		// Read settings from the wizard
		//
		KeyPairInformation[] keys = wizard.getKeysPage().getSelectedKeys();
		KeyStore importedKeys = wizard.getKeyStore();
		// The target is the open dialog's store if there is one, otherwise the provider's store.
		KeyStore targetKeys = (keyDialog != null) ? keyDialog.keyStore : keyStoreProvider.getKeyStore();

		// Perform the import
		//
		int winners = 0;
		for (KeyPairInformation keyPair : keys) {
			try {
				// Copy each selected key ring from the imported store into the target store.
				String[] prettyEntry = new String[] { PgpTools.toHexKeyId(keyPair.getKeyID()) };
				// Each selected key ring is exported from the imported store and imported again on
				// its own. A ring that fails is skipped and does not stop the others. Skipped
				// rings show up only as a shortfall in the totals.
				byte[] rawEntry = KeyStoreProvider.exportKeyRings(importedKeys, prettyEntry, false, true, true);
				winners += targetKeys.importKeyRing(new ByteArrayInputStream(rawEntry)).length;
			} catch (Exception ignored) {
			}
		}

		// Complete with a message of some sort.
		EventHandler status = getStatusPanel();
		if (status != null) {
			String text = Messages.formatMessage(PgpKeyDialog.class, "IMPORT_TOTALS", new String[] { "(%winners%)" }, new String[] { String.valueOf(winners) });
			// Losers are the selected keys minus the rings imported. For example, 5 selected and 3
			// imported gives "3" and "2", shown as a warning for 15 seconds.
			if (winners < keys.length) {
				text = text + ", " + Messages.formatMessage(PgpKeyDialog.class, "IMPORT_LOSERS", new String[] { "(%losers%)" }, new String[] { String.valueOf(keys.length - winners) });
				status.showMessage(text, MessageLabel.WARNING_ICON_URL, 15000);
			} else {
				status.showMessage(text, MessageLabel.INFO_ICON_URL, 5000);
			}
		}

		// Merge updates into the displayed table, if any.
		//
		if (keyDialog != null) {
			// With a dialog open, only its table is refreshed. Otherwise the updated store is
			// handed back to the provider.
			keyDialog.refresh(targetKeys, keyDialog.passphrases);
		} else {
			keyStoreProvider.setKeyStore(targetKeys);
		}
	}

	/** Launch the export wizard. */
	public void runExportWizard()
	{
		if (host == null) {
			return;
		}
		Frame parentFrame = DialogUtils.getFrameOf(host);
		if (parentFrame == null) {
			return;
		}

		String NAME = "Commons_PGPExportWizard";
		KeyExportWizard wizard = new KeyExportWizard(parentFrame);
		KeyPairListPanel keysPage = wizard.getKeysPage();
		ExportPage settingsPage = wizard.getExportPage();
		FilePage filePage = wizard.getFilePage();
		KeyPairInformation[] keySelection = null;

		// Use the keys selected in an open key dialog.
		//
		if (keyDialog != null) {
			keySelection = getSelectedKeyPairs();

			// Only hand over a selection if at least one key pair was chosen.
			//
			if (keySelection.length >= 1) {
				// Keys selected in the open dialog are handed over directly instead of offering
				// the whole store.
				wizard.setExportKeys(keySelection);
			} else {
				// An empty table selection is turned back into null, so the full key list is
				// offered below.
				keySelection = null;
			}
		}

		// Offer the full list of keys when no key dialog supplies a selection.
		//
		if (keySelection == null) {
			KeyStore keyStore = (keyDialog != null) ? keyDialog.keyStore : keyStoreProvider.getKeyStore();
			wizard.setKeys(keyStore.getKeys());
		}

		wizard.layoutPages();
		wizard.setHelpId(Messages.getString("COMMONS_HELP_ID_PGP_EXPORT_WIZARD"));

		Dimension size = new Dimension(800, 510);
		wizard.setSize(size);
		wizard.setLocation(DialogUtils.centerPoint(parentFrame, size.width, size.height));
		wizard.setLabelWidth(170);

		Messages.register(NAME, wizard);

		wizard.setIconImage(((ImageIcon) IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());

		try {
			String description = Messages.getMessage(PgpKeyDialog.class, "KEYRING_SUFFIX");
			FileExtensionFilter filter = (FileExtensionFilter) Messages.register("FilterPGPKeyring", new FileExtensionFilter(new String[] { "asc", "txt", "pgp", "gpg" }, description, true, "asc"));

			wizard.setFileFilter(filter);
			wizard.getFilePage().setFilter(filter); // Add filter to file choice page.
		} catch (Exception ignored) {
		}

		wizard.setCloseKey(KeyEvent.VK_ESCAPE);
		wizard.setGap(10);
		Messages.getHelp().enableHelpKey(wizard);

		wizard.setVisible(true);

		Messages.unregister(NAME);

		if (wizard.getResult() == 2) {
			return;
		}

		// Get options settings from wizard.
		//
		KeyPairInformation[] list = (keySelection != null) ? keySelection : keysPage.getSelectedKeys();
		boolean armor = settingsPage.isArmored();
		boolean compress = settingsPage.isCompressed();
		boolean secret = settingsPage.isIncludeSecret();
		File file = filePage.getSelectedFile();

		// Only an existing regular file leads to the overwrite question.
		if (file != null && file.isFile() && file.exists()) {
			int answer = confirmOverwrite(wizard, file);
			switch (answer) {
			case 1:
			case 2:
				file = null;
			default:
			}
		}

		// Cancel if no file selection possible
		//
		if (file == null) {
			return;
		}

		// Transfer key list
		//
		String[] names = new String[list.length];
		for (int i = 0; i < names.length; ++i) {
			names[i] = PgpTools.toHexKeyId(list[i].getKeyID());
		}

		// Write selected keys to storage
		//
		EventHandler status = getStatusPanel();
		int count = list.length;

		try {
			byte[] result = keyStoreProvider.exportKeys(names, secret, compress, armor);
			// A null result means there was nothing to write. A warning is shown and no file is
			// created.
			if (result == null) {
				if (status != null) {
					status.showMessage(Messages.getMessage(PgpKeyDialog.class, "EXPORT_NO_DATA"), MessageLabel.WARNING_ICON_URL, 15000);
				}
				return;
			}
			FileUtils.writeFile(file.toString(), result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure reports the whole list as not exported. For example, 4 keys and an
			// exception give 0 exported and 4 losers.
			count = 0;
		}

		// Complete with a message of some sort.
		//
		if (status != null) {
			String text = Messages.formatMessage(PgpKeyDialog.class, "EXPORT_TOTALS", new String[] { "(%winners%)", "(%file%)" }, new String[] { String.valueOf(count), FileUtils.toDisplayPath(file.getAbsolutePath()) });
			if (count < list.length) {
				text = text + ", " + Messages.formatMessage(PgpKeyDialog.class, "EXPORT_LOSERS", new String[] { "(%losers%)", "(%file%)" }, new String[] { String.valueOf(list.length - count), FileUtils.toDisplayPath(file.getAbsolutePath()) });
				status.showMessage(text, MessageLabel.WARNING_ICON_URL, 15000);
			} else {
				status.showMessage(text, MessageLabel.INFO_ICON_URL, 5000);
			}
		}
	}

	/** Allow modification of a key pair's passphrase. */
	protected void changePassphrase()
	{
		if (host == null) {
			return;
		}

		Frame parentFrame = DialogUtils.getFrameOf(host);
		if (parentFrame == null) {
			return;
		}

		String NAME = "Commons_PGPChangePassphraseDialog";
		// Without a passphrase store there is nothing to edit, so the method returns quietly.
		if (keyDialog.passphrases == null) {
			return;
		}

		try {
			Object[][] rows = keyDialog.keyTable.getRows();
			// A passphrase can only be changed with exactly one row selected.
			if (rows.length != 1) {
				return;
			}
			String title = Messages.getMessage(PgpKeyDialog.class, "PASSWORD_TITLE");
			PasswordDialog dialog = PasswordDialog.create(parentFrame, Messages.getMessage(PgpKeyDialog.class, "PASSWORD_SUBTITLE"), Messages.getMessage(PgpKeyDialog.class, "PASSWORD_HINT"));

			dialog.setTitle(title);
			dialog.setFieldLabel(Messages.getMessage(PgpKeyDialog.class, "PASSWORD_PASSPHRASE"));
			dialog.setIconImage(((ImageIcon) IconCache.getInstance().request(PgpKeyDialog.keyIconUrl.toString())).getImage());

			dialog.setHelpId(Messages.getString("COMMONS_HELP_ID_PASSWORD_DIALOG_CHANGE_PASSPHRASE"));
			dialog.layoutFields();
			dialog.addButtons();
			dialog.setCloseKey(KeyEvent.VK_ESCAPE);
			Messages.getHelp().enableHelpKey(dialog);
			dialog.setInteractive(true);
			//
			// Provide selection from top of list along with the stored passphrase.
			//
			String keyId = String.valueOf(rows[0][0]);
			String defaultValue = keyDialog.passphrases.getPassphrase(keyId);

			dialog.getPasswordField().setText(defaultValue);
			// The text is preselected only when a stored passphrase exists, so typing replaces it.
			if (defaultValue != null && defaultValue.isEmpty() == false) {
				dialog.selectAll();
			}
			ComponentUtils.installEditSupport((JTextComponent) dialog.getPasswordField());
			//
			// Open the dialog
			//
			Messages.register(NAME, dialog);

			int result = dialog.getResult();

			Messages.unregister(NAME);

			String passphrase = dialog.getPassphrase();
			// Only result 1 commits. An empty passphrase removes the stored entry instead of
			// storing an empty string.
			if (result != 1) {
				return;
			} else if (passphrase == null || passphrase.length() < 1) {
				keyDialog.passphrases.removePassphrase(keyId);
			} else {
				keyDialog.passphrases.addPassphrase(keyId, passphrase);
			}

			keyDialog.refresh(keyDialog.keyStore, keyDialog.passphrases);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return current status component from host or key dialog */
	protected EventHandler getStatusPanel()
	{
		EventHandler status = null;
		// The open dialog's event handler takes priority, so messages appear where the user is
		// working.
		if (keyDialog != null) {
			status = keyDialog.eventHandler;
		} else if (host != null) {
			status = host.getEventHandler();
		}
		return status;
	}

	/**
	 * @return the current list of key pairs selected in the key dialog.
	 */
	protected KeyPairInformation[] getSelectedKeyPairs()
	{
		KeyPairInformation[] list = null;
		try {
			Object[][] data = keyDialog.keyTable.getRows();
			// An empty array is returned instead of null, so callers can test the length directly.
			if (data.length == 0) {
				return new KeyPairInformation[0];
			}

			// Key pair information is held in column 10 of each row.
			//
			list = new KeyPairInformation[data.length];
			for (int i = 0; i < list.length; ++i) {
				// Column 10 of each table row holds the KeyPairInformation itself, not a display
				// value.
				list[i] = (KeyPairInformation) data[i][10];
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new KeyPairInformation[0];
		}
		return list;
	}

	//
	// Support Methods
	//

	/** @return the result of asking the user to commit to overwriting a file on disk. */
	private int confirmOverwrite(Component context, File file)
	{
		// Ask whether an existing file may be overwritten.
		//
		ChoiceDialog dialog = ChoiceDialog.create(context, ChoiceDialog.questionIconUrl.toString(), Messages.getMessage(ChoiceDialog.class, "OVERWRITING"));

		dialog.setHelpId(Messages.getString("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE"));
		// quoteReplacement keeps backslashes and dollar signs in the path literal in the
		// replacement text.
		dialog.setMessage(Messages.getMessage(ChoiceDialog.class, "ASK_OVERWRITING").replaceAll("(%file%)", Matcher.quoteReplacement(FileUtils.toDisplayPath(file.getAbsolutePath()))));
		dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
		Messages.getHelp().enableHelpKey(dialog);
		dialog.setSize(new Dimension(550, 220));
		dialog.addButton(Messages.getMessage(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		dialog.addButton(Messages.getMessage(ChoiceDialog.class, "BUTTON_KEEP"));
		dialog.setDefaultButton(2);
		dialog.setDefaultButton(1);

		String NAME = "Commons_CopierFileOverwrite";
		Messages.register(NAME, dialog);
		int answer = dialog.getResult();
		Messages.unregister(NAME);
		return answer;
	}
}
