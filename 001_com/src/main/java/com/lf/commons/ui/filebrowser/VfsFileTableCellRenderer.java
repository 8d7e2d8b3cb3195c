package com.lf.commons.ui.filebrowser;

import com.lf.commons.filebrowser.FileTableCellRenderer;

import java.net.URL;

/**
 * Renders the entries of a table of files of a virtual file system
 * ({@link com.lf.commons.ui.filetree.FileEntry} values) and holds the icons
 * such entries get when the file system gives none.
 */
public class VfsFileTableCellRenderer extends FileTableCellRenderer {

	/** Icon of a folder. */
	public static final URL ICON_FOLDER = VfsFileTableCellRenderer.class.getResource("/com/lf/commons/resource/folder_16.png");

	/** Icon of a file. */
	public static final URL ICON_FILE = VfsFileTableCellRenderer.class.getResource("/com/lf/commons/resource/document_16.png");

	/** Icon of an entry that doesn't exist (any more). */
	public static final URL ICON_MISSING = VfsFileTableCellRenderer.class.getResource("/com/lf/commons/resource/folder_forbidden_16.png");

	/** Icon of an entry whose type is not known. */
	public static final URL ICON_UNKNOWN = VfsFileTableCellRenderer.class.getResource("/com/lf/commons/resource/document_plain_16.png");
}
