package com.lf.commons.pgp2;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.choice.FilePage;
import com.lf.commons.keyui.ExportPage;
import com.lf.commons.keyui.KeyPairListPanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Wizard for key export.
 * 
 */
public class KeyExportWizard extends Wizard {
	/** First page. */
	protected KeyPairListPanel keysPage = null;

	/** Second page. */
	protected ExportPage exportPage = null;

	/** Third page. */
	protected FilePage filePage = null;

	// Manager
	protected boolean exportAll = true;
	protected KeyPairInformation[] keys = null;
	protected KeyPairInformation[] exportKeys = null;

	/**
	 * Controlled construction is allowed at design time only.
	 *
	 * @throws java.lang.InstantiationException
	 */
	public KeyExportWizard() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The one and only public constructor.
	 *
	 * @param aParent
	 */
	public KeyExportWizard(Frame aParent) {
		super(aParent);

		// Window title
		super.setTitle(Messages.getString(KeyExportWizard.class, "TITLE"));

		// Construct first page: keys
		keysPage = new KeyPairListPanel();
		setExportAll(true);

		// Construct second page: export options
		exportPage = new ExportPage();
		setExportAll(true);

		// Construct third page: files
		filePage = new FilePage();
		String aTitle = Messages.getString(KeyExportWizard.class, "TITLE_FILE_PAGE");
		String anOverview = Messages.getString(KeyExportWizard.class, "OVERVIEW_FILE_PAGE");
		filePage.setTitle(aTitle);
		filePage.setOverviewText(anOverview);
		filePage.setDirectory(new File(System.getProperty("user.home")));
		filePage.setSelectionMode(JFileChooser.FILES_ONLY);
		filePage.setShowHidden(true);
		filePage.setFileSystemEnabled(false);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * @return <code>null</code> if the wizard was canceled
	 */
	public Settings getSettings() {
		if (super.getResult() != 1) {
			return null;
		}
		Settings cfg = new Settings();

		// Copy keysPage selection
		if (exportKeys == null) {
			ConfigUtils.writeSettings(keysPage.getSelection(), cfg, "pageKeys.");
		}

		// Copy exportPage selection
		ConfigUtils.writeSettings(exportPage.getSelection(), cfg, "pageExport.");

		// Copy filePage selections
		ConfigUtils.writeSettings(filePage.getSelection(), cfg, "pageFileSystem.");
		return cfg;
	}

	@Override
	public void restoreState(String aNamespace, Settings aConfig) {
		super.restoreState(aNamespace, aConfig);

		// Forward to pages
		keysPage.restoreState(aNamespace + ".keys", aConfig);
		exportPage.restoreState(aNamespace + ".export", aConfig);
		filePage.restoreState(aNamespace, aConfig);
	}

	@Override
	public void saveState(String aNamespace, Settings aConfig) {
		super.saveState(aNamespace, aConfig);

		// Forward to pages
		keysPage.saveState(aNamespace + ".keys", aConfig);
		exportPage.saveState(aNamespace + ".export", aConfig);
		filePage.saveState(aNamespace, aConfig);
	}

	@Override
	public void beforeAction(ConfigEvent anEvent, String aNamespace) {
		// not implemented
	}

	@Override
	public void afterAction(ConfigEvent anEvent, String aNamespace) {
		// not implemented
	}

	/**
	 * @return first page
	 */
	public KeyPairListPanel getKeysPage() {
		return keysPage;
	}

	/**
	 * @return second page
	 */
	public ExportPage getExportPage() {
		return exportPage;
	}

	/**
	 * @return third page
	 */
	public FilePage getFilePage() {
		return filePage;
	}

	/* *****************************************************************************
	 * Manager
	 ***************************************************************************** */

	/**
	 * Set the keys for which export is offered at all
	 */
	public void setKeys(KeyPairInformation[] aKeys) {
		if (aKeys == null) {
			throw new NullPointerException();
		}
		if (aKeys.length == 0) {
			throw new IllegalArgumentException("Given PGP keys are invalid");
		}
		keys = aKeys;
	}

	/**
	 * Explicitly set the keys to export. This method performs basic validation and
	 * fails fast; when a valid set of keys is available, the keys page is skipped.
	 */
	public void setExportKeys(KeyPairInformation[] aKeys) {
		if (aKeys == null) {
			throw new NullPointerException();
		}
		if (aKeys.length == 0) {
			throw new IllegalArgumentException("Given export keys are invalid");
		}
		exportKeys = aKeys;
	}

	/**
	 * Set whether the keys page allows selecting multiple keys.
	 */
	public void setExportAll(boolean aFlag) {
		exportAll = aFlag;
	}

	/**
	 * Add an allowed file format for export.
	 */
	public void setFileFilter(FileExtensionFilter filter) {
		filePage.addFilter(filter);
	}

	/**
	 * Reset internal state.
	 */
	public void reset() {
		exportKeys = null;
		keys = null;
		exportAll = true;
		keysPage.clearSelection();
		exportPage.reset();
	}

	/**
	 * Setup the wizard page flow. The keys page is skipped when the export keys
	 * were set in advance.
	 */
	public void layoutPages() {
		WizardPage startPage = null;
		String aTitle = null;

		// First page (only if necessary)
		keysPage.setMultiSelect(exportAll);
		if (exportKeys == null) {
			startPage = keysPage;

			keysPage.clearSelection();
			if (keys != null) {
				aTitle = Messages.getString(KeyExportWizard.class, "KEYSET_NAME_ALL");
				keysPage.populate(aTitle, aTitle, null, keys);
			}
		}

		// Second page
		if (startPage == null) {
			startPage = exportPage;
		} else {
			keysPage.setParent(exportPage);
		}

		// Third and final page
		filePage.setListener(wizard);
		exportPage.setParent(filePage);

		// Done
		super.setFirstPage(startPage);
	}
}
