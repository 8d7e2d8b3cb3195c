package com.lf.digester.algorithms;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.PgpKeyPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The page of the {@link SyncWizard} that chooses the digest algorithms and
 * the PGP keys signing the digest files of the template being built.
 * The choices are kept in the wizard's template cache under the names the
 * generator panel uses (<tt>checkBoxMD5</tt>, ..., <tt>panelKeys.keys.*</tt>).
 */
public class HashAlgorithmsPanel extends JPanel implements WizardPage, Localizable {

	private static final long serialVersionUID = 1L;

	/** The algorithms offered, by the name of their option. */
	static final String[] ALGORITHMS = { "MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256", "RIPEMD320",
			"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "Tiger", "Whirlpool" };

	/** The base key of the chosen signing keys in the options. */
	static final String KEYS = "panelKeys";

	protected final SyncWizard wizard;

	/** The check boxes of the algorithms, in the order of {@link #ALGORITHMS}. */
	protected final JCheckBox[] algorithmBoxes = new JCheckBox[ALGORITHMS.length];

	/** The table of PGP keys to sign with. */
	protected final PgpKeyPanel keySelector = new PgpKeyPanel();

	protected final JPanel algorithmsPanel = new JPanel(new GridLayout(0, 2));

	/** The page following this one, or <code>null</code> for the last page. */
	protected WizardPage nextPage = null;

	public HashAlgorithmsPanel(SyncWizard wizard) {
		super(new BorderLayout(5, 5));
		this.wizard = wizard;
		for (int i = 0; i < ALGORITHMS.length; i++) {
			algorithmBoxes[i] = new JCheckBox(ALGORITHMS[i]);
			algorithmsPanel.add(algorithmBoxes[i]);
		}
		algorithmsPanel.setBorder(new TitledBorder(Messages.getString(HashAlgorithmsPanel.class, "BORDER_ALGORITHMS")));
		keySelector.setBorder(new TitledBorder(Messages.getString(HashAlgorithmsPanel.class, "BORDER_KEYS")));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(algorithmsPanel, BorderLayout.NORTH);
		add(keySelector, BorderLayout.CENTER);
		try {
			keySelector.setKeyPairs(Messages.getInstance().getKeyRing().listKeys(null));
		} catch (Exception e) {
			Messages.log(Level.WARNING, "HashAlgorithmsPanel: no key ring: " + e);
		}
	}

	/** Sets the page following this one; <code>null</code> makes this the last page. */
	public void setPage(WizardPage page) {
		this.nextPage = page;
	}

	/** Enables or disables the choice of algorithms (for digest files). */
	public void setFileOptionsEnabled(boolean enabled) {
		for (JCheckBox box : algorithmBoxes) {
			box.setEnabled(enabled);
		}
	}

	/** Enables or disables the choice of signing keys (for PGP files). */
	public void setPgpOptionsEnabled(boolean enabled) {
		keySelector.setEnabled(enabled);
		keySelector.getKeyTable().setEnabled(enabled);
	}

	/** The choices of the page as options. */
	public Options getHashOptions() {
		Options options = new Options();
		writeTo(options);
		return options;
	}

	/** Writes the choices of the page into the options of a template. */
	public void writeTo(Options options) {
		for (int i = 0; i < ALGORITHMS.length; i++) {
			options.putBoolean("checkBox" + ALGORITHMS[i], algorithmBoxes[i].isSelected());
		}
		keySelector.saveSettings(KEYS, options);
	}

	/** Shows the choices of the wizard's current template. */
	public void loadSettings() {
		Options options = (wizard.currentId != null) ? (Options) wizard.templateCache.get(wizard.currentId) : null;
		if (options == null) {
			return;
		}
		for (int i = 0; i < ALGORITHMS.length; i++) {
			algorithmBoxes[i].setSelected(options.getBoolean("checkBox" + ALGORITHMS[i], "MD5".equals(ALGORITHMS[i])));
		}
		keySelector.loadSettings(KEYS, options);
	}

	/** Stores the state of the page under the prefix. */
	public void saveOptions(String prefix, Options options) {
		for (int i = 0; i < ALGORITHMS.length; i++) {
			options.putBoolean(prefix + ".checkBox" + ALGORITHMS[i], algorithmBoxes[i].isSelected());
		}
		keySelector.saveSettings(prefix + "." + KEYS, options);
	}

	/** Restores the state of the page stored under the prefix. */
	public void restoreOptions(String prefix, Options options) {
		for (int i = 0; i < ALGORITHMS.length; i++) {
			algorithmBoxes[i].setSelected(
					options.getBoolean(prefix + ".checkBox" + ALGORITHMS[i], "MD5".equals(ALGORITHMS[i])));
		}
		keySelector.loadSettings(prefix + "." + KEYS, options);
	}

	// ----------------------- interface Localizable ------------------------

	public void loadSettings(String prefix, Options options) {
		restoreOptions(prefix, options);
	}

	public void saveSettings(String prefix, Options options) {
		saveOptions(prefix, options);
	}

	public void onLoad(AppWindow window, String prefix) {
	}

	public void onSave(AppWindow window, String prefix) {
	}

	// ----------------------- interface WizardPage ------------------------

	public String getTitle() {
		return Messages.getString(HashAlgorithmsPanel.class, "TITLE");
	}

	public String getOverviewText() {
		return Messages.getString(HashAlgorithmsPanel.class, "OVERVIEW_TEXT");
	}

	public ImageIcon getIcon() {
		return null;
	}

	public Component getComponent() {
		return this;
	}

	public void onActivate() {
		loadSettings();
	}

	public void onDeactivate() {
		if (wizard.currentId != null && wizard.templateCache.get(wizard.currentId) != null) {
			writeTo((Options) wizard.templateCache.get(wizard.currentId));
		}
	}

	public void onReset() {
		keySelector.getKeyTable().clearSelection();
	}

	public void setListener(Wizard listener) {
	}

	public void refresh() {
		wizard.setNextEnabled(nextPage != null);
		wizard.setFinishEnabled(nextPage == null);
	}

	public WizardPage getParentPage() {
		return nextPage;
	}

	public WizardPage[] getParents() {
		return new WizardPage[] { nextPage, null };
	}

	public Settings getSelection() {
		return getHashOptions();
	}

	public void setParent(WizardPage page) {
		this.nextPage = page;
	}
}
