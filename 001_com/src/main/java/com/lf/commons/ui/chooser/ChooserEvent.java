package com.lf.commons.ui.chooser;

import java.util.EventObject;

/**
 * Tells a {@link ChooserListener} which file the user chose (by clicking a link to it, or in
 * a chooser).
 */
public class ChooserEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The chosen file: a <code>java.io.File</code> or a VFS <code>FileObject</code>. */
	protected final Object file;

	/**
	 * @param source the component or cell the choice was made in
	 * @param file the chosen file, or <code>null</code>
	 */
	public ChooserEvent(Object source, Object file) {
		super(source);
		this.file = file;
	}

	/**
	 * @return the chosen file, or <code>null</code>
	 */
	public Object getFile() {
		return file;
	}

}
