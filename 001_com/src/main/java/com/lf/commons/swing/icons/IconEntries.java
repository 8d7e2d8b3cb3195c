package com.lf.commons.swing.icons;

import java.io.File;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.impl.DecoratedFileObject;

/**
 * Files and VFS objects that carry the icon a table shows beside them. The wrapped values stay
 * a <code>File</code> or a <code>FileObject</code>, so the tables' readers take them as such;
 * the renderers ask {@link #getIcon(Object)} for the icon.
 */
public class IconEntries {

	/** A file with an icon. */
	public static class IconFile extends File {

		private static final long serialVersionUID = 1L;

		protected final transient Icon icon;

		public IconFile(File file, Icon icon) {
			super(file.getPath());
			this.icon = icon;
		}

		public Icon getIcon() {
			return icon;
		}
	}

	/** A VFS object with an icon, and the icon of the link to it (or <code>null</code>). */
	public static class IconObject extends DecoratedFileObject {

		protected final Icon icon;
		protected final Icon linkIcon;

		public IconObject(FileObject object, Icon linkIcon, Icon icon) {
			super(object);
			this.icon = icon;
			this.linkIcon = linkIcon;
		}

		public Icon getIcon() {
			return icon;
		}

		public Icon getLinkIcon() {
			return linkIcon;
		}

		public boolean equals(Object other) {
			FileObject object = (other instanceof IconObject) ? ((IconObject) other).getDecoratedFileObject()
				: (other instanceof FileObject) ? (FileObject) other : null;
			return object != null && object.getName().equals(getName());
		}

		public int hashCode() {
			return getName().hashCode();
		}
	}

	/**
	 * @param file the file
	 * @param icon its icon
	 * @return the file carrying the icon
	 */
	public static File wrapFile(File file, Icon icon) {
		return (file == null) ? null : new IconFile(file, icon);
	}

	/**
	 * @param object the object
	 * @param icon its icon
	 * @return the object carrying the icon
	 */
	public static FileObject wrapObject(FileObject object, Icon icon) {
		return (object == null) ? null : new IconObject(unwrap(object), null, icon);
	}

	/**
	 * @param object the object
	 * @param linkIcon the icon of the link to it
	 * @param icon its icon
	 * @return the object carrying both icons
	 */
	public static FileObject wrapLinkedObject(FileObject object, Icon linkIcon, Icon icon) {
		return (object == null) ? null : new IconObject(unwrap(object), linkIcon, icon);
	}

	/**
	 * @return the object without its icons
	 */
	public static FileObject unwrap(FileObject object) {
		while (object instanceof IconObject) {
			object = ((IconObject) object).getDecoratedFileObject();
		}
		return object;
	}

	/**
	 * @param value a table value
	 * @return the icon it carries, or <code>null</code>
	 */
	public static Icon getIcon(Object value) {
		return (value instanceof IconFile) ? ((IconFile) value).getIcon()
			: (value instanceof IconObject) ? ((IconObject) value).getIcon() : null;
	}

	/**
	 * @param value a table value
	 * @return the link icon it carries, or <code>null</code>
	 */
	public static Icon getLinkIcon(Object value) {
		return (value instanceof IconObject) ? ((IconObject) value).getLinkIcon() : null;
	}

}
