package com.lf.commons.pgp2;

import com.didisoft.pgp.KeyStore;
import com.lf.commons.choice.FilePage;
import com.lf.commons.core.Messages;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;
import com.lf.commons.keyui.KeyPairListPanel;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.util.UUID;

/**
 * Frontend for importing keys from OpenPGP keyring files. The wizard dialog
 * consists of a file system navigation panel to select one or more keyring
 * files to open.<br /> 
 * Those keyring files are combined to a KeyStore whose keys are listed
 * for selection.
 */
public class KeyRingImportPage extends Wizard {
	protected FilePage filePage = null;
	protected KeyPairListPanel keysPage = null;
	protected boolean multipleFiles = true;
	protected File[] selectedFiles = null;
	protected boolean showAllKeys = true;
	protected KeyStore keyStore = null;

	/**
	 * Java Bean instantiation constructor
	 * @throws InstantiationException An empty instantiation not allowed.
	 */
	public KeyRingImportPage() throws InstantiationException {
		super();
		// Only bean builders at design time may get an empty instance; any other use throws, since
		// the pages would stay null.
		if (Beans.isDesignTime()) {
			return;
		}
		throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructs a new wizard dialog. 
	 * @param parent The parent of the dialog.
	 */
	public KeyRingImportPage(Frame parent) {
		super(parent);
		super.setTitle(Messages.getString(KeyRingImportPage.class, "TITLE"));
		filePage = new FilePage();
		String title = Messages.getString(KeyRingImportPage.class
				, "TITLE_FILE_PAGE");
		String overview = Messages.getString(KeyRingImportPage.class, "OVERVIEW_FILE_PAGE");
		filePage.setTitle(title);
		filePage.setOverviewText(overview);
		filePage.setRootDirectory(new File(System
				.getProperty("user.home")));
		filePage.setSpacing(0);
		filePage.setShowHidden(false);
		this.setMultipleFiles(true);
		keysPage = new KeyPairListPanel();
		this.setShowAllKeys(true);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Fetches the wizard configuration. 
	 * @return The wizard configuration, or <code>null</code> if there's
	 *         no valid configuration.
	 */
	public Settings toConfiguration() {
		// Only a result of 1 yields settings; any other result returns null.
		if (super.getResult() != 1) {
			return null;
		}
		Settings source = new Settings();
		// Preset files bypass the file page, so its selection is only stored when the user chose
		// the files.
		if (selectedFiles == null) {
			ConfigUtils.writeSettings(filePage.getSelection(), source,
					"pageFileSystem.");
		}
		ConfigUtils.writeSettings(keysPage.getSelection(),source,"pageKeys.");
		return source;
	}

	/**
	 * Picks up settings from the passed settings.
	 * @param prefix The settings prefix.
	 * @param ioc The target to copy from.
	 */
	@Override
	public void restoreState(java.lang.String prefix, Settings ioc) {
		super.restoreState(prefix,ioc);
		filePage.restoreState(prefix, ioc);
		// The keys page gets its own sub-prefix so its entries do not clash with the file page's
		// under the same prefix.
		keysPage.restoreState(prefix + ".keys",ioc);
	}

	/**
	 * Stores settings to the passed settings.
	 * @param prefix The settings prefix.
	 * @param ioc The target to copy to.
	 */
	@Override
	public void saveState(java.lang.String prefix, Settings ioc) {
		super.saveState(prefix,ioc);
		filePage.saveState(prefix, ioc);
		// Must use the same prefixes as restoreState so the saved values are read back.
		keysPage.saveState(prefix + ".keys",ioc);
	}

	/**
	 * Invoked when the wizard page was opened.
	 */
	@Override
	public void beforeAction(ConfigEvent e, String command) {
	}

	/**
	 * Invoked when the wizard page was closed.
	 */
	@Override
	public void afterAction(ConfigEvent e, String command) {
	}

	/**
	 * Gets the file settings page.
	 * @return The file settings page.
	 */
	public FilePage getFilePage() {
		return filePage;
	}

	/**
	 * Gets the keypair settings page. 
	 * @return The keypair settings page.
	 */
	public KeyPairListPanel getKeysPage() {
		return keysPage;
	}

	/**
	 * Sets the import file(s) mode. Multiple file selection is possible by
	 * default. 
	 * @param multipleFiles <code>true</code> to allow multiple files,
	 *                      otherwise <code>false</code>.
	 */
	public void setMultipleFiles(boolean multipleFiles) {
		this.multipleFiles = multipleFiles;
		filePage.setMultipleFiles(this.multipleFiles);
		filePage.setListener(wizard);
	}

	/**
	 * Sets the set of selected input files. 
	 * @param files The set of input files, or <code>null</code> to let the
	 *              user choose them.
	 */
	public void setSelectedFiles(File[] files) {
		// Null lets the user pick; a non-null array must be non-empty and hold only existing,
		// readable regular files, or the field is left unchanged.
		if (files != null) {
			for (File f:files) {
				if (!(f.isFile() && f.exists() && f.canRead())) {
					throw new IllegalArgumentException("Given target files are invalid");
				}
			}
			if (files.length == 0) {
				throw new IllegalArgumentException("Given target files are invalid");
			}
		}
		this.selectedFiles = files;
	}

	/**
	 * Sets if to show all keys. By default, all keys are shown.
	 * @param showAllKeys <code>true</code> to show all keys from the
	 *                    key store, otherwise <code>false</code>.
	 */
	public void setShowAllKeys(boolean showAllKeys) {
		this.showAllKeys = showAllKeys;
	}

	/**
	 * Adds a filefilter for the keyring files. This method allows to add a
	 * {@link FileExtensionFilter FileExtensionFilter} object to restrict the
	 * selection of possible keyring files.
	 * @param filter The desired file extension filter. 
	 */
	public void setFilter(FileExtensionFilter filter) {
		filePage.setFilter(filter);
	}

	/**
	 * Resets the wizard to it's default state.
	 */
	public void reset() {
		// The file page's own multiple-files flag is only brought back in line on the next
		// refreshKeys.
		multipleFiles = true;
		selectedFiles = null;
		showAllKeys = true;
		keysPage.clearSelection();
	}

	/**
	 * Adds the wizard pages: a file selection panel followed by the key
	 * list, or only the key list filled from the preset input files,
	 * depending on the import settings.
	 */
	public void refreshKeys() {
		WizardPage output = null;
		WizardPage youtput = null;
		String keysetName = Messages.getString(KeyRingImportPage.class
				, "KEYSET_NAME_ALL");
		// Without preset files the file page comes first and the listener fills the keys page once
		// files are chosen; otherwise the keys page starts the wizard, filled right away.
		if (selectedFiles == null) {
			filePage.setMultipleFiles(multipleFiles);
			filePage.setListener(wizard);
			output = filePage;
			youtput = filePage;
			// Register the keys page with a listener that populates it from the chosen files
			KeysImportListener list = new KeysImportListener(this,keysetName);
			super.addPage(keysPage,list);
		}
		keysPage.setMultiSelect(this.showAllKeys);
		if (output == null) {
			output = keysPage;
			keysPage.clearSelection();
			keyStore = createKeyStore(this.selectedFiles);
			// A null store means no keys were imported, so the list stays cleared.
			if (keyStore != null) {
				keysPage.populate(keysetName, keysetName, null
						, keyStore.getKeys());
				keysPage.setSelectedKeys(keyStore.getKeys());
			}
		}
		if (youtput != null) {
			youtput.setParent(keysPage);
		}
		super.setFirstPage(output);
	}

	final KeyStore createKeyStore(File[] input) {
		KeyStore tempStore 		= null;
		File tempFile			= null;
		try {
			
			// The store lives in a temp file with a random password; autosave and backup are
			// switched off so imports do not save or back up that file.
			tempFile = FileUtils.createTempFile(new File(com.lf.commons.util.ArrayUtils.getTempDirectory()),null,".keystore");
			tempStore 	= new KeyStore(
					tempFile.getAbsolutePath()
					, UUID.randomUUID().toString());
			tempStore.setAutoSave(false);
			tempStore.setBackupOnSave(false);
			for (File f:input) {
				// A keyring that fails to import is skipped; the remaining files are still
				// imported.
				try {
					tempStore.importKeyRing(f.getAbsolutePath());
				} 
				catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		catch (Exception ex1) {
			ex1.printStackTrace();
		}
		
		// Failure to create the store, a null input or zero imported keys all give null.
		return 
				tempStore != null && tempStore.getKeys().length >= 1 ? tempStore : null;
	}

	/**
	 * Gets the keystore built from the imported keyring files.
	 * @return The keystore, or <code>null</code> if none was built or
	 *         no keys were imported.
	 */
	public KeyStore getKeyStore() {
		return keyStore;
	}

}
