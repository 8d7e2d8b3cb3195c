package com.lf.commons.ant;

import com.lf.commons.pgp.PassphraseGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
*
* Creates a property file containing passphrase data.<br>
 * <b><p>Example:</b><br>
 * &lt;passphrase randomFile="define/passphrase/filepath/here" file="" length="32" property="ext.passphrase" failOnError="true"/&gt;<br>
*
 * @ant.task category="common"
*
*/
public class PassphraseTask extends Task {

	private String randomFile = null;
	private String file = null;
	private String length = null;
	private String property = null;
	private boolean failOnError = false;
	
	
	/**
	 * Sets the random file path.
	 * 
	 * @param   randomFile			Path to file
	 * 
     * @ant.property default=""
	 * 
	 */
    public void setRandomFile(String randomFile) {
        this.randomFile = randomFile;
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
	 * Sets the length of the passphrase (default 32 chars).
	 * 
	 * @param   length				Length
	 * 
     * @ant.property default="32"
	 * 
	 */
    public void setLength(String length) {
        this.length = length;
    }

	/**
	 * Sets the property name under which the passphrase is stored.
	 * 
	 * @param   property			Name of the property to be set
	 * 
     * @ant.property default="ant.lf.passphrase"
	 * 
	 */
    public void setProperty(String property) {
        this.property = property;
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
		
		int nLength = 32;
		String sProperty = PropertiesTask.propertyPrefix + "passphrase";
		if (this.length != null) {
			try {
				nLength = Integer.parseInt(this.length);
			} catch (Exception ex) {
				if (this.failOnError) {
				    throw new BuildException ("Length " + this.length + " is not valid", getLocation());
				}
			}
		}
		
		if (this.property != null) {
			if ((this.property.trim().length() != 0) || (!this.failOnError)) {
				sProperty = this.property;
			} else {
			    throw new BuildException ("Property " + this.property + " is not valid", getLocation());
			}
		}
			
	    try {
	    	prop.setProperty(sProperty, PassphraseGenerator.generate(this.randomFile, nLength));
	    } catch (IOException e) {
	    	if (this.failOnError) {
	    		throw new BuildException ("Passphrase could not be extracted from file " + this.randomFile, getLocation());
	    	}
	    }
		
		try {
			File propFile = new File(this.file);
			FileOutputStream fos = new FileOutputStream(propFile);
			
			prop.store(fos, "Additional properties created with Commons PassphraseTask.\n" +
                    	 	"#Copyright (c) 2005-2013 Example Software. All rights reserved.\n" +
                    	 	"#Use is subject to license terms.");
			fos.close();
		} catch (IOException e) {
	    	if (this.failOnError) {
	    		throw new BuildException ("File " + this.file + " could not be created", getLocation());
	    	}
		}
	}	
}
