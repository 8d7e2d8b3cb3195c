package com.lf.commons.printing;

import java.awt.Font;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRStyledTextAttributeSelector;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.fill.TextMeasurer;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.util.JRFontUtil;

/**
 * A page of a {@link PrintJob}: a JasperReports print page that knows its
 * orientation, paper size and resolution, so that a job can turn it to its
 * own orientation, and that carries a page number at its foot.
 */
public class PrintingPage extends JRBasePrintPage {

	private static final long serialVersionUID = 1L;

	/** Height in pixels of the page number line, at 72 dpi. */
	private static final int NUMBER_HEIGHT = 14;

	protected final byte orientation;
	protected final int paperSize;
	protected final int dpi;

	/** The element showing the page number, or <code>null</code> until numbered. */
	protected JRBasePrintText pageNumber = null;

	/**
	 * @param orientation {@link PageLayout#ORIENTATION_PORTRAIT} or {@link PageLayout#ORIENTATION_LANDSCAPE}
	 * @param paperSize {@link PageLayout#PAPER_A4} or {@link PageLayout#PAPER_LETTER}
	 * @param dpi the resolution the element coordinates are given in
	 */
	public PrintingPage(byte orientation, int paperSize, int dpi) {
		this.orientation = orientation;
		this.paperSize = paperSize;
		this.dpi = dpi;
	}

	public byte getOrientation() {
		return orientation;
	}

	public int getPaperSize() {
		return paperSize;
	}

	public int getDpi() {
		return dpi;
	}

	/** @return the size of the page in pixels */
	public java.awt.Dimension getPixelSize() {
		return PageLayout.pixelSize(paperSize, dpi, orientation);
	}

	/**
	 * Writes the page number centred at the foot of the page.
	 * @param number the number of the page
	 * @param count the number of pages, written as "n / count"; -1 to write the number only
	 */
	public void setPageNumber(int number, int count) {
		java.awt.Dimension size = getPixelSize();
		int height = NUMBER_HEIGHT * dpi / 72;
		if (pageNumber == null) {
			pageNumber = new JRBasePrintText(null);
			pageNumber.setX(0);
			pageNumber.setWidth(size.width);
			pageNumber.setHeight(height);
			pageNumber.setY(size.height - 2 * height);
			pageNumber.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
			addElement(pageNumber);
		}
		pageNumber.setText(count >= 0 ? number + " / " + count : String.valueOf(number));
		measure(pageNumber);
	}

	/**
	 * Adds an element; a text is measured first (see {@link #measure(JRBasePrintText)}).
	 */
	@Override
	public void addElement(JRPrintElement element) {
		if (element instanceof JRBasePrintText && ((JRBasePrintText) element).getText() != null) {
			measure((JRBasePrintText) element);
		}
		super.addElement(element);
	}

	/**
	 * Sets on a text what the fill of a report sets and JasperReports paints it by (it paints
	 * no line below the text height): the height of the lines of its text that fit the element,
	 * the line spacing factor (line height to font size) and the leading offset (baseline of the
	 * first line less the line height).
	 * @param text the text element, with its text, font, size and rotation set
	 */
	public static void measure(JRBasePrintText text) {
		TextMeasurer measurer = new TextMeasurer(text);
		text.setTextHeight(measurer.measure(text.getStyledText(JRStyledTextAttributeSelector.ALL), 0, 0, false).getTextHeight());
		Font font = Font.getFont(JRFontUtil.getAttributesWithoutAwtFont(new HashMap(), text));
		LineMetrics metrics = font.getLineMetrics(text.getText(), measurer.getFontRenderContext());
		text.setLineSpacingFactor(metrics.getHeight() / text.getFontSize());
		text.setLeadingOffset(metrics.getAscent() - metrics.getHeight());
	}

	/** @return the text of the page number, or <code>null</code> if the page is not numbered */
	public String getPageNumberText() {
		return (pageNumber != null) ? pageNumber.getText() : null;
	}

	/**
	 * Copies the elements of another page onto this one (the elements are shared).
	 */
	protected void addElementsOf(JRBasePrintPage page) {
		for (Iterator i = page.getElements().iterator(); i.hasNext();) {
			addElement((JRPrintElement) i.next());
		}
	}
}
