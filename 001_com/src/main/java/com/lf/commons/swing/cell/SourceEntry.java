package com.lf.commons.swing.cell;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import com.lf.commons.ui.IconCache;

/**
 * A table cell that shows a source (a local file or a network address) with its text,
 * tool tip and icon. The source itself is kept in {@link #source}; an entry equals
 * another entry of the same source, and the source itself.
 */
public class SourceEntry {

	private static final URL FOLDER_ICON = SourceEntry.class.getResource("/com/lf/commons/resource/folder_16.png");

	private static final URL FILE_ICON = SourceEntry.class.getResource("/com/lf/commons/resource/document_16.png");

	private static final URL NETWORK_ICON = SourceEntry.class.getResource("/com/lf/commons/resource/folder_network_16.png");

	/** The text shown in the cell. */
	public final String text;

	/** The tool tip of the cell, or null. */
	public final String toolTip;

	/** The icon of the cell, or null. */
	public final Icon icon;

	/** The source: a {@link File} or a network address. */
	public final Object source;

	/**
	 * @param source the source
	 * @param text the text shown
	 * @param toolTip the tool tip, or null
	 * @param icon the icon, or null
	 */
	public SourceEntry(Object source, String text, String toolTip, Icon icon) {
		this.source = source;
		this.text = text;
		this.toolTip = toolTip;
		this.icon = icon;
	}

	/**
	 * @param file a local file or folder
	 * @return the entry showing the file's path and its system icon
	 */
	public static SourceEntry forFile(File file) {
		Icon icon = null;
		try {
			icon = FileSystemView.getFileSystemView().getSystemIcon(file);
		} catch (RuntimeException e) {
			// no system icon for this file: the default one follows
		}
		if (icon == null) {
			icon = iconOf(file.isDirectory() ? FOLDER_ICON : FILE_ICON);
		}
		return new SourceEntry(file, file.getPath(), file.getAbsolutePath(), icon);
	}

	/**
	 * @param uri a network address
	 * @return the entry showing the address with the network icon
	 */
	public static SourceEntry forUri(Object uri) {
		String text = String.valueOf(uri);
		return new SourceEntry(uri, text, text, iconOf(NETWORK_ICON));
	}

	private static ImageIcon iconOf(URL url) {
		return url != null ? IconCache.getIcon(url.toString()) : null;
	}

	public boolean equals(Object other) {
		if (other instanceof SourceEntry) {
			other = ((SourceEntry) other).source;
		}
		return source != null ? source.equals(other) : other == null;
	}

	public int hashCode() {
		return source != null ? source.hashCode() : 0;
	}

	public String toString() {
		return text;
	}
}
