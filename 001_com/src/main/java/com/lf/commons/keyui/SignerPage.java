package com.lf.commons.keyui;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.PassphraseRing;
import com.lf.commons.crypto.SignerConfig;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.i.input.PasswordPanel;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.task.table.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The page of the encrypt wizard where the signer is chosen: a list of the key pairs that can
 * sign and the passphrase of the chosen one (filled in from the kept passphrases when known).
 * The wizard goes on when a key is chosen and a passphrase entered.
 */
public class SignerPage extends JPanel implements ConfigListener, WizardPage {

	private static final long serialVersionUID = 1L;

	/** The list of the signing keys. */
	final KeyPairListPanel keyManager = new KeyPairListPanel();

	/** The passphrase of the chosen key. */
	final PasswordPanel passwordField = new PasswordPanel();

	/** The kept passphrases, or <code>null</code>. */
	PassphraseRing verifying = null;

	/**
	 * The tasks window of the desktop the wizard is shown on, or <code>null</code>: the
	 * window the tasks of the wizard are listed in, whose table the page's toggle filters
	 * ({@link ToggleActionListener}).
	 */
	TaskPanel resultWindow = null;

	protected Wizard controller = null;

	protected WizardPage subPanel = null;

	public SignerPage() {
		super(new BorderLayout(0, 10));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		add(keyManager, BorderLayout.CENTER);
		add(passwordField, BorderLayout.SOUTH);
		keyManager.setMultiSelect(false);
		if (Beans.isDesignTime()) {
			return;
		}
		keyManager.setTitle(Messages.getString(SignerPage.class, "TITLE"));
		keyManager.setOverviewText(Messages.getString(SignerPage.class, "OVERVIEW_TEXT"));
		keyManager.getKeyTable().getTable().getSelectionModel().addListSelectionListener(new KeySelectionListener(this));
		passwordField.addDocumentListener(new DocumentChangeListener(this));
	}

	/**
	 * Lists the signer's keys and takes the kept passphrases.
	 * @param config the signing keys and passphrases
	 */
	public void setSigner(SignerConfig config) {
		verifying = config.getPassphraseRing();
		keyManager.clearSelection();
		keyManager.populate("signer", Messages.getString(SignerPage.class, "KEY_SET"), null, config.getSigningKeys());
		updateControls();
	}

	/** Enables the wizard's buttons when a key is chosen and a passphrase entered. */
	void updateControls() {
		if (controller == null) {
			return;
		}
		char[] passphrase = passwordField.getPassword();
		boolean ready = keyManager.getSelectedKeys().length == 1 && passphrase != null && passphrase.length > 0;
		controller.setNextEnabled(ready && subPanel != null);
		controller.setFinishEnabled(ready && subPanel == null);
	}

	/** Takes the keys off the list and clears the passphrase. */
	public void clearSelection() {
		keyManager.clearSelection();
		passwordField.setPassword((char[]) null);
	}

	public String getTitle() {
		return keyManager.getTitle();
	}

	public String getOverviewText() {
		return keyManager.getOverviewText();
	}

	public ImageIcon getIcon() {
		return keyManager.getIcon();
	}

	public Component getComponent() {
		return this;
	}

	public void onActivate() {
	}

	public void onDeactivate() {
	}

	public void onReset() {
	}

	/** Takes the wizard, and the tasks window of the desktop the wizard is shown on. */
	public void setListener(Wizard listener) {
		this.controller = listener;
		Dockable[] windows = CaptureSource.findHosts(listener, TaskPanel.class);
		resultWindow = (windows.length >= 1) ? (TaskPanel) windows[0] : null;
	}

	public void refresh() {
		updateControls();
	}

	public WizardPage getParentPage() {
		return subPanel;
	}

	public WizardPage[] getParents() {
		return subPanel != null ? new WizardPage[] { subPanel } : null;
	}

	/** @return the chosen key (<code>selection.0</code>) and its passphrase (<code>passphrase</code>) */
	public Settings getSelection() {
		Settings settings = keyManager.getSelection();
		char[] passphrase = passwordField.getPassword();
		settings.putString("passphrase", passphrase != null ? new String(passphrase) : "");
		return settings;
	}

	public void setParent(WizardPage parent) {
		this.subPanel = parent;
	}

	public void restoreState(String prefix, Settings settings) {
		keyManager.restoreState(prefix, settings);
	}

	public void saveState(String prefix, Settings settings) {
		keyManager.saveState(prefix, settings);
	}

	public void beforeAction(ConfigEvent event, String id) {
	}

	public void afterAction(ConfigEvent event, String id) {
	}
}
