/*
 * Wraps one image for the clipboard, offering only the standard image flavor and handing back the
 * image as given.
 */
package com.lf.commons.dialog;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an image to the clipboard.
 */
class ImageTransferable implements Transferable {
	final Image image;

	/**
	 * @param image the image to transfer
	 */
	ImageTransferable(Image image) {
		this.image = image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	/**
	 * Calling equals on the constant makes a null flavor report false instead of throwing.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with UnsupportedFlavorException.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return image;
	}
}
