/*
 * Subclasses build a command line in the shared arguments builder through the append and add
 * helpers, then execute appends the file parameter, the included files and directories and the
 * extra arguments, and runs the executable with the result. The argument string is split back into
 * separate arguments with Ant's Commandline.translateCommandline, so quoting applied by
 * ArgUtils.quoteIfNeeded keeps each value as one argument. The process output and error streams
 * are pumped to System.out and System.err. failOnError decides whether a nonzero exit code or an
 * exception becomes a BuildException or is silently dropped.
 */
package com.lf.commons.ant;

import com.lf.commons.ant.type.CLIOptionType;
import com.lf.commons.args.ArgUtils;
import com.lf.commons.file.StreamPumper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;

public abstract class AbstractCLITask extends Task {
	/**
	 * execute needs this set, because its absolute path becomes the first element of the command
	 * array and the start of the printed command.
	 */
	protected File			executable	= null;
	/**
	 * Holds arguments separated by single spaces; every helper adds a space only when the builder
	 * is non-empty, so there is no leading space, and execute does not clear it.
	 */
	protected StringBuilder	arguments	= null;
	protected boolean		failOnError	= false;
	/**
	 * These raw Vectors are cast in execute to FileSet, DirSet and String respectively.
	 */
	protected Vector		filesets;
	protected Vector		dirsets;
	protected Vector		extraArgs;
	/**
	 * Added before the file paths only when at least one file, directory or extra argument exists.
	 */
	protected String		fileParam	= null;

	/**
	 * Constructor
	 */
	public AbstractCLITask() {
		filesets = new Vector(0);
		dirsets = new Vector(0);
		extraArgs = new Vector(0);

		arguments = new StringBuilder(0);
	}

	/**
	 * Set executable.
	 */
	public void setExecutable(String path) {
		executable = new File(path);
	}

	/**
	 * Set fileParam.
	 */
	public void setFileParam(String fileParam) {
		this.fileParam = fileParam;
	}

	/**
	 * Append a flag if set to true.
	 */
	protected boolean appendFlag(String name, CLIOptionType option) {
		// If the flag is false, just return false, do not add anything.
		if (option.getValue() != null) {
			// parseBoolean is true only for "true" in any case, so a value such as "yes" or "1"
			// drops the flag, while a null value appends it.
			if (!Boolean.parseBoolean(option.getValue()))
				return false;
		}

		if (arguments.length() >= 1)
			arguments.append(' ');
		arguments.append(name);

		return true;
	}

	/**
	 * Append an option requiring a value.
	 */
	protected void appendOptionValue(String name, CLIOptionType option) {
		if ((option.getValue() == null) || (option.getValue().trim().length() < 1))
			return;

		if (arguments.length() >= 1)
			arguments.append(' ');
		arguments.append(name);
		arguments.append(' ');
		// Only the value is quoted; the name is appended as given.
		arguments.append(ArgUtils.quoteIfNeeded(option.getValue()));
	}

	/**
	 * Append an argument.
	 */
	protected void appendArgument(String arg) {
		if ((arg == null) || (arg.trim().length() < 1))
			return;

		if (arguments.length() >= 1)
			arguments.append(' ');
		arguments.append(ArgUtils.quoteIfNeeded(arg));
	}

	/**
	 * Append a value.
	 */
	protected void appendValue(CLIOptionType option) {
		if ((option.getValue() == null) || (option.getValue().trim().length() < 1))
			return;

		if (arguments.length() >= 1)
			arguments.append(' ');
		arguments.append(ArgUtils.quoteIfNeeded(option.getValue()));
	}

	/**
	 * Append a jvm option.
	 */
	protected void appendJvmOption(CLIOptionType option) {
		if ((option.getValue() == null) || (option.getValue().trim().length() < 1))
			return;

		if (arguments.length() >= 1)
			arguments.append(' ');
		// The value follows "-J" directly and unquoted, so "-Xmx512m" becomes "-J-Xmx512m".
		arguments.append("-J");
		arguments.append(option.getValue());
	}

