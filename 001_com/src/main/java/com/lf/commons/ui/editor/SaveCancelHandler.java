/*
 * Reads a resource's whole content on the calling thread, then hands the decoded text to the event
 * thread and waits while it fills the panel's text area, or shows an error message if reading
 * failed. The panel's listeners are told of a change afterwards, whether or not the load worked.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.core.Messages;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * The work step of loading a resource into a {@link TextEditorPanel}, on the
 * worker thread: reads the content in the resource's encoding and puts the
 * text into the text area.
 */
class SaveCancelHandler implements Runnable {

	final TextEditorPanel panel;
	final AbstractDataItem resource;

	SaveCancelHandler(TextEditorPanel panel, AbstractDataItem resource) {
		this.panel = panel;
		this.resource = resource;
	}

	@Override
	public void run() {
		String text = null;
		try (InputStream in = resource.getInputStream()) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			String encoding = resource.getEncoding();
			// A null encoding falls back to the platform's default charset.
			text = (encoding != null) ? buffer.toString(encoding) : buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String loaded = text;
		try {
			// invokeAndWait makes the listeners below run only after the text area holds the new
			// text or the error is shown.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					if (loaded != null) {
						panel.textArea.setText(loaded);
						panel.writable = true;
						panel.dirty = false;
					} else {
						panel.getViewer().setMessageWithIconUrl(Messages.getString(TextEditorPanel.class, "ERROR_DATA"),
								MessageLabel.FLASH_ICON_URL);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
			((OperationListener) i.next()).onStateChanged(panel, OperationListener.CHANGED);
		}
	}
}
