package com.lf.commons.ui.editor;

import java.util.Iterator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks a {@link TextEditorPanel} modified when its text changes (not while
 * a resource is being loaded into it) and tells its listeners.
 */
class DocumentChangeListener implements DocumentListener {

	final TextEditorPanel owner;

	DocumentChangeListener(TextEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void changedUpdate(DocumentEvent ev) {
	}

	@Override
	public void insertUpdate(DocumentEvent ev) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		changed();
	}

	/** Sets the dirty flag once, unless the text is being loaded. */
	private void changed() {
		if (!owner.writable || owner.dirty) {
			return;
		}
		owner.dirty = true;
		owner.updateButtons();
		for (Iterator i = owner.listeners.iterator(); i.hasNext();) {
			((OperationListener) i.next()).onStateChanged(owner, OperationListener.CHANGED);
		}
	}
}
