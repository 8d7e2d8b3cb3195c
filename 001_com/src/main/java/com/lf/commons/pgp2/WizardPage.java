package com.lf.commons.pgp2;

import com.lf.commons.serial.Settings;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * A page of a {@link Wizard}. The pages form a chain: each page names the
 * page that follows it ({@link #setParent(WizardPage)}); the last page has
 * none and ends the wizard with its Finish button.
 */
public interface WizardPage {

	/**
	 * Returns the title shown above the page.
	 */
	public String getTitle();

	/**
	 * Returns the text shown under the title, telling what the page is for.
	 */
	public String getOverviewText();

	/**
	 * Returns the icon shown beside the title, or <code>null</code>.
	 */
	public ImageIcon getIcon();

	/**
	 * Returns the component the wizard shows for this page.
	 */
	public Component getComponent();

	/**
	 * Called when the wizard opens.
	 */
	public void onActivate();

	/**
	 * Called when the wizard closes, finished or cancelled.
	 */
	public void onDeactivate();

	/**
	 * Called when the wizard has finished: the page keeps what was entered
	 * (e.g. in the histories of its fields).
	 */
	public void onReset();

	/**
	 * Sets the wizard the page tells which buttons are enabled.
	 */
	public void setListener(Wizard listener);

	/**
	 * Called each time the page is shown: it checks its input and enables
	 * the wizard's buttons.
	 */
	public void refresh();

	/**
	 * Returns the page that follows this one, or <code>null</code> if this
	 * is the last page.
	 */
	public WizardPage getParentPage();

	/**
	 * Returns the pages that may follow this one, or <code>null</code>.
	 */
	public WizardPage[] getParents();

	/**
	 * Returns what was entered on the page.
	 */
	public Settings getSelection();

	/**
	 * Sets the page that follows this one (<code>null</code> for none).
	 */
	public void setParent(WizardPage parent);
}
