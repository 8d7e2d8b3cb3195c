package com.lf.commons.gui.content;

import com.lf.commons.data.attr.Attributes;
import com.lf.commons.file.AbstractDataItem;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A result shown in a result window: a data item (a local file, a file of a
 * virtual file system, ...) with its attributes. The content is only
 * offered when it can be read.
 */
public class ContentItem {

	private static final Logger LOGGER = Logger.getLogger(ContentItem.class.getName());

	/** The data item, <code>null</code> if it could not be read. */
	protected AbstractDataItem content;

	/** The attributes of the item. */
	protected Attributes attributes;

	/**
	 * @param source the data item
	 * @param attributes the attributes of the item (may be <code>null</code>)
	 * @param check true to offer the item only if its content can be read
	 * @param action the action the item is opened for (see {@link AbstractDataItem#ACTION_OPEN}),
	 *        {@link AbstractDataItem#ACTION_OPEN_NONE} to keep the item's own
	 */
	public ContentItem(AbstractDataItem source, Attributes attributes, boolean check, int action) {
		this.attributes = (attributes != null) ? attributes : new Attributes();
		if (source != null && action != AbstractDataItem.ACTION_OPEN_NONE) {
			source.setAction(action);
		}
		this.content = source;
		if (check && source != null) {
			try (InputStream in = source.getInputStream()) {
				in.read();
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "[commons] Content of " + source.getPath() + " not readable: " + e);
				this.content = null;
			}
		}
	}

	/**
	 * @return the data item, or <code>null</code> if its content could not be read
	 */
	public Object getContent() {
		return content;
	}
}
