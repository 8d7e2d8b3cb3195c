// Stand-in for org.fife.ui.hex.event.HexEditorEvent of the fifesoft HexEditor, which no
// package registry serves.
package org.fife.ui.hex.event;

import java.util.EventObject;

/**
 * A change to the bytes of a hex editor.
 */
public class HexEditorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int offset;

	/**
	 * Creates an event.
	 *
	 * @param source the hex editor
	 * @param offset the offset of the first changed byte
	 */
	public HexEditorEvent(Object source, int offset) {
		super(source);
		this.offset = offset;
	}

	/**
	 * @return the offset of the first changed byte
	 */
	public int getOffset() {
		return offset;
	}
}
