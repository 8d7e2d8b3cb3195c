package com.lf.commons.data.file;

import com.lf.commons.file.AbstractDataItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A captured image (a screenshot of a window or of the screen) held in memory
 * as a data item; its content is the image encoded in the format of its
 * content type (PNG for "image/png").
 */
public class CapturedFile extends AbstractDataItem {

	/** Edge length of the icon showing the image. */
	private static final int ICON_SIZE = 16;

	protected BufferedImage image = null;

	/**
	 * @param name the file name of the image, e.g. "Window.png"
	 * @param path the path of the image, or <code>null</code> if it was never stored
	 * @param date the time of the capture
	 * @param image the captured image
	 * @param contentType the content type, e.g. "image/png"
	 * @param size the size of the encoded image in bytes, or -1 if not known
	 */
	public CapturedFile(String name, String path, Date date, BufferedImage image, String contentType, long size) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.image = image;
		this.contentType = contentType;
		this.size = size;
	}

	/**
	 * A captured image taken from an icon.
	 * @see #CapturedFile(String, String, Date, BufferedImage, String, long)
	 */
	public CapturedFile(String name, String path, Date date, ImageIcon icon, String contentType, long size) {
		this(name, path, date, com.lf.commons.ui.ComponentUtils.toBufferedImage(icon), contentType, size);
	}

	/**
	 * Records the size and kind of an image in the format properties of its item.
	 * @param image the image, or <code>null</code> (then nothing is recorded)
	 * @param props the format properties of the item
	 */
	public static void applyMetadata(BufferedImage image, com.lf.commons.util.VectorMap props) {
		if (image == null || props == null) {
			return;
		}
		props.put("width", String.valueOf(image.getWidth()));
		props.put("height", String.valueOf(image.getHeight()));
		props.put("colorModel", image.getColorModel().hasAlpha() ? "RGBA" : "RGB");
		props.put("bitsPerPixel", String.valueOf(image.getColorModel().getPixelSize()));
	}

	/** @return the captured image */
	public BufferedImage getImage() {
		return image;
	}

	/** @return the image format of the content type ("png" for "image/png") */
	protected String getFormat() {
		int slash = (contentType != null) ? contentType.indexOf('/') : -1;
		return (slash >= 0) ? contentType.substring(slash + 1) : "png";
	}

	/** @return the encoded image */
	@Override
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (image == null || !ImageIO.write(image, getFormat(), out)) {
			throw new IOException("No image to encode as " + getFormat() + ": " + name);
		}
		size = out.size();
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** @return a buffer to write a new encoded image to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Takes over the image written to a buffer of {@link #getOutputStream()}. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			byte[] bytes = ((ByteArrayOutputStream) os).toByteArray();
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
			if (read == null) {
				throw new IOException("Not an image: " + name);
			}
			image = read;
			size = bytes.length;
		}
	}

	@Override
	public String getDescription() {
		String dims = (image != null) ? " (" + image.getWidth() + " x " + image.getHeight() + ")" : "";
		return "Captured image" + (name != null ? " " + name : "") + dims;
	}

	/** @return the image scaled down to an icon */
	@Override
	public Icon getIcon() {
		if (image == null) {
			return null;
		}
		return new ImageIcon(image.getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_SMOOTH));
	}
}
