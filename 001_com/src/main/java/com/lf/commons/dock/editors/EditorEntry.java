package com.lf.commons.dock.editors;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.editor.Document2;

/**
 * An entry of the file editor window: a data item and the editor that shows
 * it, the item loaded into the editor when the window takes up the entry.
 */
public class EditorEntry {

	/** The item. */
	protected final AbstractDataItem item;

	/** The editor of the item. */
	protected final Document2 editor;

	/** true to load the item into the editor when the entry is opened. */
	protected final boolean load;

	/** The status bar the editor writes its messages to, or <code>null</code> for its own. */
	protected final EventHandler statusBar;

	/**
	 * @param item the item
	 * @param editor the editor of the item
	 * @param load true to load the item into the editor when the entry is opened,
	 *        false if the editor shows it already
	 * @param statusBar the status bar the editor writes to, or <code>null</code> for its own
	 */
	public EditorEntry(AbstractDataItem item, Document2 editor, boolean load, EventHandler statusBar) {
		if (item == null || editor == null) {
			throw new IllegalArgumentException("An editor entry needs an item and an editor");
		}
		this.item = item;
		this.editor = editor;
		this.load = load;
		this.statusBar = statusBar;
		if (statusBar != null) {
			editor.setHandler(statusBar);
		}
	}

	/** @return the item */
	public AbstractDataItem getItem() {
		return item;
	}

	/** @return the editor of the item */
	public Document2 getEditor() {
		return editor;
	}

	/**
	 * Hands the item to the editor and starts loading it.
	 * @return the started load task, or <code>null</code> if nothing is loaded
	 */
	public BackgroundTask open() {
		BackgroundTask task = editor.open(item, load);
		if (task != null) {
			task.start();
		}
		return task;
	}
}
