/*
 * Opens a file with the application the desktop associates with it, through java.awt.Desktop. On a
 * system without desktop OPEN support it only logs and returns, even when failOnError is set; a
 * failed open either fails the build or is logged.
 */
package com.lf.commons.ant;

import java.awt.Desktop;
import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Open a file with the desktop's associated application.
 */
public class DesktopOpenTask extends Task {
	private File	file		= null;
	private boolean	failOnError	= false;

	/*
	 * Configuration
	 */
	public void setFile(String file) {
		// A relative path resolves against the JVM's working directory.
		this.file = new File(file);
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	/*
	 * Execute
	 */
	public void execute() {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			log("No desktop here to open " + file + " with");
			return;
		}

		try {
			Desktop.getDesktop().open(file);
		} catch (Exception exception) {
			if (failOnError)
				throw new BuildException("File " + file + " could not be opened", getLocation());
			log("File " + file + " could not be opened: " + exception.getMessage());
		}
	}
}
