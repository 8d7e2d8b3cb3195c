package com.lf.commons.dialog.options;

import javax.imageio.ImageIO;

/**
 * The image formats the program reads and writes: the content types the
 * image editor accepts are those the Java image I/O can read.
 */
public class ImageOptions {

	/** The MIME types of the images Java's image I/O can read (e.g. image/png, image/jpeg). */
	public static final String[] CONTENT_TYPE = ImageIO.getReaderMIMETypes();

	private ImageOptions() {
	}
}
