package com.lf.commons.dialog;

import javax.swing.JMenuItem;

/**
 * The OpenPGP key commands a program offers (new key pair, import, export, key management),
 * for panels and tool bars that start them outside the key menu. {@link PgpKeyMenu} carries
 * them out.
 */
public interface PgpKeyActions
{
	/** Runs the wizard that makes a new key pair. */
	void createNewKey();

	/** Runs the key import wizard. */
	void importKeys();

	/** Runs the key export wizard. */
	void exportKeys();

	/** Opens the key management dialog. */
	void manageKeys();

	/** @return the menu item of {@link #createNewKey()}; its enabled state tells whether it can run */
	JMenuItem getNewKeyAction();

	/** @return the menu item of {@link #importKeys()} */
	JMenuItem getImportAction();

	/** @return the menu item of {@link #exportKeys()} */
	JMenuItem getExportAction();

	/** @return the menu item of {@link #manageKeys()} */
	JMenuItem getManageAction();
}
