/*
 * Fills print jobs with five sample rows of two cells each, three rows to a page, using one shared
 * bold monospaced style. One test checks the page count, the A4 pixel size, the element count of
 * each page, the style, and the "n / total" page numbers. The other merges a landscape job with a
 * portrait one and checks that the portrait pages take landscape orientation, with their elements
 * turned so that position and size swap axes.
 */
package com.lf.commons.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.Vector;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.design.JRDesignStyle;

import org.junit.jupiter.api.Test;

/**
 * A print job filled with sample rows, a page per block of rows, numbered,
 * and merged with a landscape job.
 */
class PrintJobTest {

	/**
	 * With three rows a page, page 0 gets rows 0 to 2 (6 cells) and page 1 gets rows 3 and 4 (4
	 * cells).
	 */
	private static final String[][] ROWS = { { "alpha.txt", "3f2a" }, { "beta.txt", "99c0" }, { "gamma.txt", "07d1" },
			{ "delta.txt", "e4b8" }, { "epsilon.txt", "5a5a" } };

	/** Fills a job with the rows, three rows a page, a text element per cell. */
	private static PrintJob fill(byte orientation) {
		PrintJob job = new PrintJob(orientation, 1.0f, "Digests", PageLayout.PAPER_A4, 72);
		JRDesignStyle style = job.styleFor(new Font("Monospaced", Font.BOLD, 10), true);
		PrintingPage page = null;
		for (int r = 0; r < ROWS.length; r++) {
			// A new page starts at rows 0 and 3.
			if (r % 3 == 0) {
				page = job.newPrintingPage();
			}
			for (int c = 0; c < ROWS[r].length; c++) {
				JRBasePrintText text = new JRBasePrintText(job.getDefaultStyleProvider());
				text.setStyle(style);
				text.setText(ROWS[r][c]);
				// Column c sits at x 36 + c * 200, so 36 or 236; y restarts on each page as 36,
				// 56, 76.
				text.setX(36 + c * 200);
				text.setY(36 + (r % 3) * 20);
				text.setWidth(200);
				text.setHeight(20);
				page.addElement(text);
			}
		}
		return job;
	}

	@Test
	void fillsAReportFromSampleRows() throws Exception {
		PrintJob job = fill(PageLayout.ORIENTATION_PORTRAIT);
		assertEquals(2, job.pageCount());
		// Portrait A4 gives width 595 and height 842.
		assertEquals(595, job.pixelWidth());
		assertEquals(842, job.pixelHeight());
		assertEquals(6, job.getPage(0).getElements().size());
		assertEquals(4, job.getPage(1).getElements().size());
		JRDesignStyle style = (JRDesignStyle) ((JRPrintText) job.getPage(0).getElements().get(0)).getStyle();
		assertEquals("Monospaced", style.getFontName());
		assertTrue(style.isBold().booleanValue());

		job.numberPages(true);
		assertEquals("1 / 2", job.getPage(0).getPageNumberText());
		assertEquals("2 / 2", job.getPage(1).getPageNumberText());
		assertEquals("Digests", job.getName());
	}

	@Test
	void mergedPagesTurnToTheFirstJobsOrientation() {
		PrintJob landscape = fill(PageLayout.ORIENTATION_LANDSCAPE);
		PrintJob portrait = fill(PageLayout.ORIENTATION_PORTRAIT);
		// The element is taken before merging; the geometry checks read it afterwards, so the
		// merge changes this same object.
		JRPrintElement first = (JRPrintElement) portrait.getPage(0).getElements().get(0);
		Vector jobs = new Vector();
		jobs.add(landscape);
		jobs.add(portrait);
		// 2 landscape pages plus 2 portrait pages make 4; index 2 is the first portrait page.
		PrintJob merged = PrintJob.merge(jobs);
		assertEquals(4, merged.pageCount());
		PrintingPage turned = merged.getPage(2);
		assertEquals(PageLayout.ORIENTATION_LANDSCAPE, turned.getOrientation());
		// the element at (36, 36, 200 x 20) of the portrait page lies along the landscape page's bottom edge
		assertEquals(36, first.getX());
		// The element at x 36, y 36, 200 x 20 keeps x 36 and gets y 595 - 36 - 200 = 359 on a page
		// 595 wide, and its width and height swap to 20 x 200.
		assertEquals(595 - 36 - 200, first.getY());
		assertEquals(20, first.getWidth());
		assertEquals(200, first.getHeight());
	}
}
