/*
 * Builds a class path string from the .jar files in one or more directories under a base directory
 * and stores it in an Ant project property. Ant calls the setters from the task's attributes.
 * execute then checks the mode, property, base directory and jar directories, lists each directory
 * through FileUtils.listFiles, and joins the jar names in a format chosen by mode. With
 * failOnError false, invalid input is not reported and exceptions are swallowed, so the property
 * may simply stay unset.
 */
package com.lf.commons.ant;

import com.lf.commons.file.FileUtils;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Generate a class path.
 */
public class ClasspathTask extends Task {
	private String	basedir		= null;
	/**
	 * Space-separated directory names, each resolved against the base directory.
	 */
	private String	jardirs		= null;
	/**
	 * Expected to be "relative" or "absolute"; it selects both the entry format and the separator.
	 */
	private String	mode		= null;
	private String	property	= null;
	private boolean	failOnError	= false;

	/*
	 * Constructor
	 */
	public ClasspathTask() {
		super();
	}

	/*
	 * Configuration
	 */
	public void setBasedir(String basedir) {
		this.basedir = basedir;
	}

	public void setJardirs(String jardirs) {
		this.jardirs = jardirs;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	/*
	 * Execute
	 */
	public void execute() {
		if (((mode == null) || (!(mode.equals("relative") || mode.equals("absolute")))) && (failOnError))
			throw new BuildException("Mode " + mode + " is not valid", getLocation());

		if (((property == null) || (property.trim().length() == 0)) && (failOnError))
			throw new BuildException("Property " + property + " is not valid", getLocation());

		/* Check the values */
		try {
			// Check the base directory
			File basedir_dir = new File(basedir);
			// The base directory is tried as given first, then relative to the JVM's working
			// directory; if neither is an existing directory it becomes null.
			if ((!basedir_dir.isDirectory()) || (!basedir_dir.exists())) {
				basedir_dir = new File(System.getProperty("user.dir") + File.separator + basedir);
				if ((!basedir_dir.isDirectory()) || (!basedir_dir.exists()))
					basedir_dir = null;
			}

			if ((basedir_dir == null) && (failOnError))
				throw new BuildException("Basedir " + basedir + " is not valid", getLocation());

			File[] jar_dirs = null;

			// Check the jar directories
			if (jardirs != null) {
				StringTokenizer jardirs_st = new StringTokenizer(jardirs, " ");
				jar_dirs = new File[jardirs_st.countTokens()];
				int index = 0;
				while (jardirs_st.hasMoreTokens()) {
					jar_dirs[index] = new File(basedir_dir + File.separator + jardirs_st.nextToken());
					// One missing directory discards the whole list, so a class path is built only
					// when every named directory exists.
					if ((!jar_dirs[index].isDirectory()) || (!jar_dirs[index].exists())) {
						jar_dirs = null;
						break;
					}
					++index;
				}
			}

			if (((jar_dirs == null) || (jar_dirs.length == 0)) && (failOnError))
				throw new BuildException("Jardirs " + jardirs + " is not valid", getLocation());

			/* Generate the classpath */
			String cp_value = "";

			if (jar_dirs != null) {
				if (mode.equals("relative")) {
					for (File jar_dir : jar_dirs) {
						String jar_dir_name = jar_dir.getName();

						// Retrieve the files of the jar directory
						File[] jars = FileUtils.listFiles(jar_dir);

						// For each *.jar file
						for (File jar_file : jars) {
							if (jar_file.getName().toLowerCase().endsWith(".jar")) {
								if (cp_value.length() == 0) {
									// Relative entries have the form dir\name.jar joined by ':',
									// e.g. lib\a.jar:lib\b.jar; only the directory's last name
									// component is used, not its full path.
									cp_value = jar_dir_name + '\\' + jar_file.getName();
								} else {
									cp_value = cp_value + ':' + jar_dir_name + '\\' + jar_file.getName();
								}
							}
						}
					}
				} else if (mode.equals("absolute")) {
					for (File jar_dir : jar_dirs) {
						String jar_dir_name = jar_dir.getName();

						// Retrieve the files of the jar directory
						File[] jars = FileUtils.listFiles(jar_dir);

						// For each *.jar file
						for (File jar_file : jars) {
							if (jar_file.getName().toLowerCase().endsWith(".jar")) {
								if (cp_value.length() == 0) {
									// Absolute entries start with '/' and are joined by '|', e.g.
									// /lib/a.jar|/lib/b.jar.
									cp_value = '/' + jar_dir_name + '/' + jar_file.getName();
								} else {
									cp_value = cp_value + "|/" + jar_dir_name + '/' + jar_file.getName();
								}
							}
						}
					}
				}
			}

			// An already defined property is left unchanged, matching Ant's usual rule that
			// properties are set once.
			if (getProject().getProperty(property) == null) {
				getProject().setProperty(property, cp_value);
			}
		} catch (Exception exception) {
			if (failOnError)
				throw new BuildException(exception);
		}
	}
}
