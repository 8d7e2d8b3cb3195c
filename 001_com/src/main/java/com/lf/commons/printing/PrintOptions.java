package com.lf.commons.printing;

import com.lf.commons.serial.Settings;

import java.util.Vector;

/**
 * The job of a print preview: makes the print pages ({@link PrintJob}s) of a report with
 * the page settings it holds. The preview lets the user change the settings whose bit is
 * set in the enabled flags (1 orientation, 2 paper size, 4 resolution, 8 scale) and runs
 * the job again. The static methods read the print settings the user keeps in the options.
 *
 * @see com.lf.commons.print.ui.PrintPreviewPanel
 */
public abstract class PrintOptions implements Runnable {

	/** Flag: the orientation may be changed. */
	public static final int FLAG_ORIENTATION = 1;
	/** Flag: the paper size may be changed. */
	public static final int FLAG_PAPER = 2;
	/** Flag: the resolution may be changed. */
	public static final int FLAG_DPI = 4;
	/** Flag: the scale may be changed. */
	public static final int FLAG_SCALE = 8;

	protected int enabledFlags;
	protected byte orientation = PageLayout.ORIENTATION_PORTRAIT;
	protected int paperSize = PageLayout.PAPER_A4;
	protected int dpi = 150;
	protected PageLayout pageLayout = new PageLayout(1.0f);
	protected Vector pages = null;
	/** Whether rows without a value are printed. */
	protected boolean printEmptyCells = true;
	/** Whether parts without a row to print are printed (by their heading). */
	protected boolean printEmptyChildren = true;

	/**
	 * @param enabledFlags the settings the user may change (see the FLAG_ constants)
	 */
	protected PrintOptions(int enabledFlags) {
		this.enabledFlags = enabledFlags;
	}

	/**
	 * Makes the print pages with the current settings.
	 *
	 * @return the pages, {@link PrintJob}s
	 * @throws Exception if the report cannot be made
	 */
	protected abstract Vector createPages() throws Exception;

	/**
	 * Makes the pages; {@link #getPages()} holds them afterwards (<code>null</code> if it failed).
	 */
	@Override
	public void run() {
		try {
			pages = createPages();
		} catch (Exception e) {
			pages = null;
			throw new IllegalStateException("The print pages could not be made", e);
		}
	}

	/** @return the pages made by the last run, or <code>null</code> */
	public Vector getPages() {
		return pages;
	}

	/** @return the settings the user may change (see the FLAG_ constants) */
	public int getEnabledFlags() {
		return enabledFlags;
	}

	/** @return 1 portrait, 2 landscape */
	public byte getOrientation() {
		return orientation;
	}

	/** @param orientation 1 portrait, 2 landscape */
	public void setOrientation(byte orientation) {
		if (orientation != PageLayout.ORIENTATION_PORTRAIT && orientation != PageLayout.ORIENTATION_LANDSCAPE) {
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
		this.orientation = orientation;
	}

	/** @return the paper size (6 A4, 17 letter) */
	public int getPaperSize() {
		return paperSize;
	}

	/** @param paperSize the paper size (6 A4, 17 letter) */
	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	/** @return the resolution in dots per inch */
	public int getDpi() {
		return dpi;
	}

	/** @param dpi the resolution in dots per inch */
	public void setDpi(int dpi) {
		if (dpi <= 0) {
			throw new IllegalArgumentException("Invalid resolution: " + dpi);
		}
		this.dpi = dpi;
	}

	/** @param printEmptyCells whether rows without a value are printed */
	public void setPrintEmptyCells(boolean printEmptyCells) {
		this.printEmptyCells = printEmptyCells;
	}

	/** @param printEmptyChildren whether parts without a row to print are printed */
	public void setPrintEmptyChildren(boolean printEmptyChildren) {
		this.printEmptyChildren = printEmptyChildren;
	}

	/** @return the scale of the pages */
	public PageLayout getPageLayout() {
		return pageLayout;
	}

	/** @param pageLayout the scale of the pages */
	public void setPageLayout(PageLayout pageLayout) {
		if (pageLayout == null) {
			throw new NullPointerException();
		}
		this.pageLayout = pageLayout;
	}

	// The print settings the user keeps in the options of this part, see
	// com.lf.commons.config.ConfigEvent#getOptions(Class): a key per profile.

	private static String key(String profile, String name) {
		return profile + '.' + name;
	}

	/**
	 * @param options the options of the print settings (may be <code>null</code>)
	 * @param profile the profile whose settings are read
	 * @param defaultValue the value if none is set
	 * @return whether rows without a value are printed
	 */
	public static boolean isPrintEmptyCells(Settings options, String profile, boolean defaultValue) {
		return (options != null) ? options.getBoolean(key(profile, "PrintEmptyCells"), defaultValue) : defaultValue;
	}

	/**
	 * @param options the options of the print settings (may be <code>null</code>)
	 * @param profile the profile whose settings are read
	 * @param defaultValue the value if none is set
	 * @return whether parts without a row to print are printed
	 */
	public static boolean isPrintEmptyChildren(Settings options, String profile, boolean defaultValue) {
		return (options != null) ? options.getBoolean(key(profile, "PrintEmptyChildren"), defaultValue) : defaultValue;
	}

	/**
	 * @param options the options of the print settings (may be <code>null</code>)
	 * @param profile the profile whose settings are read
	 * @param defaultValue the value if none is set
	 * @return the scale pages are printed at, in percent
	 */
	public static int getScale(Settings options, String profile, int defaultValue) {
		return (options != null) ? options.getInt(key(profile, "Scale"), defaultValue) : defaultValue;
	}

	/**
	 * @param options the options of the print settings (may be <code>null</code>)
	 * @param profile the profile whose settings are read
	 * @param defaultValue the value if none is set
	 * @return the paper size (6 A4, 17 letter)
	 */
	public static int getProportion(Settings options, String profile, int defaultValue) {
		return (options != null) ? options.getInt(key(profile, "Paper"), defaultValue) : defaultValue;
	}

	/**
	 * @param options the options of the print settings (may be <code>null</code>)
	 * @param profile the profile whose settings are read
	 * @param defaultValue the value if none is set
	 * @return the name of the printer to print on
	 */
	public static String getPrintServiceName(Settings options, String profile, String defaultValue) {
		return (options != null) ? (String) options.get(key(profile, "PrintService"), String.class, defaultValue)
				: defaultValue;
	}
}
