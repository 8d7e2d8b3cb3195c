package com.lf.commons.attachment.types;

import com.lf.commons.attachment.Attachment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture of a window or screen added to a support request, stored as PNG.
 */
public class Screenshot extends Attachment {

	/** The picture. */
	protected final BufferedImage image;

	/**
	 * @param title the title shown to the user
	 * @param image the picture
	 */
	public Screenshot(String title, BufferedImage image) {
		super(title, toFileName(title) + ".png", null, KIND_COMPONENT);
		this.image = image;
	}

	/** @return the picture */
	public BufferedImage getImage() {
		return image;
	}

	@Override
	public String getText() {
		return title + " (" + image.getWidth() + " x " + image.getHeight() + ")";
	}

	@Override
	public byte[] getData() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
