package com.lf.commons.pgp2;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;
import com.lf.commons.filebrowser.FormatChooserPanel;
import com.lf.commons.backup.CompositePage;
import com.lf.commons.choice.FilePage;
import com.lf.commons.choice.SelectionPage;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.border.EmptyBorder;

/**
 * Wizard for exporting application data.
 * 
 */
public class ExportWizard extends Wizard {
	/** First page. */
	protected SelectionPage selectionPage = null;

	/** Second page. */
	protected CompositePage compositePage = null;

	/** Third page. */
	protected FilePage filePage = null;

	/** Filter for XML backups. */
	protected FileExtensionFilter xmlFilter = null;

	/** Filter for ZIP backups. */
	protected FileExtensionFilter zipFilter = null;

	/** Filter for PGP backups. */
	protected FileExtensionFilter pgpFilter = null;

	/** Format hint panel shown on the file page. */
	protected FormatChooserPanel hintPanel = null;

	/**
	 * Controlled construction is allowed at design time only.
	 * 
	 * @throws java.lang.InstantiationException
	 */
	public ExportWizard() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The one and only public constructor. The supplied session manager is
	 * handed to the selection page.
	 * 
	 * @param aParent
	 * @param sessMgr
	 */
	public ExportWizard(Frame aParent, ConnectionManager2 sessMgr) {
		super(aParent);

		// Set the window title
		super.setTitle(Messages.getString(ExportWizard.class, "TITLE"));
		String urlText = "/com/lf/commons/resource/data_out_16.png";
		URL iconUrl = ExportWizard.class.getResource(urlText);
		ImageIcon wizardIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(wizardIcon.getImage());

		// Configure the first page
		selectionPage = new SelectionPage();
		selectionPage.setAllowEmpty(false);
		selectionPage.setSessionManager(sessMgr);

		// Construct the second page
		compositePage = new CompositePage();
		selectionPage.setParent(compositePage);

		// Construct the third page
		filePage = new FilePage();
		String aTitle = Messages.getString(ExportWizard.class, "TITLE_FILE_PAGE");
		String anOverview = Messages.getString(ExportWizard.class, "OVERVIEW_FILE_PAGE");
		filePage.setTitle(aTitle);
		filePage.setOverviewText(anOverview);
		filePage.setParent((WizardPage) null);
		filePage.setDirectory(new File(System.getProperty("user.home")));
		filePage.setSelectionMode(JFileChooser.FILES_ONLY);
		filePage.setFileSystemEnabled(false);
		filePage.setShowHidden(true);
		filePage.setListener(wizard);
		filePage.buildLayout();

		// Provide XML data format
		String aDesc = Messages.getString(ExportWizard.class, "BACKUP_XML_SUFFIX");
		xmlFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupXML", new FileExtensionFilter(
				new String[] { "xml" }, aDesc, true, "xml"));
		filePage.addFilter(xmlFilter);

		// Provide XML(ZIP) data format
		aDesc = Messages.getString(ExportWizard.class, "BACKUP_ZIP_SUFFIX");
		zipFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupZIP", new FileExtensionFilter(
				new String[] { "zip" }, aDesc, true, "zip"));
		filePage.addFilter(zipFilter);

		// Provide XML(PGP) data format
		aDesc = Messages.getString(ExportWizard.class, "BACKUP_PGP_SUFFIX");
		pgpFilter = (FileExtensionFilter) Messages.getOrCreate("FilterBackupPGP", new FileExtensionFilter(
				new String[] { "pgp" }, aDesc, true, "pgp"));
		filePage.addFilter(pgpFilter);

		hintPanel = new FormatChooserPanel();
		hintPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		filePage.getExtraPanel().addComponent(hintPanel, true);

		compositePage.setParent(filePage);

		// Start with page 1
		super.setFirstPage(selectionPage);
	}

	/**
	 * @return <code>null</code> if the wizard was canceled
	 */
	public Settings getSettings() {
		if (super.getResult() != 1) {
			return null;
		}
		Settings cfg = new Settings();

		ConfigUtils.copy(selectionPage.getSelection(), cfg);
		ConfigUtils.copy(compositePage.getSelection(), cfg);
		cfg.put("SELECTION", (String[]) filePage.getSelection().get("SELECTION", String[].class));
		hintPanel.saveState(FormatChooserPanel.class.getSimpleName(), cfg);
		return cfg;
	}

	@Override
	public void restoreState(String aNamespace, Settings aConfig) {
		super.restoreState(aNamespace, aConfig);

		compositePage.restoreState(aNamespace, aConfig);
		filePage.restoreState(aNamespace, aConfig);
		hintPanel.restoreState(aNamespace, aConfig);
	}

	@Override
	public void saveState(String aNamespace, Settings aConfig) {
		super.saveState(aNamespace, aConfig);

		compositePage.saveState(aNamespace, aConfig);
		filePage.saveState(aNamespace, aConfig);
		hintPanel.saveState(aNamespace, aConfig);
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
	public SelectionPage getSelectionPage() {
		return selectionPage;
	}

	/**
	 * @return second page
	 */
	public CompositePage getCompositePage() {
		return compositePage;
	}

	/**
	 * @return third page
	 */
	public FilePage getFilePage() {
		return filePage;
	}

	/**
	 * @return the xmlFilter
	 */
	public FileExtensionFilter getXmlFilter() {
		return xmlFilter;
	}

	/**
	 * @return the zipFilter
	 */
	public FileExtensionFilter getZipFilter() {
		return zipFilter;
	}

	/**
	 * @return the pgpFilter
	 */
	public FileExtensionFilter getPgpFilter() {
		return pgpFilter;
	}

	/**
	 * @return the hintPanel
	 */
	public FormatChooserPanel getHintPanel() {
		return hintPanel;
	}
}
