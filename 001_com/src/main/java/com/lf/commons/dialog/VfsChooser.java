package com.lf.commons.dialog;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Component;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Chooses files on network file systems with a {@link VfsFileChooserDialog},
 * its settings kept in the options of an application window (as
 * {@link FileChooserDialog#chooseFiles} does for local files).
 */
public final class VfsChooser {

	private VfsChooser() {
	}

	/**
	 * Shows the network file dialog and returns the chosen files.
	 * The parameters are those of
	 * {@link VfsFileChooserDialog#showDialog(Component, String, String, FileExtensionFilter[], boolean, FileExtensionFilter, int, boolean, FileObject, ConfigEvent, String, int, String, Vector, ComponentVisitor, Vector, VfsConnection, CaptureSource, boolean)},
	 * except that the dialog settings are kept in the options of <code>settings</code>.
	 * @return the chosen files, or <code>null</code> if the user cancelled
	 */
	public static FileObject[] chooseFileObjects(Component parent, String title, String helpTopic,
			FileExtensionFilter[] filters, boolean listed, FileExtensionFilter selectedFilter, int selectionMode,
			boolean multipleSelect, FileObject currentDir, AppWindow settings, String configName, int mode,
			String prefs, Vector fileDialogVector, ComponentVisitor visitor, Vector connList, VfsConnection connSite,
			CaptureSource site, boolean editable) {
		return VfsFileChooserDialog.showDialog(parent, title, helpTopic, filters, listed, selectedFilter,
				selectionMode, multipleSelect, currentDir,
				(settings != null) ? new ConfigEvent(settings.getOptions()) : null, configName, mode, prefs,
				fileDialogVector, visitor, connList, connSite, site, editable);
	}

	/**
	 * Same as {@link #chooseFileObjects}.
	 */
	public static FileObject[] chooseObjects(Component parent, String title, String helpTopic,
			FileExtensionFilter[] filters, boolean listed, FileExtensionFilter selectedFilter, int selectionMode,
			boolean multipleSelect, FileObject currentDir, AppWindow settings, String configName, int mode,
			String prefs, Vector fileDialogVector, ComponentVisitor visitor, Vector connList, VfsConnection connSite,
			CaptureSource site, boolean editable) {
		return chooseFileObjects(parent, title, helpTopic, filters, listed, selectedFilter, selectionMode,
				multipleSelect, currentDir, settings, configName, mode, prefs, fileDialogVector, visitor, connList,
				connSite, site, editable);
	}
}
