package com.lf.commons.ui.table;

import com.lf.commons.filebrowser.Collapsible;

/**
 * Hears of the sections (elements) added to, removed from or about to be
 * deleted from a panel of {@link Collapsible}s.
 */
public interface ElementListener {

	/** Called after an element was added. */
	public void onElementAdded(Collapsible element);

	/** Called after an element was removed. */
	public void onElementRemoved(Collapsible element);

	/** Called when the user asks to delete an element; the listener decides. */
	public void onElementDeleted(Collapsible element);
}
