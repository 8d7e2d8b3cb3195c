// Stand-in for com.software7.apps.helen.remotecontrol.S7RemoteHelen, the RMI remote-control
// interface of the Helen documentation tool (Software7), which no package registry serves.
// It names the calls HelenPDFTask makes on the object it looks up as "S7RemoteHelen".
package com.software7.apps.helen.remotecontrol;

import com.software7.export.PageConfig;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote control of a running Helen instance, bound in an RMI registry as "S7RemoteHelen".
 */
public interface S7RemoteHelen extends Remote {

	/**
	 * Opens a Helen project in the remote instance.
	 *
	 * @param projectFile the project file
	 * @throws RemoteException if the call fails
	 */
	void openProject(File projectFile) throws RemoteException;

	/**
	 * Exports the open project tree to a PDF file.
	 *
	 * @param config the page layout
	 * @param coverPage the path of a cover page, or null for none
	 * @param pdfTarget the path of the PDF file to write
	 * @throws RemoteException if the call or the export fails
	 */
	void exportToPDF(PageConfig config, String coverPage, String pdfTarget) throws RemoteException;
}
