package com.lf.commons.print.ui;

import net.sf.jasperreports.engine.JasperPrintManager;

class PrintReportTask implements Runnable {
	final PrintEventTask parent;

	PrintReportTask(PrintEventTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			JasperPrintManager.printReport(parent.owner.currentJob, parent.owner.printService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
