package com.lf.commons.ant;

import com.lf.commons.pgp.RandomFileWriter;

import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
*
* Creates a file containing enough random data.<br>
 * <b><p>Example:</b><br>
 * &lt;random file="define/random/filepath/here" length="1024" failOnError="true"/&gt;<br>
*
*/
public class RandomTask extends Task {

	private String file = null;
	private String length = null;
	private boolean failOnError = false;
	
	
	/**
	 * Sets the output file path.
	 * 
	 * @param   file				Path to file
	 * 
	 */
    public void setFile(String file) {
        this.file = file;
    }

	/**
	 * Sets the length of the random data in bytes (default 1024).
	 * 
	 * @param   length				Length
	 * 
	 */
    public void setLength(String length) {
        this.length = length;
    }

	/**
	 * Sets the failOnError option whether to abort with errors.
	 * 
	 * @param   failOnError			should we abort with errors?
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
		int nLength = 1024;
		if (this.length != null) {
			try {
				nLength = Integer.parseInt(this.length);
			} catch (Exception ex) {
				if (this.failOnError) {
					throw new BuildException ("Length " + this.length + " is not valid", getLocation());
				}
			}
		}

		RandomFileWriter rfw = new RandomFileWriter();
	    try {
		    rfw.write(this.file, nLength);
		} catch (IOException e) {
	    	if (this.failOnError) {
	    		throw new BuildException ("File " + this.file + " could not be created", getLocation());
	    	}
		}
	}	
}
