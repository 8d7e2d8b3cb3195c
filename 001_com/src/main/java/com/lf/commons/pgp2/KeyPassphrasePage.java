package com.lf.commons.pgp2;

import com.lf.commons.core.Messages;
import com.lf.commons.pgp2.keyui.PassphrasePanel;
import com.lf.commons.keyui.UserIdentityPanel;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.pgp.PgpConstants;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;

import java.awt.Frame;
import java.beans.Beans;

import javax.swing.border.EmptyBorder;

public class KeyPassphrasePage extends Wizard {
	protected UserIdentityPanel keyPage = null;
	protected PassphrasePanel passphrasePage = null;
	
	/**
	 * Java Bean instantiation constructor
	 * @throws InstantiationException An empty instantiation not allowed.
	 */
	public KeyPassphrasePage() throws InstantiationException {
		super();
		if (Beans.isDesignTime()) {
			return;
		}
		throw new InstantiationException("Do not use this constructor!");
	}
	
	/**
	 * Constructs a new wizard dialog for passphrase input.
	 * @param parent The parent of the wizard dialog.
	 */
	public KeyPassphrasePage(Frame parent) {
		super(parent);
		super.setTitle(Messages.getString(KeyPassphrasePage.class, "TITLE"));
		super.setIconImage(PgpConstants.loadIcon(PgpConstants.KEY_ICON).getImage());
		keyPage = new UserIdentityPanel();
		keyPage.setContentBorder(new EmptyBorder(15,15,15,15));
		int gap = 10;
		keyPage.setLayoutGap(gap);
		passphrasePage = new PassphrasePanel();
		passphrasePage.setContentBorder(new EmptyBorder(15,15,15,15));
		passphrasePage.setLayoutGap(gap);
		keyPage.setParent(passphrasePage);
		setFirstPage(keyPage);
	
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
		if (super.getResult() != 1) {
			return null;
		}
		Settings source = new Settings();
		ConfigUtils.writeSettings(keyPage.getSelection(),source,"pageKey.");
		ConfigUtils.writeSettings(passphrasePage.getSelection(),source,"pagePassphrase.");
		return source;
	}

	/**
	 * Picks up settings from the passed settings. The key page uses the
	 * sub-prefix ".key", the passphrase page the sub-prefix ".passphrase".
	 * @param prefix The settings prefix.
	 * @param ioc The target to copy from.
	 */
	@Override
	public void restoreState(java.lang.String prefix, Settings ioc) {
		super.restoreState(prefix, ioc);
		keyPage.restoreState(prefix + ".key" ,ioc);
		passphrasePage.restoreState(prefix + ".passphrase" , ioc);
	}

	/**
	 * Stores settings to the passed settings. The key page uses the
	 * sub-prefix ".key", the passphrase page the sub-prefix ".passphrase".
	 * @param prefix The settings prefix.
	 * @param ioc The target to copy to.
	 */
	@Override
	public void saveState(java.lang.String prefix, Settings ioc) {
		super.saveState(prefix, ioc);
		keyPage.saveState(prefix + ".key" ,ioc);
		passphrasePage.saveState(prefix + ".passphrase",ioc);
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
	 * Gets access to the key settings page.
	 * @return The key settings page.
	 */
	public UserIdentityPanel getKeyPage() {
		return keyPage;
	}

	/**
	 * Gets access to the passphrase settings page.
	 * @return The passphrase settings page.
	 */
	public PassphrasePanel getPassphrasePage() {
		return passphrasePage;
	}

}
