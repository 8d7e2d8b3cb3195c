package com.lf.commons.table;

/**
 * Describes a column of a table: the title shown in its header, the name of the data field it
 * shows (e.g. a database column), and whether it is shown.
 */
public class ColumnInfo {

	private final String title;
	private final String name;
	private final boolean visible;

	/**
	 * Creates a column description.
	 * @param title the title of the column header
	 * @param name the name of the field the column shows
	 * @param visible true if the column is shown
	 */
	public ColumnInfo(String title, String name, boolean visible) {
		if (name == null)
			throw new NullPointerException();
		this.title = (title != null) ? title : name;
		this.name = name;
		this.visible = visible;
	}

	/** @return the title of the column header */
	public String getTitle() {
		return title;
	}

	/** @return the name of the field the column shows */
	public String getName() {
		return name;
	}

	/** @return true if the column is shown */
	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return title;
	}
}
