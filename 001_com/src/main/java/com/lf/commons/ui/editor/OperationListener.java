package com.lf.commons.ui.editor;

/**
 * Callback receiving a Document2 source and a change type such as CHANGED.
 */
public interface OperationListener {

	public static final int CHANGED = 1;

	public void onStateChanged(Document2 source, int changeType);
}
