/*
 * Extends JasperPrint into a print job whose orientation, scale, paper size and dpi are checked
 * once at construction and then fix the pixel page size through PageLayout. addPage is blocked, so
 * every page goes through addPrintingPage2, which checks paper size and dpi and rotates pages to
 * the job's orientation. Jobs can be merged into the first one and their pages numbered. The
 * static DEFAULT_FONT is shared by all jobs, and styles come from StyleCache, keyed by
 * PageLayout.styleKey.
 */
package com.lf.commons.printing;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import com.lf.commons.core.Messages;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRReportFont;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.design.JRDesignStyle;

public class PrintJob extends JasperPrint {
	/**
	 * One instance is added to every job and returned by defaultReportFont, so changing it affects
	 * all jobs.
	 */
	public static final JRDesignReportFont DEFAULT_FONT;

	static {
		DEFAULT_FONT = new JRDesignReportFont();
		DEFAULT_FONT.setName("Courier_Normal");
		DEFAULT_FONT.setDefault(true);
		DEFAULT_FONT.setFontName("Courier New");
		DEFAULT_FONT.setFontSize(12);
		DEFAULT_FONT.setPdfFontName("Courier New");
		DEFAULT_FONT.setPdfEncoding("Cp1252");
		DEFAULT_FONT.setPdfEmbedded(true);
	}

	protected int paperSize;
	protected int dpi;
	/** The scale the pages are printed at, 1 for 100 %. */
	protected float printScale = 1f;

