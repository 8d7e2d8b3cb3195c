package com.lf.commons.printing;

import java.util.logging.Level;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;

import com.lf.commons.core.Messages;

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
