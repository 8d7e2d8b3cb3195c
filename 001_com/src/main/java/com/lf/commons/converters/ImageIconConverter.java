/*
 * Serializes a Swing ImageIcon as Base64 text of PNG data: format renders the icon to a
 * BufferedImage via ComponentUtils, writes it with the first PNG ImageWriter and encodes the bytes
 * with the byte[] handler; parse decodes them into a new ImageIcon.
 */
package com.lf.commons.converters;

import com.lf.commons.serial.Converter;
import com.lf.commons.serial.ValueHandlers;
import com.lf.commons.ui.ComponentUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.ImageIcon;

public class ImageIconConverter implements Converter {
	@Override
	public String getTypeName() {
		return ImageIcon.class.getName();
	}

	@Override
	public Class getType() {
		return ImageIcon.class;
	}

	@Override
	public String format(Object value) {
		try {
			ImageIcon icon = (ImageIcon) value;
			String str = null;
			try {
				Iterator writers = ImageIO.getImageWritersBySuffix("png");
				// With no PNG writer installed str stays null and format ends in
				// IllegalArgumentException.
				if (writers.hasNext()) {
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					MemoryCacheImageOutputStream imageStream = new MemoryCacheImageOutputStream(
							byteStream);
					ImageWriter writer = (ImageWriter) writers.next();
					writer.setOutput(imageStream);
					writer.write(ComponentUtils.toBufferedImage(icon));
					// Flushing and closing the image stream pushes its buffered bytes into
					// byteStream before they are read.
					imageStream.flush();
					imageStream.close();
					str = ValueHandlers.getHandler(byte[].class).format(byteStream.toByteArray());
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (str != null) {
				return str;
			}
		} catch (Exception exception) {
		}
		throw new IllegalArgumentException();
	}

	@Override
	@SuppressWarnings("resource")
	public Object parse(String value) {
		try {
			byte[] data = (byte[]) ValueHandlers.getHandler(byte[].class).parse(value);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// available() on a ByteArrayInputStream counts the bytes left, so 2500 bytes copy as
			// reads of 1024, 1024 and 452.
			while (inputStream.available() > 0) {
				outputStream.write(buffer, 0, inputStream.read(buffer));
			}
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			// ImageIcon decodes the bytes as GIF, JPEG or PNG image data, which covers the PNG
			// that format writes.
			return new ImageIcon(outputStream.toByteArray());
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new IllegalArgumentException();
		}
	}
}
