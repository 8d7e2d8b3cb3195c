package com.lf.commons.gui.options;

/**
 * A file type of the file types page: its suffixes, kind, MIME type, how
 * its files open and whether it shows in choosers and views.
 */
public class FileTypeEntry {

	private final String id;
	private String suffixes;
	private final int kind;
	private final String mimeType;
	private final int openMode;
	private final boolean inChooser;
	private final boolean inViews;

	/**
	 * @param id the type's name
	 * @param suffixes the suffixes, separated by blanks
	 * @param kind 0 data, 1 text, 2 image
	 * @param mimeType the MIME type
	 * @param openMode how files open: 0 not, 1 viewer, 2 editor, 3 both
	 * @param inChooser whether the type shows in file choosers
	 * @param inViews whether files of the type show in file views
	 */
	public FileTypeEntry(String id, String suffixes, int kind, String mimeType, int openMode, boolean inChooser,
		boolean inViews) {
		this.id = id;
		this.suffixes = suffixes;
		this.kind = kind;
		this.mimeType = mimeType;
		this.openMode = openMode;
		this.inChooser = inChooser;
		this.inViews = inViews;
	}

	public static FileTypeEntry createConfigArchive(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "zip", 0, "application/zip", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createLicensePgp(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "pgp asc", 1, "application/pgp-encrypted", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createImageBmp(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "bmp", 2, "image/bmp", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createImageJpeg(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "jpg jpeg", 2, "image/jpeg", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createImageWbmp(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "wbmp", 2, "image/vnd.wap.wbmp", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createImagePng(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "png", 2, "image/png", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createImageGif(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "gif", 2, "image/gif", openMode, inChooser, inViews);
	}

	public static FileTypeEntry createPgpKeyring(String id, int openMode, boolean inChooser, boolean inViews) {
		return new FileTypeEntry(id, "pkr gpg", 0, "application/pgp-keys", openMode, inChooser, inViews);
	}

	public String getSuffixes() {
		return suffixes;
	}

	public void setSuffixes(String suffixes) {
		this.suffixes = suffixes;
	}
}
