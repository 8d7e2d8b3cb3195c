package com.lf.commons.print.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.printing.PageLayout;
import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintingPage;

import java.util.Vector;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.base.JRBasePrintText;

import org.junit.jupiter.api.Test;

/**
 * The print preview shows the pages of a filled job.
 */
class PrintPreviewPanelTest {

	/** A job of two pages, a text element each. */
	private static PrintJob fill(String name, byte orientation) {
		PrintJob job = new PrintJob(orientation, 1.0f, name, PageLayout.PAPER_A4, 72);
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
		jobs.add(fill("Digests", PageLayout.ORIENTATION_LANDSCAPE));
		jobs.add(fill("Files", PageLayout.ORIENTATION_PORTRAIT));
		PrintPreviewPanel[] panel = new PrintPreviewPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new PrintPreviewPanel(jobs, null));

		assertSame(jobs.get(0), panel[0].currentJob);
		ReportViewer viewer = panel[0].viewer;
		assertNotNull(viewer);
		assertEquals(Byte.valueOf(PageLayout.ORIENTATION_LANDSCAPE),
				((ComboItem) panel[0].orientationCombo.getSelectedItem()).getValue());
		assertEquals("100", panel[0].textFieldScale_I18N.getText());
		assertTrue(viewer.getButtonPrint().isVisible());
	}
}
