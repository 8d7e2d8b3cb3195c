package com.lf.commons.gui.handler;

import com.lf.commons.app.AppWindow;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.file.items.LocalFileItem;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.options.FileTypesOptions;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles the files opened in the file windows that are of a type the
 * program knows: the files its filter accepts are opened in the result
 * window (to be processed) or shown there (when scanned); the others are
 * passed on to the next handler, if any. Subclasses handle their own types
 * first (e.g. digest files) and hand the rest to this class.
 */
public class FileHandler implements DialogHost.FileTypeHandler {

	/** The program's window (its settings). */
	protected AppWindow applicationWindow;

	/** The name of the handler (the option page of its file types). */
	protected String name;

	/** The option page of the file types. */
	protected FileTypesOptions model;

	/** The window the handled files are opened in, or <code>null</code>. */
	protected FileEditor resultWindow;

	/** The files this handler opens itself, or <code>null</code> for none. */
	protected FileFilter filter;

	/** The MIME type of the opened files, <code>null</code> to guess it from their names. */
	protected String contentType;

	/** The handler the other files are passed on to, or <code>null</code>. */
	protected DialogHost.FileTypeHandler next;

	/**
	 * Creates a handler that handles no file itself.
	 */
	public FileHandler() {
		super();
	}

	/**
	 * @param applicationWindow the program's window
	 * @param name the name of the handler (the option page of its file types)
	 * @param model the option page of the file types
	 * @param resultWindow the window the handled files are opened in
	 * @param filter the files this handler opens itself, <code>null</code> for none
	 * @param contentType the MIME type of the opened files, <code>null</code> to guess it
	 * @param next the handler the other files are passed on to, or <code>null</code>
	 */
	public FileHandler(AppWindow applicationWindow, String name, FileTypesOptions model, FileEditor resultWindow,
			FileFilter filter, String contentType, DialogHost.FileTypeHandler next) {
		this.applicationWindow = applicationWindow;
		this.name = name;
		this.model = model;
		this.resultWindow = resultWindow;
		this.filter = filter;
		this.contentType = contentType;
		this.next = next;
	}

	/** @return the name of the handler */
	public String getName() {
		return name;
	}

	/**
	 * Opens the handled files in the result window to work on them.
	 * @param files the opened files
	 * @param menuOnly true to only tell which files are handled
	 * @return the handled files
	 */
	public File[] processFiles(File[] files, boolean menuOnly) {
		return handleFiles(files, menuOnly, AbstractDataItem.ACTION_EDIT);
	}

	/**
	 * Shows the handled files in the result window.
	 * @param files the files
	 * @param menuOnly true to only tell which files are handled
	 * @return the handled files
	 */
	public File[] scanFiles(File[] files, boolean menuOnly) {
		return handleFiles(files, menuOnly, AbstractDataItem.ACTION_OPEN);
	}

	/**
	 * Opens the handled files of a virtual file system in the result window
	 * to work on them.
	 * @param files the opened files
	 * @param menuOnly true to only tell which files are handled
	 * @return the handled files
	 */
	public FileObject[] processFiles(FileObject[] files, boolean menuOnly) {
		return handleObjects(files, menuOnly, AbstractDataItem.ACTION_URL_EDIT);
	}

	/**
	 * Shows the handled files of a virtual file system in the result window.
	 * @param files the files
	 * @param menuOnly true to only tell which files are handled
	 * @return the handled files
	 */
	public FileObject[] scanFiles(FileObject[] files, boolean menuOnly) {
		return handleObjects(files, menuOnly, AbstractDataItem.ACTION_URL_OPEN);
	}

	/**
	 * @return true if this handler opens the file itself
	 */
	protected boolean accepts(String fileName) {
		if (filter == null || fileName == null) {
			return false;
		}
		if (filter instanceof FileExtensionFilter) {
			return ((FileExtensionFilter) filter).matchesName(fileName);
		}
		return filter.accept(new File(fileName));
	}

	/** @return the MIME type of a file */
	protected String typeOf(String fileName) {
		if (contentType != null) {
			return contentType;
		}
		String type = URLConnection.guessContentTypeFromName(fileName);
		return (type != null) ? type : "text/plain";
	}

	private File[] handleFiles(File[] files, boolean menuOnly, int action) {
		Vector taken = new Vector();
		Vector others = new Vector();
		for (int i = 0; i < files.length; i++) {
			if (accepts(files[i].getName())) {
				taken.addElement(files[i]);
				if (!menuOnly && resultWindow != null) {
					resultWindow.open(new LocalFileItem(typeOf(files[i].getName()), files[i], action));
				}
			} else {
				others.addElement(files[i]);
			}
		}
		if (next != null && !others.isEmpty()) {
			File[] passed = next.processFiles((File[]) others.toArray(new File[others.size()]), menuOnly);
			for (int i = 0; passed != null && i < passed.length; i++) {
				taken.addElement(passed[i]);
			}
		}
		return (File[]) taken.toArray(new File[taken.size()]);
	}

	private FileObject[] handleObjects(FileObject[] files, boolean menuOnly, int action) {
		Vector taken = new Vector();
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName().getBaseName();
			if (accepts(fileName)) {
				taken.addElement(files[i]);
				if (!menuOnly && resultWindow != null) {
					resultWindow.open(new FileResource(typeOf(fileName), files[i], null, action));
				}
			}
		}
		return (FileObject[]) taken.toArray(new FileObject[taken.size()]);
	}
}
