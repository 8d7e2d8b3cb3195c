/*
 * Prints the owner panel's current job on its chosen print service, printing any exception's stack
 * trace instead of propagating it.
 */
package com.lf.commons.print.ui;

import com.lf.commons.printing.PrintingManager;

class PrintReportTask implements Runnable {
	final PrintEventTask parent;

	PrintReportTask(PrintEventTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			PrintingManager.printReport(parent.owner.currentJob, parent.owner.printService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
