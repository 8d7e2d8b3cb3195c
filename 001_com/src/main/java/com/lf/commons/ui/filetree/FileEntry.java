/*
 * Builds display records for local files, VFS FileObjects and ConnectionUris, mostly through
 * static factory methods. Each record holds a text, tooltip and icon plus the wrapped object. Each
 * factory takes the text and tooltip from a name or path and picks an icon in a fixed order. When
 * the "URLLocalData" setting is true, it first tries FileInfoCache; otherwise, or when that yields
 * nothing, it uses an IconCache entry keyed by a VfsFileTableCellRenderer icon constant, or an
 * icon the caller passes in. Exceptions from the cache lookup are swallowed, so a failed lookup
 * only drops the cached icon. Renderers such as FileTreeCellRenderer read the public fields
 * directly.
 */
package com.lf.commons.ui.filetree;

import com.lf.commons.browser.local.FileRoots;
import com.lf.commons.vfs.session.VfsSessionTab;
import com.lf.commons.core.Messages;
import com.lf.commons.file.FileInfoCache;
import com.lf.commons.ui.IconCache;
import com.lf.commons.filebrowser.FileTableCellRenderer;
import com.lf.commons.ui.filebrowser.VfsFileTableCellRenderer;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * A <code>FileEntry</code> holds a text, tooltip and icon to be
 * displayed to the user together with a user object.
 */
public class FileEntry {
	
	// ----------------------------------------------------------------------------------------------------
	
