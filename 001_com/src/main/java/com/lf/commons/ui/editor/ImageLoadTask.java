/*
 * Loads an image from a data item into an editor panel, then refreshes the panel's metadata,
 * properties view, format, buttons and listeners. A captured file supplies its image directly, and
 * any other item is read as a stream and converted to a buffered image.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.data.file.CapturedFile;
import com.lf.commons.util.VectorMap;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.Cursor;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;

class ImageLoadTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			ImageIcon ii = null;

			// Because editable is set only after the icon is set, an exception anywhere above
			// skips it, and the finally block shows the error message.
			if (source instanceof CapturedFile) {
				CapturedFile cf = (CapturedFile)source;
				panel.image = cf.getImage();
				ii = new ImageIcon(panel.image);
			} else {
			    InputStream is2 = source.getInputStream();
				ii = ComponentUtils.readImageIcon(is2);
				panel.image = ComponentUtils.toBufferedImage(ii);
			}

			panel.labelImage_I18N.setIcon(ii);
			panel.editable = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(!panel.editable) {
				panel.getWindow().setMessageWithIconUrl(Messages.get(HexEditorPanel.class, "ERROR_DATA"), MessageLabel.FLASH_ICON_URL);
			}
		}

		// This refresh runs whether or not the load succeeded, and the listeners are notified with
		// state 1 in both cases.
		VectorMap imd = source.getFormatProps();
		CapturedFile.applyMetadata(panel.image, imd);
		panel.propertiesView.show(source, panel);
		panel.loadFormat();
		panel.updateButtons();

		for (OperationListener l : (Vector<OperationListener>) panel.listeners) {
			l.onStateChanged(panel, 1);
		}
	}

	ImageLoadTask(ImageEditorPanel panel_, AbstractDataItem source_) {
		this.panel = panel_;
		this.source = source_;
	}

	final AbstractDataItem source;
     final ImageEditorPanel panel;
}
