package com.lf.commons.net;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/**
 * A thread that finds Joomla! compliant PHP files based on given File or
 * FileObject objects.
 * 
 * 
 */
public class JoomlaAccessTask implements Runnable {

	public static final URL JOOMLA_ICON_URL = JoomlaAccessTask.class
			.getResource("/com/lf/commons/resource/joomla_16.png");
	/**
	 * Set only by createTask; a JoomlaAccessTask built any other way has no entries to scan.
	 */
	private Object[] entries = null;
	private ProgressTask progressTask = null;

	// ---------------------------------------------------------------------

	/**
	 * Runs the checker task.
	 */
	@Override
	public void run() {
		if (!canRun())
			return;
		Vector php_files = new Vector(0);
		try {
			reportMessage(Messages.getMessage(getClass(), "SCANNING"));
			for (Object o : entries) {
				if (o instanceof File) {
					File source = (File) o;
					// source is a single php file
					if (source.isFile() && isPhpFile(source))
						php_files.addElement(source);
					// source is a directory
					else if (source.isDirectory()) {
						reportMessage(Messages.formatMessage(getClass(),
								"SCANNING_DIR", new String[]{ "(%dir%)" },
								new String[]{ source.getAbsolutePath().replaceAll(
										"([\\\\])", "$1$1") }));
						Messages.log(Level.CONFIG,
								"Unsafe listFiles() " + source);
						File[] dirchilds = source.listFiles();
						for (File ch : dirchilds) {
							// add php files in the direct level
							if (ch.isFile()) {
								if (isPhpFile(ch))
									php_files.addElement(ch);
							}
							// collect recursively sub-folders
							else if (ch.isDirectory()) {
								collectPhpFiles(php_files, ch, progressTask);
								// Cancellation inside the recursion becomes an
								// InterruptedException, which the outer catch reports as
								// CANCELLED.
								if (progressTask.isClosed())
									throw new InterruptedException();
							}
						}
					}
				}
				else if (o instanceof FileObject) {
					FileObject source = (FileObject) o;

					// source is a single php file
					if (VfsUtils.isFile(source, false)
							&& isPhpFile(source))
						php_files.addElement(source);
					// source is a directory
					else if (VfsUtils.isFolder(source, false)) {
						reportMessage(Messages.formatMessage(getClass(),
								"SCANNING_DIR", new String[]{ "(%dir%)" },
								new String[]{ VfsUtils.toDisplayPath(source, null) }));
						Messages.log(Level.CONFIG,
								"Unsafe listFiles() "
										+ VfsUtils.getSafeUri(source, null));
						FileObject[] dirchilds = VfsUtils.getChildrenOr(
								source, new FileObject[0]);
						for (FileObject ch : dirchilds) {
							// add php files in the direct level
							if (VfsUtils.isFile(ch, false)) {
								if (isPhpFile(ch))
									php_files.addElement(ch);
							}
							// collect recursively sub-folders
							else if (VfsUtils.isFolder(ch, false)) {
								collectPhpFiles(php_files, ch, progressTask);
								if (progressTask.isClosed())
									throw new InterruptedException();
							}
						}
					}	// check for source directory
				}	// check for FileObject
			}	// iterate the input array

			// inform about found files
			reportMessage(Messages.formatMessage(getClass(), "FOUND_ENTRIES",
					new String[]{ "(%count%)" }, new String[]{ String.valueOf(php_files.size()) }));

			// check the found files
			int count_unprotected = 0;
			int count_error = 0;
			for (Object elem : php_files) {
				if (elem instanceof File) {
					File source = (File) elem;
					// logMessage adds no line separator, so the verdict reported next, with its
					// leading space, completes this same line.
					logMessage(Messages.formatMessage(getClass(), "PARSING_ENTRY",
							new String[]{ "(%entry%)" }, new String[]{ source.getAbsolutePath().replaceAll("([\\\\])", "$1$1") }));
					try {
						if (hasJexecGuard(elem)) {
							reportMessage(' '
									+ Messages.getMessage(getClass(), "ACCESS_OK"));
						}
						else {
							reportMessage(' '
									+ Messages.getMessage(getClass(),
											"ACCESS_ALLOWED"));
							count_unprotected++;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						reportMessage(' '
								+ Messages.getMessage(getClass(), "ERROR"));
						count_error++;
					}
				}
				else {
					FileObject source = (FileObject) elem;
					logMessage(Messages.formatMessage(getClass(), "PARSING_ENTRY",
							new String[]{ "(%entry%)" }, new String[]{ VfsUtils.toDisplayPath(source, null) }));
					try {
						if (hasJexecGuard(elem)) {
							reportMessage(' '
									+ Messages.getMessage(getClass(), "ACCESS_OK"));
						}
						else {
							reportMessage(' '
									+ Messages.getMessage(getClass(),
											"ACCESS_ALLOWED"));
							count_unprotected++;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						reportMessage(' '
								+ Messages.getMessage(getClass(), "ERROR"));
						count_error++;
					}
				}
			}	// iterate all found php files

			// complete the messages
			if (!php_files.isEmpty()) {
				String msg = Messages.getMessage(JoomlaAccessTask.class,
						"SUCCESSFUL");
				// Unprotected files take precedence: the error count is reported only when every
				// readable file had a guard.
				if (count_unprotected >= 1) {
					msg = Messages.formatMessage(getClass(), "WARNING",
							new String[]{ "(%count%)" }, new String[]{ String.valueOf(count_unprotected) });
				}
				else if (count_error >= 1) {
					msg += ", "
							+ Messages.getMessage(JoomlaAccessTask.class,
									"SUFFIX_ERROR");
					msg = StringUtils.replace(msg, new String[]{ "(%count%)" },
							new String[]{ String.valueOf(count_error) });
				}
				reportStatus(2, msg);
			}

		}
		catch (Exception e) {
			String name = e.getClass().getName();
			// Compares the exact class name, so only InterruptedException itself counts as
			// cancellation. Other java.io and java.net exceptions are reported as status 5.
			if (name.equals("java.lang.InterruptedException"))
				reportStatus(6,
						Messages.getMessage(JoomlaAccessTask.class, "CANCELLED"));
			else if (name.startsWith("java.io.")
					|| name.startsWith("java.net."))
				reportStatus(5,
						Messages.getMessage(JoomlaAccessTask.class,
								"NOT_AVAILABLE"));
			else {
				reportStatus(5,
						Messages.getMessage(JoomlaAccessTask.class,
								"UNEXPECTED_ERROR"));
				e.printStackTrace();
			}
		}

		finally {
			// Runs on success, error and cancel alike, so the progress always ends at 100.
			progressTask.setProgress(100.0F);
			// element unnecessary now, free associated handles
			php_files.removeAllElements();
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Checks whether the given file contains Joomla! exit entry or not.
	 * Supported arguments are:<br>
	 * <ul>
	 * <li>File objects
	 * <li>FileObjects objects
	 * </ul>
	 * @param entry a path to a file
	 * @return true, if the file contains exit entry, otherwise false
	 */
	private static boolean hasJexecGuard(Object entry) throws IOException {
		// The whole trimmed line must match: defined, optional spaces, ( '_JEXEC' ), then at least
		// one whitespace and later "die". "defined('_JEXEC') or die;" matches, but a double-quoted
		// "_JEXEC" or a die on the next line does not.
		final String REGEX = "(^.*defined[\\s]*[\\(][\\s]*'_JEXEC'[\\s]*[\\)].*[\\s]+die.*$)";

		// the stream from which file content will be retrieved
		InputStream fileStream = null;
		// Any entry that is not a File is cast to FileObject, so other types fail with
		// ClassCastException.
		if (entry instanceof File)
			fileStream = new FileInputStream((File) entry);
		else
			fileStream = ((FileObject) entry).getContent()
					.getInputStream();

		// ISO-8859-1 maps every byte to a character, so any file content decodes without errors.
		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(
				fileStream, "ISO-8859-1"));
		String line = null;
		boolean result = false;
		// Stops at the first matching line, so one guard line anywhere in the file marks it
		// protected.
		while (((line = lnr.readLine()) != null) && result == false) {
			// Blank lines could never match the pattern and are skipped.
			if (!line.trim().isEmpty()) {
				result = line.matches(REGEX);
			}
		}

		// A failure while closing is ignored and the result already found is still returned.
		try {
			lnr.close();
			fileStream.close();
		}
		catch (Exception e) {}
		return result;
	}

	// ---------------------------------------------------------------------

	private static boolean isPhpFile(Object entry) {
		if (entry instanceof File) {
			// The extension test ignores case: "index.PHP" matches, "index.php5" and "php" alone
			// do not.
			return ((File) entry).getName().matches("(^.*[\\.][pP][hH][pP]$)");
		}
		else
			return ((FileObject) entry).getName()
					.getBaseName().matches("(^.*[\\.][pP][hH][pP]$)");
	}

	// ---------------------------------------------------------------------

	/**
	 * Recursively collects all PHP files in the given directory and its
	 * sub-directories and adds them to the given data container.
	 * @param result the elements will be added to this list, it must not be
	 * null
	 * @param dir the directory whose elements will be collected, its elements
	 * will be added to the given result list, it must not be null
	 */
	private void collectPhpFiles(Vector result, File dir,
			ProgressTask progressTask) {
		// Checked on entry so that every level of the recursion returns quickly once the task is
		// closed.
		if (progressTask != null && progressTask.isClosed())
			return;
		if (dir == null || result == null)
			return;

		if (dir.exists() && dir.isDirectory()) {
			Messages.log(Level.CONFIG,
					"Unsafe listFiles() " + dir);
			reportMessage(Messages.formatMessage(getClass(), "SCANNING_DIR",
					new String[]{ "(%dir%)" }, new String[]{ dir.getAbsolutePath().replaceAll("([\\\\])",
							"$1$1") }));
			File[] dirchilds = dir.listFiles();
			// listFiles() returns null for an unreadable directory; such a directory adds nothing.
			for (int i = 0; dirchilds != null && i < dirchilds.length; i++) {
				if (dirchilds[i].isDirectory())
					collectPhpFiles(result, dirchilds[i], progressTask);
				else if (isPhpFile(dirchilds[i]))
					result.add(dirchilds[i]);	// append the found file in the list

				if (progressTask != null && progressTask.isClosed())
					return;
			}
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Recursively collects all PHP files in the given directory and its
	 * sub-directories and adds them to the given data container.
	 * @param result the elements will be added to this list, it must not be
	 * null
	 * @param dir the directory whose elements will be collected, its elements
	 * will be added to the given result list, it must not be null
	 */
	public void collectPhpFiles(Vector result, FileObject dir,
			ProgressTask progressTask) {
		if (progressTask != null && progressTask.isClosed())
			return;
		if (dir == null || result == null)
			return;

		if (VfsUtils.exists(dir, false)
				&& VfsUtils.isFolder(dir, false)) {
			Messages.log(Level.CONFIG,
					"Unsafe listFiles() " + VfsUtils.getSafeUri(dir, null));
			reportMessage(Messages.formatMessage(getClass(), "SCANNING_DIR",
					new String[]{ "(%dir%)" }, new String[]{ VfsUtils.toDisplayPath(dir, null) }));
			FileObject[] dirchilds = null;
			// A failure while listing children is swallowed, and the folder then contributes no
			// files.
			try {
				dirchilds = VfsUtils.getChildren2(dir);
			}
			catch (Exception e) {
			}
			if (dirchilds != null)
				for (int i = 0; i < dirchilds.length; i++) {
					if (VfsUtils.isFolder(dirchilds[i], false))
						collectPhpFiles(result, dirchilds[i], progressTask);
					else if (isPhpFile(dirchilds[i]))
						result.add(dirchilds[i]);	// append the found file in the list

					// Checked after each child so that a cancel inside a deeper folder stops this
					// level as well.
					if (progressTask != null && progressTask.isClosed())
						return;
				}
		}
	}

	// ---------------------------------------------------------------------

	private void reportStatus(int status, String msg) {
		if (progressTask != null) {
			progressTask.setStatusMessage(status, msg + ArrayUtils.LINE_SEPARATOR);
		}
	}

	// ---------------------------------------------------------------------

	private void reportMessage(String msg) {
		if (progressTask != null) {
			progressTask.addMessage(msg + ArrayUtils.LINE_SEPARATOR);
		}
	}

	// ---------------------------------------------------------------------

	private void logMessage(String msg) {
		if (progressTask != null) {
			progressTask.addMessage(msg);
		}
	}

	// ---------------------------------------------------------------------

	private boolean canRun() {
		return true;
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a thread for checking the access to Joomla! PHP files.
	 * 
	 * 
	 * @param ownerIcon The icon for the thread, if null the default thread icon
	 * will be used
	 * @param entries The PHP files to check, it can be File and FileObject
	 * arrays
	 * @param helpPage Help page for the task
	 * @param deleteAfterDone Whether the task will be deleted after its
	 * completion or not
	 * @return a new thread task
	 */
	public static ProgressTask createTask(Icon ownerIcon, Object[] entries,
			String helpPage, boolean deleteAfterDone) {
		String title = Messages.getMessage(JoomlaAccessTask.class, "CHECKING");
		String pgsTitle = Messages.getMessage(JoomlaAccessTask.class,
				"CHECKING_SUBTITLE");
		String taskName = "[commons] Joomla! Direct Access Checker";
		int taskPriority = Thread.MIN_PRIORITY;
		boolean cancelable = true;
		boolean showPgsBar = false;
		int pgsScaling = -1;
		boolean showAsDialog = false;
		boolean showJustInTray = false;
		boolean showCancelBtn = true;
		boolean syncExecution = false;
		boolean modal = false;
		// A null icon falls back to the bundled Joomla icon.
		if (ownerIcon == null)
			ownerIcon = IconCache.getIcon(JOOMLA_ICON_URL
					.toString());
		JoomlaAccessTask body = new JoomlaAccessTask();
		ProgressTask result = new ProgressTask(body, title, pgsTitle,
				taskName, taskPriority, cancelable, showPgsBar, pgsScaling,
				showAsDialog, ownerIcon, showJustInTray, showCancelBtn,
				syncExecution, modal, helpPage, deleteAfterDone);
		// run() uses progressTask without a null check, so both fields must be set before the task
		// starts.
		body.progressTask = result;
		body.entries = entries;
		// add the task to the thread manager
		Messages.register("Commons_JoomlaAccessTask",
				result);
		return result;
	}

	// ---------------------------------------------------------------------

}