	/**
	 * Execute.
	 */
	public void execute() {
		try {
			/* FILE PARAM */
			if (fileParam != null) {
				boolean has_file = false;

				Iterator fsit = filesets.iterator();
				while (fsit.hasNext()) {
					FileSet fs = (FileSet) fsit.next();
					DirectoryScanner ds = fs.getDirectoryScanner(getProject());
					String[] include_files = ds.getIncludedFiles();
					// One included file is enough to decide, so the scan stops at the first
					// non-empty fileset.
					if (include_files.length >= 1) {
						has_file = true;
						break;
					}
				}

				if (!has_file) {
					Iterator dsit = dirsets.iterator();
					while (dsit.hasNext()) {
						DirSet ds = (DirSet) dsit.next();
						DirectoryScanner dir = ds.getDirectoryScanner(getProject());
						String[] include_dirs = dir.getIncludedDirectories();
						if (include_dirs.length >= 1) {
							has_file = true;
							break;
						}
					}
				}

				// With no files or directories, any extra argument still counts as something for
				// fileParam to precede.
				if (!has_file)
					has_file = !extraArgs.isEmpty();

				if (has_file) {
					if (arguments.length() >= 1)
						arguments.append(' ');
					arguments.append(fileParam);
				}
			}

			/* FILESETS */
			Iterator fsit = filesets.iterator();
			while (fsit.hasNext()) {
				FileSet fs = (FileSet) fsit.next();
				DirectoryScanner ds = fs.getDirectoryScanner(getProject());
				File fs_basedir = ds.getBasedir();
				String[] include_files = ds.getIncludedFiles();
				for (int i = 0; i < include_files.length; i++) {
					File include_file = new File(fs_basedir, include_files[i]);

					if (arguments.length() >= 1)
						arguments.append(' ');
					// Quoting keeps a path with spaces as a single argument when
					// translateCommandline splits the string later.
					arguments.append(ArgUtils.quoteIfNeeded(include_file.getAbsolutePath()));
				}
			}
			/* DIRSETS */
			Iterator dsit = dirsets.iterator();
			while (dsit.hasNext()) {
				DirSet ds = (DirSet) dsit.next();
				DirectoryScanner dir = ds.getDirectoryScanner(getProject());
				File dir_basedir = dir.getBasedir();
				String[] include_dirs = dir.getIncludedDirectories();
				for (int i = 0; i < include_dirs.length; i++) {
					File include_dir = new File(dir_basedir, include_dirs[i]);

					if (arguments.length() >= 1)
						arguments.append(' ');
					arguments.append(ArgUtils.quoteIfNeeded(include_dir.getAbsolutePath()));
				}
			}
			/* EXTRA ARGS */
			Iterator earg_it = extraArgs.iterator();
			while (earg_it.hasNext()) {
				String earg = (String) earg_it.next();

				if (arguments.length() >= 1)
					arguments.append(' ');
				// Extra arguments are not quoted, so one containing spaces is split into several
				// arguments.
				arguments.append(earg);
			}

			/* EXEC */
			String full_command = executable.getAbsolutePath();
			if (arguments.length() >= 1)
				full_command = full_command + ' ' + arguments.toString();

			System.out.println(full_command);

			// The executable is kept out of the split string, so a path with spaces stays one
			// array element.
			String[] cmd_args = Commandline.translateCommandline(arguments.toString());
			String[] cmd_array = new String[cmd_args.length + 1];
			cmd_array[0] = executable.getAbsolutePath();
			System.arraycopy(cmd_args, 0, cmd_array, 1, cmd_args.length);
			Process process = Runtime.getRuntime().exec(cmd_array);

			Charset charset = Charset.defaultCharset();
			String charset_name = charset.name();

			StreamPumper output_pumper = new StreamPumper(process.getInputStream(), System.out, charset_name);
			StreamPumper error_pumper = new StreamPumper(process.getErrorStream(), System.err, charset_name);

			output_pumper.start();
			error_pumper.start();

			int exit_code = process.waitFor();

			// waitFor can return while the pumpers are still copying buffered output, so polling
			// until both threads end ensures all output is forwarded before execute returns.
			while (output_pumper.isAlive() || error_pumper.isAlive()) {
				try {
					Thread.sleep(50);
				} catch (Exception nevermind) {
				}
			}

			if (failOnError && exit_code != 0)
				throw new BuildException("Command exited with code " + exit_code);
		} catch (Exception exception) {
			// This also catches the BuildException thrown for a nonzero exit code and wraps it in
			// another one.
			if (failOnError)
				throw new BuildException(exception);
		}
	}

	/**
	 * Returns the failOnError.
	 */
	public boolean isFailOnError() {
		return failOnError;
	}

	/**
	 * Append an option: a flag when it has no value or the value
	 * <code>true</code>/<code>false</code>, else the option with its value.
	 * @return <code>true</code> if the option was appended
	 */
	protected boolean addOption(String name, CLIOptionType option) {
		String value = option.getValue();
		// "true" or "false" in any case, or no value, takes the flag path; any other value is
		// appended after the name.
		if (value == null || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			return appendFlag(name, option);
		appendOptionValue(name, option);
		// This matches whether appendOptionValue added anything: "out.txt" appends "name out.txt"
		// and returns true, while "  " appends nothing and returns false.
		return value.trim().length() >= 1;
	}

	/**
	 * Same as {@link #appendArgument(String)}.
	 */
	protected void addArgument(String arg) {
		appendArgument(arg);
	}

	/**
	 * Same as {@link #appendValue(CLIOptionType)}.
	 */
	protected void addArgument(CLIOptionType option) {
		appendValue(option);
	}
}
