package com.lf.digester.gui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.task.TaskListener;
import com.lf.digester.core.Messages;

import java.io.File;

/**
 * This is a pretty simple listener which opens the exported PDF and shows a
 * hint once the export has finished.
 */
final class PdfOutputListener implements TaskListener {

	/**
	 * The PDF that has been created thru the export options
	 */
	final File file;

	/**
	 * The main frame (docking area).
	 */
	final MainFrame window;

	/**
	 * The listener instance minimally needs the final file name to be exported
	 * as well as the main window
	 * 
	 * @param file
	 *            The file name given for the PDF export
	 * @param window
	 *            The application's main window (docking area)
	 */
	PdfOutputListener( File file, MainFrame window ) {
		this.file = file;
		this.window = window;
	}

	/**
	 * @see com.lf.commons.task.TaskListener#stateChanged(com.lf.commons.task.ProgressMonitor)
	 */
	public void stateChanged( ProgressMonitor task ) {
		File file = this.file;
		if ( task.getStatus() == 2
				&& file.isFile() && file.exists() ) {
			CaptureSource docking = this.window.dockingArea;
			CaptureSource desktop = null;
			if ( docking != null ) {
				desktop = docking;
			}
			ComponentCollector.openFile(
					file, window, desktop );
			String hint = Messages.getString( MainWindowHandler.class, "PDF_HINT" );
			hint = hint.replaceAll(
					"(%file%)", file.toString().replaceAll( "([\\\\])", "/" ) );
			window.statusBar.showMessage(
					hint, IconCache.HINT_ICON, 10000 );
		}
	}
}
