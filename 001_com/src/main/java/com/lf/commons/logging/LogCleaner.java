package com.lf.commons.logging;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Removes what earlier runs of an application left behind: its old log files
 * (<tt>&lt;base&gt;.log</tt>, <tt>&lt;base&gt;.log.N</tt>) in the work directory and the
 * files in its temporary directory, once they are older than {@link #MAX_AGE_DAYS}.
 */
public class LogCleaner {

	/** Age in days after which old files are removed. */
	public static final int MAX_AGE_DAYS = 14;

	/** No instances. */
	private LogCleaner() {
	}

	/**
	 * Removes old log files and temporary files.
	 * @param workDir the directory holding the log files
	 * @param baseName the base name of the log files
	 * @param tempDir the application's temporary directory, or <code>null</code>
	 * @return the number of files removed
	 */
	public static int clean(File workDir, String baseName, File tempDir) {
		long limit = System.currentTimeMillis() - MAX_AGE_DAYS * 24L * 60L * 60L * 1000L;
		int removed = 0;
		Pattern logPattern = Pattern.compile(Pattern.quote(baseName) + "[\\.]log([\\.][0-9]+)?");
		File[] logs = (workDir != null) ? workDir.listFiles() : null;
		if (logs != null) {
			for (File log : logs) {
				if (log.isFile() && logPattern.matcher(log.getName()).matches() && log.lastModified() < limit && log.delete()) {
					removed++;
				}
			}
		}
		File[] temps = (tempDir != null) ? tempDir.listFiles() : null;
		if (temps != null) {
			for (File temp : temps) {
				if (temp.isFile() && temp.lastModified() < limit && temp.delete()) {
					removed++;
				}
			}
		}
		return removed;
	}
}
