/*
 * Declares the contract for an editor document. It is opened from a data item through a background
 * task and exposes a Swing view. It also carries title, path, icon, read-only state,
 * file-extension choices and operation listeners.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.EventHandler;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.Icon;

public interface Document2 {

	public BackgroundTask open(AbstractDataItem file, boolean storage);

	public boolean isReady();

	public AbstractDataItem getSource();

	public InputStream openStream();

	public Component getView();

	public void setHandler(EventHandler handler);

	public boolean isSaveable();

	public void reload();

	public boolean isReadOnly();

	public void setReadOnly(boolean readOnly);

	public String getTitle();

	public String getPath();

	public Icon getIcon();

	public void setChoices(FileExtensionFilter[] choices, FileExtensionFilter selectedChoice);

	public FileExtensionFilter[] getChoices();

	public FileExtensionFilter getSelectedChoice();

	public void close();

	public BackgroundTask getResult();

	/**
	 * EditorRegistry.create calls this on registered prototype instances to decide which
	 * implementation class to instantiate for a file.
	 */
	public boolean accepts(AbstractDataItem item);

	public void addListener(OperationListener listener);

	public void removeListener(OperationListener listener);

	public String getDescription();
}
