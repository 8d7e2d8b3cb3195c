package com.lf.commons.core;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.util.AppContext;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * The program's context as the library's registry ({@link Messages}) holds it:
 * the settings registered under {@link Messages#CONFIG_EVENT}, the objects
 * registered by name, and the file types of those settings, whose
 * descriptions name the type of a file.
 *
 * @see Messages#getContext()
 */
public class RegistryContext implements AppContext {

	/**
	 * @return the description of the first file type of the settings that
	 *         accepts the file, <code>null</code> if none does
	 */
	@Override
	public String describeFile(File file) {
		FileExtensionFilter[] filters = getConfiguration().getFileFilters();
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].accept(file)) {
				return filters[i].getDescription();
			}
		}
		return null;
	}

	/**
	 * @return the description of the first file type of the settings that
	 *         accepts the file's name, <code>null</code> if none does
	 */
	@Override
	public String describeObject(FileObject object) {
		FileExtensionFilter[] filters = getConfiguration().getFileFilters();
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].acceptFileObject(object)) {
				return filters[i].getDescription();
			}
		}
		return null;
	}

	/**
	 * @return the settings registered under {@link Messages#CONFIG_EVENT}
	 */
	@Override
	public ConfigEvent getConfiguration() {
		return Messages.getConfigEvent();
	}

	/**
	 * Looks an object up without registering the default.
	 */
	@Override
	public Object lookup(String name, Object defaultValue) {
		Object value = Messages.getObject(name, null);
		return (value != null) ? value : defaultValue;
	}
}