	/**
	 * Outside design time this throws InstantiationException without declaring it, by way of
	 * sneakyThrow.
	 */
	public PrintJob() {
		super();
		try {
			if (!Beans.isDesignTime()) {
				throw new InstantiationException("Do not use this constructor!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Orientation must be 1 (portrait) or 2 (landscape) and paper must be 6 or 17, which the
	 * messages call A4 and Letter; checks run in order and the first failure throws.
	 */
	public PrintJob(byte orientation, float scale, String name, int paper,
			int dpi) {
		super();
		Messages.log(Level.CONFIG, "PrintingJob: orientation=" + orientation
				+ ", scale=" + scale + ", name=" + name + ", paper=" + paper
				+ ", dpi=" + dpi);
		// 1 = portrait, 2 = landscape
		if (orientation != 1
				&& orientation != 2) {
			throw new IllegalArgumentException(
					"Parameter orientation is invalid, must be "
							+ "ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
		} else if (scale <= 0) {
			throw new IllegalArgumentException(
					"Parameter scale is invalid, must be > 0, is " + scale);
		} else if (paper != 6 && paper != 17) {
			throw new IllegalArgumentException(
					"Parameter paper is invalid, must be "
							+ "PAPER_A4 or PAPER_LETTER");
		} else if (dpi <= 0) {
			throw new IllegalArgumentException(
					"Parameter dpi is invalid, must be > 0");
		}

		super.setOrientation(net.sf.jasperreports.engine.type.OrientationEnum.getByValue(orientation));
		this.printScale = scale;
		// A null name falls back to "Commons".
		super.setName(name != null ? name : "Commons");

		this.paperSize = paper;
		this.dpi = dpi;

		// Page width and height are stored in pixels, for example A4 portrait at the dpi given.
		Dimension d = PageLayout.pixelSize(paper, dpi, orientation);
		super.setPageWidth(d.width);
		super.setPageHeight(d.height);

		// If adding the font fails, the trace is printed and the job is still built.
		try {
			super.addFont(DEFAULT_FONT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Always rejects, so pages cannot be added without rotation; addPrintingPage2 reaches
	 * JasperPrint through super.addPage.
	 */
	@Override
	public void addPage(JRPrintPage page) {
		throw new IllegalArgumentException(
				"New printing pages must be added using addPrintingPage() due to auto-rotation");
	}

	/**
	 * Adds a page, rotating it to the orientation of this job if needed. The
	 * paper size and dpi of the page must match those of this job.
	 */
	public PrintingPage addPrintingPage2(PrintingPage page) {
		if (page == null) {
			throw new NullPointerException();
		} else if (page.getPaperSize() != this.paperSize) {
			throw new IllegalArgumentException("Parameter page is invalid, "
					+ "paper size is "
					+ ((page.getPaperSize() == 6) ? "A4" : "Letter")
					+ ", must be "
					+ ((this.paperSize == 6) ? "A4" : "Letter"));
		} else if (page.getDpi() != this.dpi) {
			throw new IllegalArgumentException("Parameter page is invalid, "
					+ "dpi is " + page.getDpi() + ", must be " + this.dpi);
		}

		PrintingPage p = page;
		try {
			// Rotates only when the orientations differ; if rotation fails, the trace is printed
			// and the original page is added.
			if (page.getOrientation() == 1
					&& super.getOrientation() == 2) {
				p = PageLayout.toLandscape(page);
			} else if (page.getOrientation() == 2
					&& super.getOrientation() == 1) {
				p = PageLayout.toPortrait(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page added may be a new object, so callers must use the returned one.
		super.addPage(p);
		return p;
	}

	/**
	 * The page already has the job's orientation, so it is never rotated.
	 */
	public PrintingPage newPrintingPage() {
		return this.addPrintingPage2(new PrintingPage(super.getOrientation(),
				this.paperSize, this.dpi));
	}

	/** @return the scale the pages are printed at, 1 for 100 % */
	public float getPrintScale() {
		return this.printScale;
	}

	/** Sets the scale the pages are printed at, 1 for 100 %. */
	public void setPrintScale(float scale) {
		this.printScale = scale;
	}

	public int getPaperSize() {
		return this.paperSize;
	}

	public int getDpi() {
		return this.dpi;
	}

	public int pixelWidth() {
		// Recomputed on each call from the current orientation, so it follows any later
		// setOrientation.
		return PageLayout.pixelSize(this.paperSize, this.dpi, this
				.getOrientation()).width;
	}

	public int pixelHeight() {
		return PageLayout.pixelSize(this.paperSize, this.dpi,
				this.getOrientation()).height;
	}

	/**
	 * Returns the width of the paper
	 */
	public double paperWidth() {
		return PageLayout.paperDimensions(this.paperSize, this.getOrientation())[0];
	}

	/**
	 * Returns the height of the paper
	 */
	public double paperHeight() {
		return PageLayout.paperDimensions(this.paperSize, this.getOrientation())[1];
	}

	/**
	 * Clears all pages from the underlying JasperPrint
	 */
	public void clearPages() {
		super.getPages().clear();
	}

	public int pageCount() {
		return super.getPages().size();
	}

	public PrintingPage getPage(int i) {
		try {
			// A bad index or an entry that is not a PrintingPage gives null instead of an
			// exception.
			return (PrintingPage) this.getPages().get(i);
		} catch (Exception e) {
			return null;
		}
	}

	public JRDesignReportFont defaultReportFont() {
		return DEFAULT_FONT;
	}

	public JRDesignStyle styleFor(Font font, boolean persist) {
		String s = PageLayout.styleKey(font);
		JRDesignStyle style = (JRDesignStyle) StyleCache.getInstance().request(
				s);
		if (persist) {
			try {
				// With persist set, the cached style is also registered on this job; failures are
				// printed.
				super.addStyle(style, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return style;
	}

	public static PrintJob merge(Vector v) {
		// The first job in the vector becomes the result and is changed in place; an empty vector
		// gives null.
		PrintJob monster = null;
		for (Iterator i = v.iterator(); i.hasNext();) {
			PrintJob j = (PrintJob) i.next();
			if (monster == null) {
				monster = j;
				continue;
			}
			for (int k = 0, l = j.pageCount(); k < l; k++) {
				// Other jobs must share the first job's paper size and dpi, or addPrintingPage2
				// throws partway through.
				monster.addPrintingPage2(j.getPage(k));
			}
		}
		return monster;
	}

	public void numberPages(boolean showCount) {
		int n = this.pageCount();
		for (int i = 0; i < n; i++) {
			// Numbers are 1-based; the total is passed only when showCount is set, otherwise -1.
			this.getPage(i).setPageNumber(i + 1, showCount ? n : -1);
		}
	}

	public static void main(String[] args) {
		// Builds a portrait A4 job at 72 dpi, prints radian values for multiples of 90 degrees,
		// and exits.
		PrintJob pj = new PrintJob((byte) 1, 1.0f,
				"Test", 6, 72);
		pj.clearPages();
		System.out.println("radians(0 degrees) = " + Math.toRadians(0));
		System.out.println("radians(90 degrees) = " + Math.toRadians(90));
		System.out.println("radians(180 degrees) = " + Math.toRadians(180));
		System.out.println("radians(270 degrees) = " + Math.toRadians(270));
		System.out.println("radians(360 degrees) = " + Math.toRadians(360));
		System.exit(0);
	}

	public JRReportFont getDefaultFont() {
		return this.defaultReportFont();
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked throwable escapes undeclared; the return type
		// lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
