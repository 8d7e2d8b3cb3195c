package com.lf.commons.dialog.options;

/**
 * The modes of the virtual file system unit set on the options page: what the
 * network sessions window does when the application starts. The mode is read
 * through <code>Messages.getObject("VFSUnitMode", ...)</code>.
 */
public final class VfsUnitMode {

	/** Start without network sessions. */
	public static final int DEFAULT = 0;

	/** Reopen the network sessions of the last run. */
	public static final int RESTORE_SESSIONS = 1;

	private VfsUnitMode() {
	}
}
