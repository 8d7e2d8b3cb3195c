package com.lf.commons.ant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
*
* Creates a property file with additional property data.<br>
 * <b><p>Example:</b><br>
 * &lt;properties category="all" file="define/property/filepath/here" failOnError="true"/&gt;<br>
*
 * @ant.task category="common"
*
*/
public class PropertiesTask extends Task {

	private String category = "all";
	private String file = null;
	private boolean failOnError = false;
	
    public static String propertyPrefix = "ant.lf.";
    public static String unknownValue = "?";
	
	/**
	 * Sets the category of additional properties that should be stored in the created file.
	 * 
	 * @param   category			=all|net
	 * 
     * @ant.property default="all"
	 * 
	 */
    public void setCategory(String category) {
        this.category = category;
    }

	/**
	 * Sets the output file path.
	 * 
	 * @param   file				Path to file
	 * 
     * @ant.property default=""
	 * 
	 */
    public void setFile(String file) {
        this.file = file;
    }

	/**
	 * Sets the failOnError option whether to abort with errors that can not be fixed.
	 * 
	 * @param   failOnError			should we abort with errors?
	 * 
     * @ant.property default="false"
	 * 
	 */
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     * Performs the operation.
     * 
     * @exception BuildException		when failOnError is set
     * 
     */
	 public void execute() {
		Properties prop = new Properties();
						
		if (category.equals("net") || category.equals("all")) {
			addNetworkProperties(prop);
		}
		
		try {
			File propFile = new File(file);
			FileOutputStream fos = new FileOutputStream(propFile);
			
			prop.store(fos, "Additional properties created with Commons PropertiesTask.\n" +
					 	 	"#Copyright (c) 2005-2013 Example Software. All rights reserved.\n" +
					 	 	"#Use is subject to license terms.");
			fos.close();
		} catch (IOException e) {
			if (this.failOnError) {
				throw new BuildException ("File " + file + " could not be created", getLocation());
			}
		}
	 }	

    /**
     * Adds network properties (IP address, hostname).
     * 
     * @param   properties			Properties to be appended
     * 
     */
	 private void addNetworkProperties(Properties properties) {
		String sProperty = "";
		
		// IP address
		try {
			sProperty = propertyPrefix + "ip";
			properties.setProperty(sProperty, InetAddress.getLocalHost().getHostAddress());
		} catch (Exception ex) {
			if (this.failOnError) {
				throw new BuildException ("Property " + sProperty + " could not be determined", getLocation());
			} else {
				properties.setProperty(sProperty, unknownValue);
			}
		}
		
		// host name
		try {
			sProperty = propertyPrefix + "hostname";
			properties.setProperty(sProperty, InetAddress.getLocalHost().getCanonicalHostName().toLowerCase());
		} catch (Exception ex) {
			if (this.failOnError) {
				throw new BuildException ("Property " + sProperty + " could not be determined", getLocation());
			} else {
				properties.setProperty(sProperty, unknownValue);
			}
		}						
	 }
}
