package com.lf.commons.pgp2;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.SignerConfig;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.filebrowser.FormatChooserPanel;
import com.lf.commons.choice.ChoicePanel;
import com.lf.commons.choice.FilePage;
import com.lf.commons.keyui.KeyPairListPanel;
import com.lf.commons.keyui.SignerPage;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.Beans;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.border.EmptyBorder;

/**
 * Wizard for encryption.
 * 
 */
public class EncryptWizard extends Wizard {
	/** First page. */
	protected FilePage filePage = null;

	/** Second page. */
	protected ChoicePanel formatPage = null;

	/** Third page. */
	protected KeyPairListPanel recipientsPage = null;

	/** Fourth page. */
	protected SignerPage signerPage = null;

	// Manager
	protected boolean fileSystemEnabled = true;
	protected File[] files = null;
	protected boolean zipped = true;
	protected KeyPairInformation[] recipientKeys = null;
	protected boolean signingEnabled = true;
	protected KeyPairInformation signerKey = null;

	/** Format hint panel shown on the file page. */
	protected FormatChooserPanel hintPanel = null;

	/**
	 * Controlled construction is allowed at design time only.
	 *
	 * @throws java.lang.InstantiationException
	 */
	public EncryptWizard() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The one and only public constructor.
	 *
	 * @param aParent
	 */
	public EncryptWizard(Frame aParent) {
		super(aParent);

		// Window title
		super.setTitle(Messages.getString(EncryptWizard.class, "TITLE"));

		// Construct first page: file system options
		filePage = new FilePage();
		String aTitle = Messages.getString(getClass(), "TITLE_FILE_PAGE");
		String anOverview = Messages.getString(getClass(), "OVERVIEW_FILE_PAGE");
		filePage.setTitle(aTitle);
		filePage.setOverviewText(anOverview);
		filePage.setDirectory(new File(System.getProperty("user.home")));
		filePage.setSelectionMode(JFileChooser.FILES_ONLY);
		filePage.setShowHidden(true);

		hintPanel = new FormatChooserPanel();
		hintPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		filePage.getExtraPanel().addComponent(hintPanel, true);

		// Construct second page: format choice
		formatPage = new ChoicePanel();
		formatPage.addChoice("checkBoxPGP", "PGP");
		formatPage.addChoice("checkBoxAES", "AES");
		formatPage.addChoice("checkBoxZIP", "ZIP " + Messages.getString(getClass(), "ZIP_INCLUDING"));
		formatPage.selectChoice("checkBoxPGP");
		formatPage.setMinSelection(1);
		formatPage.setOverviewText(Messages.getString(getClass(), "OVERVIEW_FORMAT_PAGE"));
		formatPage.setTitle(Messages.getString(getClass(), "TITLE_FORMAT_PAGE"));
		formatPage.setBorder2(new EmptyBorder(25, 25, 25, 25));
		formatPage.setChoiceLayout(new GridLayout(7, 2, 0, 10));
		formatPage.buildChoices();

		// Construct third page: recipients
		recipientsPage = new KeyPairListPanel();

		// Construct fourth page: signer
		signerPage = new SignerPage();

		// Create the hierarchy
		layoutPages();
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

		// Copy formatPage selection
		ConfigUtils.writeSettings(formatPage.getSelection(), cfg, "pageFormats.");

		// If necessary, copy filePage selections
		if (files == null) {
			ConfigUtils.writeSettings(filePage.getSelection(), cfg, "pageFileSystem.");
		}

		// If necessary, copy recipientsPage selections
		if (recipientKeys == null) {
			ConfigUtils.writeSettings(recipientsPage.getSelection(), cfg, "pageRecipients.");
		}

		// If necessary, copy signerPage selections
		if (signingEnabled && (signerKey == null)) {
			ConfigUtils.writeSettings(signerPage.getSelection(), cfg, "pageSigner.");
		}

		return cfg;
	}

	@Override
	public void restoreState(String aNamespace, Settings aConfig) {
		super.restoreState(aNamespace, aConfig);

		// Forward to pages
		filePage.restoreState(aNamespace, aConfig);
		hintPanel.restoreState(aNamespace, aConfig);
		formatPage.restoreState(aNamespace + ".formats", aConfig);
		recipientsPage.restoreState(aNamespace + ".recipients", aConfig);
		signerPage.restoreState(aNamespace + ".signer", aConfig);
	}

