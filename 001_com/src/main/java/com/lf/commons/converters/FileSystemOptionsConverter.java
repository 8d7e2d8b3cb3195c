/*
 * Serializes Commons VFS FileSystemOptions by converting them to Settings with ConfigUtils and
 * formatting those with the Settings handler from ValueHandlers; parse reverses both steps.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Converter;
import com.lf.commons.serial.Settings;
import com.lf.commons.serial.ValueHandlers;

import org.apache.commons.vfs2.FileSystemOptions;

public class FileSystemOptionsConverter implements Converter {
	@Override
	public String getTypeName() {
		return FileSystemOptions.class.getName();
	}

	@Override
	public Class getType() {
		return FileSystemOptions.class;
	}

	@Override
	public String format(Object value) {
		try {
			FileSystemOptions options = (FileSystemOptions) value;
			// Locking the options stops code synchronizing on the same instance from changing them
			// while ConfigUtils reads them.
			synchronized (options) {
				String str = null;
				try {
					Settings settings = ConfigUtils.toSettings(options);
					str = ValueHandlers.getHandler(Settings.class).format(settings);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// Inner failures are only printed and leave str null, so control reaches the throw
				// below.
				if (str != null) {
					return str;
				}
			}
		} catch (Exception exception) {
		}
		throw new IllegalArgumentException();
	}

	@Override
	public Object parse(String value) {
		try {
			Settings settings = (Settings) ValueHandlers.getHandler(Settings.class).parse(value);
			return ConfigUtils.toOptions(settings);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new IllegalArgumentException();
		}
	}
}
