package com.lf.commons.ant;

import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
*
* Sets a property (if it does not yet exist) to the value of the current timestamp in ms.<br>
* If the property already exists, it will not be changed.<br>
 * <b><p>Example:</b><br>
 * &lt;timestamp property="sample"/&gt;<br>
*
*/
public class TimestampTask extends Task {

	private String property = null;
	private boolean failOnError = false;
	
	
	/**
	 * Sets the name of the property to which the timestamp in ms should be set.
	 * 
	 * @param   property			Name of the property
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
	 */
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     * Performs the operation.
     * 
     * @exception BuildException		when the property is not valid and failOnError is set
     * 
     */
	 public void execute() {
		if (((this.property != null) && (this.property.trim().length() != 0)) || (!this.failOnError)) {
			if (getProject().getProperty(this.property) == null) {
				getProject().setProperty(this.property, String.valueOf(new Date().getTime()));
			}
		} else {
			throw new BuildException ("Property " + this.property + " is not valid", getLocation());
		}
	}	
}