	public String text		= null;
	/**
	 * May stay null, since several factories pass no tooltip; the tree renderer then sets a null
	 * tooltip, which shows none.
	 */
	public String tooltip	= null;
	public Icon icon		= null;
	/**
	 * Holds the wrapped File, FileObject or ConnectionUri; matches compares it, but
	 * FileTreeCellRenderer does not read it.
	 */
	public Object userObject	= null;
	
	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * Constructor for design-time.
	 */
	public FileEntry() throws InstantiationException {
	
		super();
		// Beans.isDesignTime is true only inside a GUI builder, so at run time this constructor
		// always throws and entries must come from the four-argument constructor or a factory.
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	/** Creates a <code>FileEntry</code> with the specified values for
	 * <code>text</code>, <code>tooltip</code>,   
	 * <code>icon</code> and <code>userObject</code>. 
	 *
	 * @param text
	 * @param tooltip
	 * @param icon
	 * @param userObject
	 */
	public FileEntry(final String text, final String tooltip, final Icon icon, final Object userObject) {
		
		this.text		= text;
		this.tooltip	= tooltip;
		this.icon		= icon;
		this.userObject	= userObject;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public String toString() {
		
		return
			"text="		+ this.text +
			", tooltip="	+ this.tooltip +
			", icon="	+ this.icon +
			", userobj="	+ this.userObject;
	}
	
	/**
	 *  Determines whether this file entry is equal to another one
	 *  by comparing text, tooltip, icon and user object.
	 *
	 * @param other The <code>FileEntry</code> to compare this one with.
	 * @return 		The result of the comparison.
	 */
	public boolean matches(final FileEntry other) {
		
		// Compares the four fields in order and returns false at the first pair that
		// ArrayUtils.areEqual rejects; other must not be null because its fields are read
		// directly.
		if(!ArrayUtils.areEqual(this.text, other.text)) {
			return false;
		}
		if(!ArrayUtils.areEqual(this.tooltip, other.tooltip)) {
			return false;
		}
		if(!ArrayUtils.areEqual(this.icon, other.icon)) {
			return false;
		}
		if(!ArrayUtils.areEqual(this.userObject, other.userObject)) {
			return false;
		}
		return true;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	public static FileEntry fromFile(final File file) {
		
		// FileSystemView supplies the name and icon the platform file browser would show; no
		// tooltip is set.
		final FileSystemView fsv = FileSystemView.getFileSystemView();
		return new FileEntry(fsv.getSystemDisplayName(file), null, fsv.getSystemIcon(file), file);
	}
	
	public static FileEntry fromBrowserFile(final File file) {
		
		final FileSystemView fsv = FileSystemView.getFileSystemView();
		// FileRoots.PARENT_ENTRY marks the go-up row, which gets the text " .." with a leading
		// space, the LEVEL_UP tooltip from FileTableCellRenderer's messages and no icon; a null
		// file skips this check and goes to the FileSystemView branch.
		if(file != null && file.equals(FileRoots.PARENT_ENTRY)) {
			return new FileEntry(" ..", Messages.getString(FileTableCellRenderer.class, "LEVEL_UP"), null, file);
		}
		return new FileEntry(fsv.getSystemDisplayName(file), null, fsv.getSystemIcon(file), file);
	}
	
	public static FileEntry fromAbsolutePath(final File file) {
		
		// The absolute path serves as both text and tooltip, and the icon stays null.
		return new FileEntry(file.getAbsolutePath(), file.getAbsolutePath(), null, file);
	}
	
	public static FileEntry fromRootFolder(final FileObject object) {
		
		final String baseName = object.getName().getBaseName();
		Icon icon = null;
		// With URLLocalData on (read with false as default), the platform icon of the cache
		// directory is used as the folder icon.
		if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
			final FileInfoCache cache = FileInfoCache.getInstance();
			icon = FileSystemView.getFileSystemView().getSystemIcon(cache.getDirectory());
		}
		// Reached when the setting is off or the platform gave no icon; the cast expects IconCache
		// to return an ImageIcon.
		if(icon == null) {
			icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FOLDER.toString());
		}
		// A base name of "docs" shows as docs, while a null or empty base name shows as "/".
		return new FileEntry(baseName != null && !baseName.isEmpty() ? baseName : "/", null, icon, object);
	}
	
	public static FileEntry fromFileObject(final FileObject object, final VfsConnection connection) {
		
		// VfsSessionTab.rootFile is the go-up sentinel and is handled like PARENT_ENTRY in
		// fromBrowserFile: text " .." with a LEVEL_UP tooltip and no icon.
		if(object.equals(VfsSessionTab.rootFile)) {
			return new FileEntry(" ..", Messages.getString(VfsFileTableCellRenderer.class, "LEVEL_UP"), null, object);
		}
		final String name = VfsUtils.getDisplayName(object, connection);
		Icon icon = null;
		// For an existing object, folders get the cache directory's platform icon and files get
		// the cached "KEY_ICON" entry, both only with URLLocalData on. If that is skipped or gives
		// null, the IconCache folder or file icon is used. A missing object always gets
		// ICON_MISSING.
		if(VfsUtils.exists(object, false)) {
			final boolean isFolder = VfsUtils.isFolder(object, false);
			if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
				if(isFolder) {
					final FileInfoCache cache = FileInfoCache.getInstance();
					icon = FileSystemView.getFileSystemView().getSystemIcon(cache.getDirectory());
				}
				else {
					try {
						icon = (Icon)FileInfoCache.getInstance().getFileInfo(object).get("KEY_ICON");
					}
					catch(final Exception e) {
						// the cached icon is optional
					}
				}
			}
			if(icon == null) {
				if(isFolder) {
					icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FOLDER.toString());
				}
				else {
					icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FILE.toString());
				}
			}
		}
		else {
			icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_MISSING.toString());
		}
		// The display name doubles as the tooltip.
		return new FileEntry(name, name, icon, object);
	}
	
	public static FileEntry fromFileObject(final FileObject object) {
		
		// The null connection is handed on to VfsUtils.getDisplayName.
		return fromFileObject(object, null);
	}
	
	public static FileEntry fromFileObjectPath(final FileObject object, final VfsConnection connection) {
		
		// Text and tooltip are both the VfsUtils path for the given connection, and no icon is
		// set.
		return new FileEntry(VfsUtils.getPath(object, connection), VfsUtils.getPath(object, connection), null, object);
	}
	
	public static FileEntry fromAbsolutePathWithIcon(final File file) {
		
		final FileSystemView fsv = FileSystemView.getFileSystemView();
		// Like fromAbsolutePath, but with the platform icon for the file.
		return new FileEntry(file.getAbsolutePath(), file.getAbsolutePath(), fsv.getSystemIcon(file), file);
	}
	
	public static FileEntry fromFileObjectWithIcon(final FileObject object) {
		
		Icon icon = null;
		// Unlike fromFileObject, there is no existence check and no go-up sentinel. The cached
		// icon is tried for folders and files alike, and the fallback depends only on isFolder.
		// Text and tooltip are the display path without a connection.
		if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
			try {
				icon = (Icon)FileInfoCache.getInstance().getFileInfo(object).get("KEY_ICON");
			}
			catch(final Exception e) {
				// the cached icon is optional
			}
		}
		if(icon == null) {
			if(VfsUtils.isFolder(object, false)) {
				icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FOLDER.toString());
			}
			else {
				icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FILE.toString());
			}
		}
		return new FileEntry(VfsUtils.getDisplayPath(object, null), VfsUtils.getDisplayPath(object, null), icon, object);
	}
	
	public static FileEntry fromUri(final ConnectionUri uri) {
		
		Icon icon = null;
		final FileType type = uri.getType();
		// Cached icons are tried only for FILE or an unknown (null) type. For example, FOLDER
		// skips the cache and gets ICON_FOLDER, a null type with nothing cached gets ICON_UNKNOWN,
		// and FILE gets the cached icon or else ICON_FILE.
		if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))
			&& (type == null || type == FileType.FILE)) {
			try {
				icon = FileInfoCache.getInstance().getIcon(uri);
			}
			catch(final Exception e) {
				// the cached icon is optional
			}
		}
		if(icon == null) {
			if(type == FileType.FOLDER) {
				icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FOLDER.toString());
			}
			else if(type == FileType.FILE) {
				icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_FILE.toString());
			}
			else {
				icon = (ImageIcon)IconCache.getInstance().request(VfsFileTableCellRenderer.ICON_UNKNOWN.toString());
			}
		}
		return new FileEntry(VfsUtils.getUriPath(uri, null), VfsUtils.getUriPath(uri, null), icon, uri);
	}
	
	public static FileEntry fromExistingFile(final File file, final Icon fallbackIcon) {
		
		final FileSystemView fsv = FileSystemView.getFileSystemView();
		// An existing file gets the platform icon and a missing one gets the caller's fallback,
		// which may itself be null.
		if(file.exists()) {
			return new FileEntry(file.getAbsolutePath(), file.getAbsolutePath(), fsv.getSystemIcon(file), file);
		}
		return new FileEntry(file.getAbsolutePath(), file.getAbsolutePath(), fallbackIcon, file);
	}
	
	public static FileEntry fromTableRow(File file, final Icon fallbackIcon, final JTable table, final int row) {
		
		final FileSystemView fsv = FileSystemView.getFileSystemView();
		// An existing file is handled exactly as in fromExistingFile; the table is only consulted
		// when the file is missing.
		if(file.exists()) {
			return new FileEntry(file.getAbsolutePath(), file.getAbsolutePath(), fsv.getSystemIcon(file), file);
		}
		String text = file.getAbsolutePath();
		Icon rowIcon = null;
		// take the icon from the first column of the given row
		final Object rowValue = table.getModel().getValueAt(row, 0);
		// row goes straight to the model, so it must be a model index, not a sorted view index. A
		// File in column 0 replaces file, so both the tooltip and the user object come from it
		// while the text stays the original path; its platform icon is used only if it exists.
		if(rowValue instanceof File) {
			file = (File)rowValue;
			if(file.exists()) {
				rowIcon = fsv.getSystemIcon(file);
			}
		}
		else if(rowValue instanceof FileObject) {
			// A FileObject in column 0 changes only the text, to its display path, while the
			// tooltip and user object stay the original file; its cached icon is used when it
			// exists and URLLocalData is on.
			final FileObject object = (FileObject)rowValue;
			text = VfsUtils.getDisplayPath(object, null);
			if(VfsUtils.exists(object, false)) {
				if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
					try {
						rowIcon = (Icon)FileInfoCache.getInstance().getFileInfo(object).get("KEY_ICON");
					}
					catch(final Exception e) {
						// the cached icon is optional
					}
				}
			}
			else {
				rowIcon = fallbackIcon;
			}
		}
		// A row icon that is still null, including when column 0 holds any other type, falls back
		// to fallbackIcon.
		return new FileEntry(text, file.getAbsolutePath(), rowIcon != null ? rowIcon : fallbackIcon, file);
	}
	
	public static FileEntry fromFileObjectWithFallback(final FileObject object, final Icon fallbackIcon) {
		
		// An existing object tries the cached icon before fallbackIcon, and a missing one gets
		// fallbackIcon directly, so both branches can end with the same icon.
		if(VfsUtils.exists(object, false)) {
			Icon icon = null;
			if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
				try {
					icon = (Icon)FileInfoCache.getInstance().getFileInfo(object).get("KEY_ICON");
				}
				catch(final Exception e) {
					// the cached icon is optional
				}
			}
			if(icon == null) {
				icon = fallbackIcon;
			}
			return new FileEntry(VfsUtils.getDisplayPath(object, null), VfsUtils.getDisplayPath(object, null), icon, object);
		}
		return new FileEntry(VfsUtils.getDisplayPath(object, null), VfsUtils.getDisplayPath(object, null), fallbackIcon, object);
	}
	
	public static FileEntry fromFileObjectWithIcons(final FileObject object, final Icon existingIcon,
		final Icon missingIcon) {
		
		// Same as fromFileObjectWithFallback, except that existing and missing objects get
		// separate fallback icons.
		if(VfsUtils.exists(object, false)) {
			Icon icon = null;
			if((Boolean)Messages.getSetting("URLLocalData", Boolean.valueOf(false))) {
				try {
					icon = (Icon)FileInfoCache.getInstance().getFileInfo(object).get("KEY_ICON");
				}
				catch(final Exception e) {
					// the cached icon is optional
				}
			}
			if(icon == null) {
				icon = existingIcon;
			}
			return new FileEntry(VfsUtils.getDisplayPath(object, null), VfsUtils.getDisplayPath(object, null), icon, object);
		}
		return new FileEntry(VfsUtils.getDisplayPath(object, null), VfsUtils.getDisplayPath(object, null), missingIcon, object);
	}
	
	// ----------------------------------------------------------------------------------------------------

}
