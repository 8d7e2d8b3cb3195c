/*
 * Prints one BufferedImage on page 0 only, inside a 30-unit margin on every side. An image larger
 * than that area is shrunk by a single factor to keep its aspect ratio, and a smaller image is
 * drawn at its own size.
 */
package com.lf.commons.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class ImagePrintable implements Printable {

	private BufferedImage image;

	/**
	 * @param bi -
	 *            buffered image to print
	 */
	public ImagePrintable(BufferedImage bi) {
		image = bi;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		if (pageIndex == 0) {
			// print the image
			try {
				int width = image.getWidth();
				int height = image.getHeight();
				int margin = 30;
				int x0 = margin;
				int y0 = margin;
				int auxWidth = (int) pageFormat.getWidth() - 2 * margin;
				int auxHeight = (int) pageFormat.getHeight() - 2 * margin;
				int newWidth = auxWidth;
				int newHeight = auxHeight;
				if (width > newWidth || height > newHeight) {
					double scaleX = width > newWidth ? (double) newWidth / (double) width : 1.0;
					double scaleY = height > newHeight ? (double) newHeight / (double) height : 1.0;
					// The smaller factor makes both sides fit: an area of 552x732 and an image of
					// 1104x366 give 0.5 and 1.0, so the image is drawn at 552x183.
					double scale = Math.min(scaleX, scaleY);
					newWidth = (int) ((double) width * scale);
					newHeight = (int) ((double) height * scale);
				}
				g.setClip(x0, y0, auxWidth, auxHeight);
				g.drawImage(image, x0, y0, newWidth + x0, newHeight + y0, 0, 0, width, height,
						Color.WHITE, null);
				return Printable.PAGE_EXISTS;
			} catch (Exception ex) {
				// After an error the method falls through and reports NO_SUCH_PAGE.
				ex.printStackTrace();
			}
		}
		return Printable.NO_SUCH_PAGE;
	}
}
