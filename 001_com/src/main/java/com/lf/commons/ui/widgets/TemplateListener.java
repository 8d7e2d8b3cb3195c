package com.lf.commons.ui.widgets;

/**
 * Hears of the templates a {@link TemplateComboBox} (or another template list) adds, deletes or renames.
 */
public interface TemplateListener {

	/** A template was added. */
	public static final int ADDED = 1;

	/** A template was deleted. */
	public static final int DELETED = 2;

	/** A template was renamed. */
	public static final int RENAMED = 3;

	/**
	 * Called after the templates of a combo box changed.
	 * @param source the template list that changed (a combo box or a template selector)
	 * @param state the kind of change: {@link #ADDED}, {@link #DELETED} or {@link #RENAMED}
	 * @param heldValue the name of the affected template
	 * @param newValue the template copied from (added) or the new name (renamed), may be <code>null</code>
	 */
	public void handleSyncEvent(Object source, int state, String heldValue, String newValue);
}
