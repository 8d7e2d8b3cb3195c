/*
 * Checks whether an RMI object named S7RemoteHelen is bound in the local registry, and records
 * "true" or "false" in an optional Ant property. If a policy file is given, it becomes the
 * java.security.policy system property, and an RMISecurityManager is installed before the lookup
 * when none exists. A failed lookup fails the build only with failOnError.
 */
package com.lf.commons.ant;

import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Check if Helen is running.
 */
public class HelenCheckTask extends Task {
	private String	port		= null;
	private String	property	= null;
	private boolean	failOnError	= false;
	private String	policyFile	= null;

	/*
	 * Configuration
	 */
	public void setPort(String port) {
		this.port = port;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	public void setPolicyFile(String policyFile) {
		this.policyFile = policyFile;
	}

	/*
	 * Execute
	 */
	public void execute() {
		// This default port is used when no port is set, or when the port cannot be parsed and
		// failOnError is off.
		int the_port = 12757;
		if (port != null) {
			try {
				the_port = Integer.parseInt(port);
			} catch (Exception exception) {
				if (failOnError)
					throw new BuildException("Port " + port + " is not valid", getLocation());
			}
		}

		if ((property != null) && (property.trim().length() == 0) && (failOnError))
			throw new BuildException("Property " + property + " is not valid", getLocation());

		boolean is_running = false;
		if (policyFile != null) {
			// This changes JVM-wide state: the policy and any installed security manager stay in
			// place for the rest of the Ant run.
			System.setProperty("java.security.policy", policyFile);
			if (System.getSecurityManager() == null) {
				RMISecurityManager sm = new RMISecurityManager();
				System.setSecurityManager(sm);
			}
		}
		try {
			Naming.lookup("rmi://localhost:" + the_port + "/S7RemoteHelen");
			is_running = true;
		} catch (Exception exception) {
			// A ConnectException means nothing answered on the port, the expected case when the
			// service is down, so only other failures print a stack trace.
			if (!(exception instanceof ConnectException))
				exception.printStackTrace();

			if (failOnError)
				throw new BuildException("Helen is not currently running", getLocation());
		}

		if (property != null) {
			if (getProject().getProperty(property) == null) {
				getProject().setProperty(property, String.valueOf(is_running));
			}
		}
	}
}
