package com.lf.commons.net;

import com.lf.commons.core.Messages;
import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintOptions;
import com.lf.commons.printing.PrintingPage;
import com.lf.commons.ui.form.FormHelper;
import com.lf.commons.util.VectorMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRImageRenderer;
import net.sf.jasperreports.engine.base.JRBasePrintImage;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.OnErrorTypeEnum;
import net.sf.jasperreports.engine.type.RotationEnum;
import net.sf.jasperreports.engine.type.ScaleImageEnum;

/**
 * Makes the print jobs of reports: the label and value rows of a form's sections
 * (see {@link FormHelper#collectSections(VectorMap, Hashtable)}) laid out on
 * {@link PrintJob} pages with a header (logo, product name, title and subtitle),
 * a footer (footer text, the copyright line, page numbers) and a watermark.
 * The task returned is shown by the print preview
 * ({@link com.lf.commons.printing.PrintingManager#openPrintDialog}).
 */
public class ReportFactory {

	/** The font of the rows, in points at 100 %. */
	private static final int ROW_POINTS = 10;

	/** The font of the title, in points at 100 %. */
	private static final int TITLE_POINTS = 14;

	/** The font of the watermark, in points at 100 %. */
	private static final int WATERMARK_POINTS = 48;

	/** The height of the logo, in points at 100 %. */
	private static final int LOGO_POINTS = 32;

	/** The page margin, in points. */
	private static final int MARGIN_POINTS = 36;

	/**
	 * Creates the print task of a form: the rows of the sections are collected
	 * now (from the components as they show them), the pages are made when the
	 * task's job runs (with the settings the preview lets the user change).
	 *
	 * @param sections the section containers of the form, keyed by section name
	 * @param orientation 1 portrait, 2 landscape
	 * @param scale the scale, 1 for 100 %
	 * @param title the name printed at the head of each page (the product's name)
	 * @param paperSize the paper size (6 A4, 17 letter)
	 * @param reportTitle the title of the report (the form's label)
	 * @param reportSubTitle the subtitle, empty for none
	 * @param reportFooter the text at the foot of each page, empty for none
	 * @param logoHeader the logo at the head of each page, or <code>null</code>
	 * @param logoFooter the copyright line at the foot of each page, empty for none
	 * @param watermark the text printed across each page, empty or <code>null</code> for none
	 * @param sectionHeadings whether the name of each section is printed above its rows
	 * @param overrides text providers keyed by the component whose text they supply, or <code>null</code>
	 * @param icon the icon of the task, or <code>null</code>
	 * @param message the message of the task, or <code>null</code>
	 * @param helpText the help id of the task, or <code>null</code>
	 * @param countPages whether the page numbers tell the page count ("1 / 3")
	 * @return the task; its job is a {@link PrintOptions}
	 */
	public static ProgressTask createReport(VectorMap sections, byte orientation, float scale, String title,
			int paperSize, String reportTitle, String reportSubTitle, String reportFooter, BufferedImage logoHeader,
			String logoFooter, String watermark, boolean sectionHeadings, Hashtable overrides, Icon icon,
			String message, String helpText, boolean countPages) {
		FormReport report = new FormReport(FormHelper.collectSections(sections, overrides), title, reportTitle,
				reportSubTitle, reportFooter, logoHeader, logoFooter, watermark, sectionHeadings, countPages);
		report.setOrientation(orientation);
		report.setPaperSize(paperSize);
		report.setPageLayout(new com.lf.commons.printing.PageLayout(scale));
		return new ProgressTask(report, reportTitle, reportSubTitle, message, Thread.NORM_PRIORITY, false, true, -1,
				true, icon, true, false, true, false, helpText, false);
	}

	/**
	 * The job of a form's report: lays the rows out on pages.
	 */
	static class FormReport extends PrintOptions {

		protected final VectorMap rows;
		protected final String title;
		protected final String reportTitle;
		protected final String reportSubTitle;
		protected final String reportFooter;
		protected final BufferedImage logoHeader;
		protected final String logoFooter;
		protected final String watermark;
		protected final boolean sectionHeadings;
		protected final boolean countPages;

		/** The job being made and its measures, while {@link #createPages()} runs. */
		private PrintJob job;
		private float unit;
		private int margin;
		/** Where the rows of the newest page start, below its header. */
		private int top;

		FormReport(VectorMap rows, String title, String reportTitle, String reportSubTitle, String reportFooter,
				BufferedImage logoHeader, String logoFooter, String watermark, boolean sectionHeadings,
				boolean countPages) {
			super(FLAG_ORIENTATION | FLAG_PAPER | FLAG_DPI | FLAG_SCALE);
			this.rows = rows;
			this.title = title;
			this.reportTitle = reportTitle;
			this.reportSubTitle = reportSubTitle;
			this.reportFooter = reportFooter;
			this.logoHeader = logoHeader;
			this.logoFooter = logoFooter;
			this.watermark = watermark;
			this.sectionHeadings = sectionHeadings;
			this.countPages = countPages;
		}

		/** @return the pixels of a length in points at the job's resolution and scale */
		private int px(float points) {
			return Math.round(points * unit);
		}

