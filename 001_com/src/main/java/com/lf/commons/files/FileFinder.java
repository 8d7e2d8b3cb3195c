package com.lf.commons.files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds the log files of sessions that did not end cleanly: the logs of a
 * folder that lack the line a clean exit writes last. A log that a running
 * session holds (it has a <tt>.lck</tt> file beside it) is left out.
 */
public final class FileFinder {

	private static final Logger LOGGER = Logger.getLogger(FileFinder.class.getName());

	private FileFinder() {
	}

	/**
	 * @param folder the folder of the logs
	 * @param logName the name of the log file; its rotated copies
	 *        (<tt>name.1</tt>, ...) are looked at too
	 * @param finalLine the text a cleanly ended log holds
	 * @return the logs that lack the text, oldest first; none if the folder
	 *         can't be read
	 */
	public static File[] find(String folder, String logName, String finalLine) {
		String name = new File(logName).getName();
		File[] files = new File(folder).listFiles();
		Vector found = new Vector();
		for (int i = 0; files != null && i < files.length; i++) {
			File file = files[i];
			if (!file.isFile() || !file.getName().startsWith(name) || file.getName().endsWith(".lck")
				|| new File(file.getPath() + ".lck").exists()) {
				continue;
			}
			try {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				if (text.length() > 0 && !text.contains(finalLine)) {
					found.addElement(file);
				}
			} catch (IOException e) {
				LOGGER.log(Level.FINE, "[commons] Can't read " + file, e);
			}
		}
		File[] result = (File[]) found.toArray(new File[found.size()]);
		Arrays.sort(result, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		return result;
	}
}