	@Override
	public void saveState(String aNamespace, Settings aConfig) {
		super.saveState(aNamespace, aConfig);

		// Forward to pages
		filePage.saveState(aNamespace, aConfig);
		hintPanel.saveState(aNamespace, aConfig);
		formatPage.saveState(aNamespace + ".formats", aConfig);
		recipientsPage.saveState(aNamespace + ".recipients", aConfig);
		signerPage.saveState(aNamespace + ".signer", aConfig);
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
	public FilePage getFilePage() {
		return filePage;
	}

	/**
	 * @return second page
	 */
	public ChoicePanel getFormatPage() {
		return formatPage;
	}

	/**
	 * @return the recipientsPage
	 */
	public KeyPairListPanel getRecipientsPage() {
		return recipientsPage;
	}

	/**
	 * @return the signerPage
	 */
	public SignerPage getSignerPage() {
		return signerPage;
	}

	/* *****************************************************************************
	 * Manager
	 ***************************************************************************** */

	/**
	 * Use this method for explicitly disabling usage of the internal file system.
	 */
	public void setFileSystemEnabled(boolean fileSystemEnabled) {
		this.fileSystemEnabled = fileSystemEnabled;
		filePage.setFileSystemEnabled(this.fileSystemEnabled);
		filePage.setListener(wizard);
	}

	/**
	 * Explicitly set the files to encrypt. This method performs basic validation
	 * and fails fast; when a valid set of files is available, the file page is
	 * skipped.
	 */
	public void setFiles(File[] aFiles) {
		// Validate
		if (aFiles != null) {
			for (File file : aFiles) {
				if (!file.isFile() || !file.exists() || !file.canRead()) {
					throw new IllegalArgumentException("Given target files are invalid");
				}
			}
			if (aFiles.length == 0) {
				throw new IllegalArgumentException("Given target files are invalid");
			}
		}
		files = aFiles;
	}

	/**
	 * Set the flag that decides whether the recipients page allows selecting
	 * multiple keys.
	 */
	public void setZipped(boolean aFlag) {
		zipped = aFlag;
	}

	/**
	 * Explicitly set the recipients (encryption keys). This method performs basic
	 * validation and fails fast; when a valid set of keys is available, the
	 * recipients page is skipped.
	 */
	public void setRecipientKeys(KeyPairInformation[] aKeys) {
		// Validate...
		if (aKeys != null) {
			for (KeyPairInformation key : aKeys) {
				if (!key.isEncryptionKey()) {
					throw new IllegalArgumentException("Given recipient keys are invalid");
				}
			}
			if (aKeys.length == 0) {
				throw new IllegalArgumentException("Given recipient keys are invalid");
			}
		}
		recipientKeys = aKeys;
	}

	/**
	 * Set whether or not to allow signing of encrypted data. Unless disabled via
	 * this method, the signer page is included.
	 */
	public void setSigningEnabled(boolean aFlag) {
		signingEnabled = aFlag;
	}

	/**
	 * Set the sender key if it is known in advance. This makes the respective page
	 * disappear.
	 */
	public void setSignerKey(KeyPairInformation aKey) {
		signerKey = aKey;
	}

	/**
	 * Reset internal state.
	 */
	public void reset() {
		fileSystemEnabled = true;
		files = null;
		zipped = true;
		recipientKeys = null;
		signingEnabled = true;
		signerKey = null;

		recipientsPage.clearSelection();
		signerPage.clearSelection();
	}

	/**
	 * Setup the wizard page flow. Pages whose values were set in advance are
	 * skipped.
	 */
	public void layoutPages() {
		WizardPage startPage = null;
		WizardPage lastPage = null;

		/*
		 * First page (optional, first!)
		 */
		if (files == null) {
			filePage.setFileSystemEnabled(fileSystemEnabled);
			filePage.setListener(wizard);
			startPage = filePage;
			lastPage = filePage;
		}
		if (startPage == null) {
			startPage = formatPage;
		}

		/*
		 * Second page (set last page parent/child relation)
		 */
		if (lastPage != null) {
			lastPage.setParent(formatPage);
		}
		lastPage = formatPage;

		/*
		 * Third page (optional, second!)
		 */
		if (recipientKeys == null) {
			recipientsPage.setMultiSelect(zipped);
			if (startPage == null) {
				startPage = recipientsPage;
			}
			if (lastPage != null) {
				lastPage.setParent(recipientsPage);
			}
			lastPage = recipientsPage;
		}

		/*
		 * Fourth page (optional, third!)
		 */
		if (signingEnabled && (signerKey == null)) {
			if (startPage == null) {
				startPage = signerPage;
			}
			if (lastPage != null) {
				lastPage.setParent(signerPage);
			}
			lastPage = signerPage;
		}

		/*
		 * Done
		 */
		if (startPage == null) {
			throw new IllegalArgumentException("No starting page, use the encryptor directly");
		}
		super.setFirstPage(startPage);
	}

	/**
	 * Extract the hint from the chooser page.
	 */
	public int getHintIndex() {
		return hintPanel.getFormat();
	}

	/**
	 * Pass the signer settings to the signer page.
	 */
	public void setSigner(SignerConfig c) {
		signerPage.setSigner(c);
	}
}
