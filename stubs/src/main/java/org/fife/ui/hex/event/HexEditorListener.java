// Stand-in for org.fife.ui.hex.event.HexEditorListener of the fifesoft HexEditor, which no
// package registry serves.
package org.fife.ui.hex.event;

import java.util.EventListener;

/**
 * Listens for changes to the bytes shown in a hex editor.
 */
public interface HexEditorListener extends EventListener {

	/**
	 * Called after bytes of the editor were changed or replaced.
	 *
	 * @param e the change
	 */
	void hexBytesChanged(HexEditorEvent e);
}
