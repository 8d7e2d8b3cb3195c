package com.lf.commons.printing;

import java.awt.Component;
import java.util.Vector;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.SwingUtilities;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.print.ui.PrintPreviewPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

/**
 * The program's printing service: tells whether reports can be printed (JasperReports and a
 * printer) and saved as PDF (JasperReports' export on iText), and finds print services by name.
 * The program registers one under the name <code>PrintingManager</code> (see
 * {@link Messages#register(String, Object)}).
 */
public class PrintingManager implements PrintSupport {

	/**
	 * @return <code>true</code> if the report engine is there and at least one print service
	 */
	public boolean isPrintingReady() {
		return isClassAvailable("net.sf.jasperreports.engine.JasperPrintManager")
				&& PrintServiceLookup.lookupPrintServices(null, null).length > 0;
	}

	/**
	 * @return <code>true</code> if the report engine can write PDF files
	 */
	public boolean isPdfReady() {
		return isClassAvailable("net.sf.jasperreports.engine.JasperExportManager")
				&& isClassAvailable("com.lowagie.text.pdf.PdfWriter");
	}

	/**
	 * Reports are saved as PDF: saving is supported when PDF is.
	 */
	@Override
	public boolean isSaveSupported() {
		return isPdfReady();
	}

	/**
	 * Finds a print service.
	 * @param name the name of the print service (case is ignored)
	 * @return the print service, or <code>null</code> if none has that name
	 */
	public static PrintService findPrintService(String name) {
		if (name == null) {
			return null;
		}
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (service.getName().equalsIgnoreCase(name.trim())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * @param name the name of a print service
	 * @param accepting <code>true</code> if the service must also be accepting jobs now
	 * @return <code>true</code> if the print service is there (and accepting jobs, if asked)
	 */
	public static boolean isPrintServiceAvailable(String name, boolean accepting) {
		PrintService service = findPrintService(name);
		if (service == null) {
			return false;
		}
		if (!accepting) {
			return true;
		}
		PrinterIsAcceptingJobs state = service.getAttribute(PrinterIsAcceptingJobs.class);
		return state == null || state == PrinterIsAcceptingJobs.ACCEPTING_JOBS;
	}

	/**
	 * Prints a report without asking.
	 * @param report the report
	 * @param printService the printer, or <code>null</code> for the default printer
	 * @throws JRException if printing fails
	 */
	public static void printReport(JasperPrint report, PrintService printService) throws JRException {
		JRPrintServiceExporter exporter = new JRPrintServiceExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, report);
		if (printService != null) {
			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, printService);
		}
		exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
		exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);
		exporter.exportReport();
	}

	/**
	 * Makes the pages of a print job again (in the background) and shows them in a print
	 * preview dialog.
	 * @param autoRefresh the auto refresh flag of the preview
	 * @param printService the printer of the preview, or <code>null</code> for the default printer
	 * @param parent the component the dialog is shown over, or <code>null</code>
	 * @param settings the capture source of the preview, or <code>null</code>
	 * @param pageSource the task that makes the pages: its task is a {@link PrintOptions}
	 * @param openAfterSave <code>true</code> if PDF files saved from the preview are opened
	 */
	public void refreshPreview(final boolean autoRefresh, final PrintService printService, final Component parent,
			final CaptureSource settings, final ProgressTask pageSource, final boolean openAfterSave) {
		Thread thread = new Thread(() -> {
			Runnable job = pageSource.getTask();
			Vector pages = null;
			try {
				job.run();
				pages = (job instanceof PrintOptions) ? ((PrintOptions) job).getPages() : null;
			} catch (RuntimeException e) {
				Messages.log(Level.WARNING, "Printing: the pages of " + pageSource.getTitle() + " could not be made: " + e);
			}
			final Vector made = pages;
			SwingUtilities.invokeLater(() -> {
				PrintPreviewPanel panel = new PrintPreviewPanel(made, pageSource);
				panel.setPrintService(printService);
				panel.setAutoRefresh(autoRefresh);
				panel.setSettings(settings);
				panel.setOpenAfterSave(openAfterSave);
				MessageDialog dialog = MessageDialog.create(parent, pageSource.getTitle(), pageSource.getSubtitle(),
						pageSource.getMessage(), panel);
				panel.setHost(dialog);
				dialog.setSize(900, 700);
				dialog.setVisible(true);
			});
		}, "[commons] Printing Preview");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Opens the print preview dialog of a print job: the pages are made with the given
	 * empty rows and parts settings (if the job is a {@link PrintOptions}) and shown, see
	 * {@link #refreshPreview}; PDF files saved from the preview are not opened.
	 * @param autoRefresh the auto refresh flag of the preview
	 * @param printService the printer of the preview, or <code>null</code> for the default printer
	 * @param parent the component the dialog is shown over, or <code>null</code>
	 * @param settings the capture source of the preview, or <code>null</code>
	 * @param pageSource the task that makes the pages
	 * @param printEmptyCells whether rows without a value are printed
	 * @param printEmptyChildren whether parts without a row to print are printed
	 */
	public void openPrintDialog(boolean autoRefresh, PrintService printService, Component parent,
			CaptureSource settings, ProgressTask pageSource, boolean printEmptyCells, boolean printEmptyChildren) {
		if (pageSource.getTask() instanceof PrintOptions) {
			PrintOptions options = (PrintOptions) pageSource.getTask();
			options.setPrintEmptyCells(printEmptyCells);
			options.setPrintEmptyChildren(printEmptyChildren);
		}
		refreshPreview(autoRefresh, printService, parent, settings, pageSource, false);
	}

	private static boolean isClassAvailable(String name) {
		try {
			Class.forName(name, false, PrintingManager.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			Messages.log(Level.CONFIG, "Printing: " + name + " is not available: " + e);
			return false;
		}
	}
}
