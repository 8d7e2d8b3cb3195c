/*
 * Saves a JFileChooser's current directory and selected file filter into Settings and restores
 * them later, using keys prefixed by the profile value: "<value>:lastPath" and
 * "<value>:filter.selection". The filter is stored as its index in the chooser's choosable-filter
 * array. A restore therefore selects the same filter only if the chooser lists its filters in the
 * same order. The before and after action hooks do nothing.
 */
package com.lf.commons.dialog;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

final class FileChooserStateStore implements ConfigListener {
	final JFileChooser chooser;

	/**
	 * @param chooser
	 *            - chooser to store state of
	 */
	FileChooserStateStore(JFileChooser chooser) {
		this.chooser = chooser;
	}

	/**
	 * @param selectedValue -
	 *            profile value
	 * @param event -
	 *            global profile
	 */
	@Override
	public void restoreState(String selectedValue, Settings event) {
		try {
			// last visited path
			String key = selectedValue + ':' + "lastPath";
			Object obj = event.get(key, String.class);
			String path = (String) obj;
			// Any failure, such as a missing key giving a null path, is swallowed and the
			// directory stays as it was.
			chooser.setCurrentDirectory(new File(path));
		} catch (Exception ex) {
		}
		try {
			// selected filter
			String key = selectedValue + ':' + "filter" + ".selection";
			int index = event.getInt(key);
			// An index outside the filter array throws, and the catch leaves the current filter
			// selected.
			chooser.setFileFilter(chooser.getChoosableFileFilters()[index]);
		} catch (Exception ex) {
		}
	}

	/**
	 * @param selectedValue -
	 *            profile value
	 * @param event -
	 *            global profile
	 */
	@Override
	public void saveState(String selectedValue, Settings event) {
		try {
			// last visited path
			File dir = chooser.getCurrentDirectory();
			String key = selectedValue + ':' + "lastPath";
			String value = dir.getAbsolutePath();
			event.put(key, value);
		} catch (Exception ex) {
		}
		// Defaults to 0, so a current filter that is not among the choosable ones is saved as the
		// first; with filters [all, text] and text selected, 1 is saved.
		int index = 0;
		try {
			// selected filter
			FileFilter filter = chooser.getFileFilter();
			FileFilter[] filters = chooser.getChoosableFileFilters();
			for (int i = 0; i < filters.length; i++) {
				// Compares by identity, since the stored index must point at the same filter
				// object.
				if (filters[i] == filter) {
					index = i;
					break;
				}
			}
		} catch (Exception ex) {
		}
		String key = selectedValue + ':' + "filter" + ".selection";
		event.put(key, index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.config.ConfigListener#onStart(com.lf.commons.config.ConfigEvent, java.lang.String)
	 */
	@Override
	public void beforeAction(ConfigEvent event, String selectedValue) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.config.ConfigListener#onStop(com.lf.commons.config.ConfigEvent, java.lang.String)
	 */
	@Override
	public void afterAction(ConfigEvent event, String selectedValue) {
	}

}
