/*
 * Checks PrintPreviewPanel with small print jobs of two pages, each page holding one text element.
 * One test checks that the panel opens on the first job of its list, with that job's orientation,
 * a scale of 100 and a visible print button. darkPixels renders the viewer's current page into an
 * off-screen image, calling JRViewer's non-public paintPage by reflection, and counts near-black
 * pixels. The other test uses that count to show that text is painted on page 1 and, after Next,
 * on page 2.
 */
package com.lf.commons.print.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.printing.PageLayout;
import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintingPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.view.JRViewer;

import org.junit.jupiter.api.Test;

/**
 * The print preview shows the pages of a filled job.
 */
public class PrintPreviewPanelTest {

	/** A job of two pages, a text element each. */
	private static PrintJob fill(String name, byte orientation) {
		PrintJob job = new PrintJob(orientation, 1.0f, name, PageLayout.PAPER_A4, 72);
		// Each page gets the text "name p", so "Digests 0" and "Digests 1" differ, placed at (36,
		// 36) with size 200 x 20.
		for (int p = 0; p < 2; p++) {
			PrintingPage page = job.newPrintingPage();
			JRBasePrintText text = new JRBasePrintText(job.getDefaultStyleProvider());
			text.setText(name + " " + p);
			text.setX(36);
			text.setY(36);
			text.setWidth(200);
			text.setHeight(20);
			page.addElement(text);
		}
		return job;
	}

	@Test
	void showsTheFirstJobOfTheList() throws Exception {
		Vector jobs = new Vector();
		// The landscape job comes first so the orientation check can tell it from the portrait job
		// behind it.
		jobs.add(fill("Digests", PageLayout.ORIENTATION_LANDSCAPE));
		jobs.add(fill("Files", PageLayout.ORIENTATION_PORTRAIT));
		PrintPreviewPanel[] panel = new PrintPreviewPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new PrintPreviewPanel(jobs, null));

		assertSame(jobs.get(0), panel[0].currentJob);
		ReportViewer viewer = panel[0].viewer;
		assertNotNull(viewer);
		// Combo items wrap the orientation byte; the selected one must be the first job's
		// landscape value.
		assertEquals(Byte.valueOf(PageLayout.ORIENTATION_LANDSCAPE),
				((ComboItem) panel[0].orientationCombo.getSelectedItem()).getValue());
		assertEquals("100", panel[0].textFieldScale_I18N.getText());
		assertTrue(viewer.getButtonPrint().isVisible());
	}

	/** @return the dark pixels of the page the viewer shows, painted as the viewer paints it */
	public static int darkPixels(JRViewer viewer) throws Exception {
		// The canvas starts fully red, whose red channel is 255, so no background pixel counts as
		// dark; only pixels the page painting leaves dark do.
		BufferedImage image = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// paintPage is not public in JRViewer, hence getDeclaredMethod and setAccessible.
		Method paintPage = JRViewer.class.getDeclaredMethod("paintPage", Graphics2D.class);
		paintPage.setAccessible(true);
		paintPage.invoke(viewer, g);
		g.dispose();
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				// A pixel counts only when its red, green and blue channels are all below 100.
				dark += (c.getRed() < 100 && c.getGreen() < 100 && c.getBlue() < 100) ? 1 : 0;
			}
		}
		return dark;
	}

	@Test
	void paintsTheTextOfBothPages() throws Exception {
		Vector jobs = new Vector();
		jobs.add(fill("Digests", PageLayout.ORIENTATION_PORTRAIT));
		PrintPreviewPanel[] panel = new PrintPreviewPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new PrintPreviewPanel(jobs, null));
		ReportViewer viewer = panel[0].viewer;
		assertTrue(darkPixels(viewer) > 0, "page 1 shows its text");
		// Next moves the viewer to page index 1, the second page, counting from zero.
		SwingUtilities.invokeAndWait(() -> viewer.getButtonNext().doClick());
		assertEquals(1, viewer.getPageIndex());
		assertTrue(darkPixels(viewer) > 0, "page 2 shows its text");
	}
}
