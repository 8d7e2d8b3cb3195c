package com.lf.commons.printing;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRPrintElement;

/**
 * The paper sizes and orientations of print jobs and the arithmetic on
 * them: page sizes in pixels, turning a page between portrait and landscape,
 * style keys of fonts. An instance is the scale a document is printed at.
 */
public class PageLayout {

	/** Portrait orientation (as JasperReports counts). */
	public static final byte ORIENTATION_PORTRAIT = 1;
	/** Landscape orientation (as JasperReports counts). */
	public static final byte ORIENTATION_LANDSCAPE = 2;
	/** ISO A4 paper, 210 x 297 mm. */
	public static final int PAPER_A4 = 6;
	/** US letter paper, 8.5 x 11 inches. */
	public static final int PAPER_LETTER = 17;

	/** The scale, 1 for 100 %. */
	protected final float scale;

	/**
	 * @param scale the scale, 1 for 100 %; must be &gt; 0
	 */
	public PageLayout(float scale) {
		if (scale <= 0) {
			throw new IllegalArgumentException("Scale must be > 0, is " + scale);
		}
		this.scale = scale;
	}

	/** @return the scale, 1 for 100 % */
	public float getScale() {
		return scale;
	}

	/**
	 * @param percentage a scale in percent, e.g. 75
	 * @return the layout of that scale
	 */
	public static PageLayout fromPercent(float percentage) {
		return new PageLayout(percentage / 100f);
	}

	/**
	 * @param percentage a scale in percent, e.g. 75
	 * @return the scale, 1 for 100 %
	 */
	public static float toScale(int percentage) {
		return fromPercent(percentage).getScale();
	}

	/**
	 * The width and height of a paper in inches.
	 * @param paper {@link #PAPER_A4} or {@link #PAPER_LETTER}
	 * @param orientation {@link #ORIENTATION_PORTRAIT} or {@link #ORIENTATION_LANDSCAPE}
	 * @return { width, height }
	 */
	public static double[] paperDimensions(int paper, byte orientation) {
		double w;
		double h;
		if (paper == PAPER_A4) {
			w = 210 / 25.4;
			h = 297 / 25.4;
		} else if (paper == PAPER_LETTER) {
			w = 8.5;
			h = 11;
		} else {
			throw new IllegalArgumentException("Unknown paper " + paper);
		}
		return (orientation == ORIENTATION_LANDSCAPE) ? new double[] { h, w } : new double[] { w, h };
	}

	/**
	 * The size of a paper in pixels of a resolution.
	 * @param paper {@link #PAPER_A4} or {@link #PAPER_LETTER}
	 * @param dpi the resolution
	 * @param orientation {@link #ORIENTATION_PORTRAIT} or {@link #ORIENTATION_LANDSCAPE}
	 * @return the size
	 */
	public static Dimension pixelSize(int paper, int dpi, byte orientation) {
		double[] inches = paperDimensions(paper, orientation);
		return new Dimension((int) Math.round(inches[0] * dpi), (int) Math.round(inches[1] * dpi));
	}

	/**
	 * Turns a portrait page a quarter to the left onto landscape paper: what
	 * ran down the page runs across it.
	 * @param page a portrait page
	 * @return a landscape page with the same elements, moved and turned
	 */
	public static PrintingPage toLandscape(PrintingPage page) {
		return turn(page, ORIENTATION_LANDSCAPE);
	}

	/**
	 * Turns a landscape page back onto portrait paper.
	 * @param page a landscape page
	 * @return a portrait page with the same elements, moved and turned
	 */
	public static PrintingPage toPortrait(PrintingPage page) {
		return turn(page, ORIENTATION_PORTRAIT);
	}

	/** Moves each element of a page to where it lies on the turned paper. */
	private static PrintingPage turn(PrintingPage page, byte orientation) {
		if (page.getOrientation() == orientation) {
			return page;
		}
		Dimension from = pixelSize(page.getPaperSize(), page.getDpi(), page.getOrientation());
		PrintingPage turned = new PrintingPage(orientation, page.getPaperSize(), page.getDpi());
		for (Iterator i = page.getElements().iterator(); i.hasNext();) {
			JRPrintElement e = (JRPrintElement) i.next();
			int x = e.getX();
			int y = e.getY();
			int w = e.getWidth();
			int h = e.getHeight();
			if (orientation == ORIENTATION_LANDSCAPE) {
				// the left edge of the portrait page becomes the bottom edge
				e.setX(y);
				e.setY(from.width - x - w);
			} else {
				// the bottom edge of the landscape page becomes the left edge
				e.setX(from.height - y - h);
				e.setY(x);
			}
			e.setWidth(h);
			e.setHeight(w);
			turned.addElement(e);
		}
		return turned;
	}

	/**
	 * The key a font's report style is cached under.
	 * @param font the font
	 * @return e.g. "Monospaced-1-12" (name, style, size)
	 */
	public static String styleKey(Font font) {
		return font.getName() + '-' + font.getStyle() + '-' + font.getSize();
	}
}