		/**
		 * Makes one job: a page per screenful of rows, each section's rows after its heading.
		 */
		@Override
		protected synchronized Vector createPages() throws Exception {
			float scale = pageLayout.getScale();
			job = new PrintJob(orientation, scale, title, paperSize, dpi);
			unit = dpi / 72f * scale;
			margin = Math.round(MARGIN_POINTS * dpi / 72f);
			int rowHeight = px(ROW_POINTS * 1.5f);
			int bottom = job.pixelHeight() - margin - 2 * rowHeight;
			int width = job.pixelWidth() - 2 * margin;
			int labelWidth = width * 2 / 5;
			JRDesignStyle plain = job.styleFor(new Font("SansSerif", Font.PLAIN, px(ROW_POINTS)), true);
			JRDesignStyle bold = job.styleFor(new Font("SansSerif", Font.BOLD, px(ROW_POINTS)), true);

			PrintingPage page = null;
			int y = bottom;
			for (Enumeration e = rows.keys(); e.hasMoreElements();) {
				String section = (String) e.nextElement();
				String[][] cols = printedRows((String[][]) rows.get(section));
				if (cols.length == 0 && !printEmptyChildren) {
					continue;
				}
				if (sectionHeadings) {
					if (y + 2 * rowHeight > bottom) {
						page = newPage();
						y = top;
					}
					page.addElement(text(section, bold, margin, y, width, rowHeight));
					y += rowHeight;
				}
				for (int r = 0; r < cols.length; r++) {
					if (page == null || y + rowHeight > bottom) {
						page = newPage();
						y = top;
					}
					if (cols[r][0] != null) {
						page.addElement(text(cols[r][0], bold, margin, y, labelWidth, rowHeight));
					}
					page.addElement(text(cols[r][1], plain, margin + labelWidth, y, width - labelWidth, rowHeight));
					y += rowHeight;
				}
				y += rowHeight / 2;
			}
			if (page == null) {
				newPage();
			}
			job.numberPages(countPages);
			Vector pages = new Vector(1);
			pages.addElement(job);
			return pages;
		}

		/** @return the rows to print: without those whose value is empty, unless empty cells are printed */
		private String[][] printedRows(String[][] cols) {
			if (printEmptyCells) {
				return cols;
			}
			Vector kept = new Vector(cols.length);
			for (int r = 0; r < cols.length; r++) {
				if (cols[r][1] != null && !cols[r][1].trim().isEmpty()) {
					kept.addElement(cols[r]);
				}
			}
			return (String[][]) kept.toArray(new String[kept.size()][]);
		}

		/**
		 * Adds a page with its watermark, header and footer; {@link #top} is set below
		 * the header.
		 */
		private PrintingPage newPage() {
			PrintingPage page = job.newPrintingPage();
			int width = job.pixelWidth() - 2 * margin;
			int height = job.pixelHeight();
			int line = px(ROW_POINTS * 1.5f);
			JRDesignStyle plain = job.styleFor(new Font("SansSerif", Font.PLAIN, px(ROW_POINTS * 0.9f)), true);

			if (watermark != null && !watermark.trim().isEmpty()) {
				JRDesignStyle big = job.styleFor(new Font("SansSerif", Font.BOLD, px(WATERMARK_POINTS)), true);
				JRBasePrintText mark = text(watermark, big, margin, margin, width, height - 2 * margin);
				mark.setRotation(RotationEnum.LEFT);
				mark.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
				mark.setForecolor(Color.LIGHT_GRAY);
				mark.setMode(ModeEnum.TRANSPARENT);
				page.addElement(mark);
			}

			// the footer: its text left, the copyright right
			int foot = height - margin - line;
			if (reportFooter != null && !reportFooter.isEmpty()) {
				page.addElement(text(reportFooter, plain, margin, foot, width / 2, line));
			}
			if (logoFooter != null && !logoFooter.isEmpty()) {
				JRBasePrintText copyright = text(logoFooter, plain, margin + width / 2, foot, width / 2, line);
				copyright.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
				page.addElement(copyright);
			}

			// the header: logo and product name, then title and subtitle
			int y = margin;
			int logoHeight = px(LOGO_POINTS);
			if (logoHeader != null) {
				JRBasePrintImage logo = new JRBasePrintImage(job.getDefaultStyleProvider());
				try {
					logo.setRenderer(JRImageRenderer.getInstance(logoHeader, OnErrorTypeEnum.BLANK));
					logo.setScaleImage(ScaleImageEnum.RETAIN_SHAPE);
					logo.setX(margin);
					logo.setY(y);
					logo.setWidth(logoHeight * logoHeader.getWidth() / Math.max(1, logoHeader.getHeight()));
					logo.setHeight(logoHeight);
					page.addElement(logo);
				} catch (JRException e) {
					Messages.log(Level.WARNING, "Printing: the logo can't be printed: " + e);
				}
			}
			if (title != null && !title.isEmpty()) {
				JRBasePrintText name = text(title, plain, margin, y, width, line);
				name.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
				page.addElement(name);
			}
			y += (logoHeader != null) ? logoHeight + line / 2 : line;
			JRDesignStyle large = job.styleFor(new Font("SansSerif", Font.BOLD, px(TITLE_POINTS)), true);
			page.addElement(text(reportTitle != null ? reportTitle : "", large, margin, y, width, px(TITLE_POINTS * 1.5f)));
			y += px(TITLE_POINTS * 1.5f);
			if (reportSubTitle != null && !reportSubTitle.isEmpty()) {
				page.addElement(text(reportSubTitle, plain, margin, y, width, line));
				y += line;
			}
			top = y + line;
			return page;
		}

		/** @return a text element of the job */
		private JRBasePrintText text(String value, JRDesignStyle style, int x, int y, int width, int height) {
			JRBasePrintText text = new JRBasePrintText(job.getDefaultStyleProvider());
			text.setStyle(style);
			text.setText(value);
			text.setX(x);
			text.setY(y);
			text.setWidth(width);
			text.setHeight(height);
			return text;
		}
	}
}
