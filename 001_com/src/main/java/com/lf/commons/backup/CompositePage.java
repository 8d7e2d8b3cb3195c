package com.lf.commons.backup;

import com.lf.commons.choice.ChoicePanel;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.beans.Beans;

/**
 * Wizard page of the data export wizard that chooses what a backup is
 * composed of besides the data: the information about the database server,
 * the database product and the JDBC driver (what
 * {@link com.lf.commons.database.export.DatabaseExporter} writes for its
 * <code>exportServer</code>, <code>exportProduct</code> and
 * <code>exportDriver</code>). All three are checked at first.
 */
public class CompositePage extends ChoicePanel {

	/** Key of the server information (a <code>Boolean</code>) in the selection. */
	public static final String EXPORT_SERVER = "EXPORT_SERVER";

	/** Key of the product information (a <code>Boolean</code>) in the selection. */
	public static final String EXPORT_PRODUCT = "EXPORT_PRODUCT";

	/** Key of the driver information (a <code>Boolean</code>) in the selection. */
	public static final String EXPORT_DRIVER = "EXPORT_DRIVER";

	private static final String[] PARTS = { EXPORT_SERVER, EXPORT_PRODUCT, EXPORT_DRIVER };

	public CompositePage() {
		super();
		if (Beans.isDesignTime()) {
			return;
		}
		setTitle(Messages.get(CompositePage.class, "TITLE"));
		setOverviewText(Messages.get(CompositePage.class, "OVERVIEW_TEXT"));
		for (int i = 0; i < PARTS.length; i++) {
			addChoice(PARTS[i], Messages.get(CompositePage.class, PARTS[i]));
			selectChoice(PARTS[i]);
		}
	}

	/**
	 * @return for each part of the backup ({@link #EXPORT_SERVER},
	 *         {@link #EXPORT_PRODUCT}, {@link #EXPORT_DRIVER}) whether it is
	 *         checked
	 */
	@Override
	public Settings getSelection() {
		Settings checked = super.getSelection();
		String[] ids = (checked != null) ? (String[]) checked.get(SELECTION_ARRAY, String[].class) : new String[0];
		Settings selection = new Settings();
		for (int i = 0; i < PARTS.length; i++) {
			selection.put(PARTS[i], Boolean.valueOf(containsString(ids, PARTS[i])));
		}
		return selection;
	}
}
