package com.lf.commons.console;

import com.lf.commons.net.ProgressTask;

import java.util.Vector;

/**
 * Prints the output a task logs (see {@link ProgressTask#getLog()}) on the
 * console while the task runs: each entry is a pair {text, stream}; entries of
 * the stream {@link ProgressTask#STREAM_ERR} go to <code>System.err</code>, the
 * others to <code>System.out</code>.
 */
public class ConsoleOutput {

	private ConsoleOutput() {
	}

	/**
	 * Prints the entries that follow the one printed last.
	 *
	 * @param lines the task's log (entries <code>String[] {text, stream}</code>), may be <code>null</code>
	 * @param lastIndex the index of the entry printed last, -1 if none yet
	 * @return the index of the entry printed last now
	 */
	public static int printFrom(Vector lines, int lastIndex) {
		if (lines == null) {
			return lastIndex;
		}
		int size = lines.size();
		for (int i = lastIndex + 1; i < size; i++) {
			Object entry = lines.elementAt(i);
			String text = String.valueOf(entry);
			boolean error = false;
			if (entry instanceof String[]) {
				String[] pair = (String[]) entry;
				text = pair.length >= 1 ? pair[0] : "";
				error = pair.length >= 2 && ProgressTask.STREAM_ERR.equals(pair[1]);
			}
			print(error ? System.err : System.out, text);
		}
		return Math.max(lastIndex, size - 1);
	}

	private static void print(java.io.PrintStream stream, String text) {
		if (text.endsWith("\n")) {
			stream.print(text);
		} else {
			stream.println(text);
		}
		stream.flush();
	}
}
