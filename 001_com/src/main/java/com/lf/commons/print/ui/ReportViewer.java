package com.lf.commons.print.ui;

import com.lf.commons.core.Messages;

import java.io.File;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JButton;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The JasperReports viewer of the print preview: hands out its tool bar buttons so that
 * the preview can take over printing and saving, and saves the report shown as PDF.
 *
 * @see PrintPreviewPanel
 */
public class ReportViewer extends JRViewer {

	private static final long serialVersionUID = 1L;

	/**
	 * The report shown.
	 */
	protected final JasperPrint report;

	/**
	 * @param report the report to show
	 * @param locale the locale of the viewer's texts
	 */
	public ReportViewer(JasperPrint report, Locale locale) {
		super(report, locale);
		this.report = report;
	}

	/** @return the button that saves the report */
	public JButton getButtonSave() {
		return btnSave;
	}

	/** @return the button that prints the report */
	public JButton getButtonPrint() {
		return btnPrint;
	}

	/** @return the button that shows the previous page */
	public JButton getButtonPrevious() {
		return btnPrevious;
	}

	/** @return the button that shows the next page */
	public JButton getButtonNext() {
		return btnNext;
	}

	/** @return the button that reloads the report */
	public JButton getButtonReload() {
		return btnReload;
	}

	/**
	 * Writes the report shown as a PDF file.
	 *
	 * @param file the file to write
	 * @return <code>true</code> if the file was written
	 */
	public boolean savePDF(File file) {
		try {
			JasperExportManager.exportReportToPdfFile(report, file.getAbsolutePath());
			return true;
		} catch (JRException | RuntimeException | LinkageError e) {
			Messages.log(Level.WARNING, "Saving the report as PDF to " + file + " failed: " + e);
			return false;
		}
	}
}
