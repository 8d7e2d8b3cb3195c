/*
 * Builds a two-step import wizard and returns what the user chose. The first page is a selection
 * page that may not be left empty and is bound to the given connection manager. The second page
 * picks a single file, starting in the user's home directory, with xml, zip and pgp filters.
 * getSettings merges both pages' choices into a new Settings object, and the state methods persist
 * only the base wizard and the file page.
 */
package com.lf.commons.pgp2;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;
import com.lf.commons.choice.FilePage;
import com.lf.commons.choice.SelectionPage;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * Wizard to import application data.
 * 
 */
public class ImportWizard extends Wizard {
	/** First page. */
	protected SelectionPage selectionPage = null;

	/** Second page. */
	protected FilePage filePage = null;

	/**
	 * Controlled construction is allowed at design time only.
	 * 
	 * @throws java.lang.InstantiationException
	 */
	public ImportWizard() throws InstantiationException {
		// Outside design-time tools this constructor always throws, so a runtime wizard is only
		// built through the constructor that creates its pages.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * One-and-only public constructor.
	 * 
	 * @param aParent
	 * @param sessMgr
	 */
	public ImportWizard(Frame aParent, ConnectionManager2 sessMgr) {
		super(aParent);

		// Set the window title
		super.setTitle(Messages.getString(ImportWizard.class, "TITLE"));
		String urlText = "/com/lf/commons/resource/data_into_16.png";
		URL iconUrl = ImportWizard.class.getResource(urlText);
		// The cast requires the cache to return an ImageIcon for this URL string.
		ImageIcon wizardIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(wizardIcon.getImage());

		// Configure the first page
		selectionPage = new SelectionPage();
		selectionPage.setAllowEmpty(false);
		selectionPage.setSessionManager(sessMgr);

		// Construct the file page
		filePage = new FilePage();
		String aTitle = Messages.getString(ImportWizard.class, "TITLE_FILE_PAGE");
		String anOverview = Messages.getString(ImportWizard.class, "OVERVIEW_FILE_PAGE");
		filePage.setTitle(aTitle);
		filePage.setOverviewText(anOverview);
		// The null is cast so that the WizardPage overload of setParent is chosen.
		filePage.setParent((WizardPage) null);
		filePage.setDirectory(new File(System.getProperty("user.home")));
		filePage.setSelectionMode(JFileChooser.FILES_ONLY);
		filePage.setFileSystemEnabled(false);
		filePage.setShowHidden(true);
		filePage.setListener(wizard);
		filePage.buildLayout();

		// Provide XML data format
		String aDesc = Messages.getString(ExportWizard.class, "BACKUP_XML_SUFFIX");
		// The returned object is cast, so whatever getOrCreate hands back under this key must be a
		// FileExtensionFilter.
		FileExtensionFilter xmlFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupXML",
				new FileExtensionFilter(new String[] { "xml" }, aDesc, true, "xml"));
		filePage.addFilter(xmlFilter);

		// Provide XML(ZIP) data format
		aDesc = Messages.getString(ExportWizard.class, "BACKUP_ZIP_SUFFIX");
		FileExtensionFilter zipFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupZIP",
				new FileExtensionFilter(new String[] { "zip" }, aDesc, true, "zip"));
		filePage.addFilter(zipFilter);

		// Provide XML(PGP) data format
		aDesc = Messages.getString(ExportWizard.class, "BACKUP_PGP_SUFFIX");
		FileExtensionFilter pgpFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupPGP",
				new FileExtensionFilter(new String[] { "pgp" }, aDesc, true, "pgp"));
		filePage.addFilter(pgpFilter);

		// Ties the selection page to the file page; the file page itself was given no parent
		// above.
		selectionPage.setParent(filePage);

		// Start with page 1
		super.setFirstPage(selectionPage);
	}

	/**
	 * @return <code>null</code> if the wizard was canceled
	 */
	public Settings getSettings() {
		// Any result other than 1, such as a cancel, yields null rather than a partial Settings.
		if (super.getResult() != 1) {
			return null;
		}
		Settings cfg = new Settings();

		ConfigUtils.copy(selectionPage.getSelection(), cfg);
		// This put runs after the copy, so a SELECTION value taken from the selection page is
		// replaced by the file page's array.
		cfg.put("SELECTION", (String[]) filePage.getSelection().get("SELECTION", String[].class));
		return cfg;
	}

	@Override
	public void restoreState(String aNamespace, Settings aConfig) {
		// The selection page's state is neither restored nor saved here; only the base wizard and
		// the file page are.
		super.restoreState(aNamespace, aConfig);

		filePage.restoreState(aNamespace, aConfig);
	}

	@Override
	public void saveState(String aNamespace, Settings aConfig) {
		super.saveState(aNamespace, aConfig);

		filePage.saveState(aNamespace, aConfig);
	}

	/**
	 * Both config event hooks are empty.
	 */
	@Override
	public void beforeAction(ConfigEvent anEvent, String aNamespace) {}

	@Override
	public void afterAction(ConfigEvent anEvent, String aNamespace) {}

	/**
	 * @return first page
	 */
	public SelectionPage getSelectionPage() {
		return selectionPage;
	}

	/**
	 * @return second page
	 */
	public FilePage getFilePage() {
		return filePage;
	}
}
