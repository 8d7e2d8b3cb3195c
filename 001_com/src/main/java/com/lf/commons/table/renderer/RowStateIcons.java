package com.lf.commons.table.renderer;

import java.net.URL;

/**
 * The icons that mark the state of a table row, for the cell renderers and
 * the HTML labels of the row state choices.
 */
public class RowStateIcons {

	/** Icon of an inserted row. */
	public static final URL ICON_ROW_INSERTED = RowStateIcons.class.getResource("/com/lf/commons/resource/add2_16.png");

	/** Icon of a deleted row. */
	public static final URL ICON_ROW_DELETED = RowStateIcons.class.getResource("/com/lf/commons/resource/delete2_16.png");

	private RowStateIcons() {
	}
}
