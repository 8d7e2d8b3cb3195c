/*
 * Contract for a connection editor panel: a dialog hands it a VfsConnection and its owning dialog,
 * then reads back the edited fields as Settings and the protocol options built for a given name.
 */
package com.lf.commons.dropbox;

import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Component;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Panel to edit generic connections.
 */
public interface ConnectionPanel2 {
	Component getComponent();

	void loadConnection(VfsConnection connection, ConnectionDialog owner);

	Settings getParams();

	FileSystemOptions buildOptions(String name);

	void setReadOnly(boolean readOnly);
	
	FocusRequester getPasswordHandler();
}
