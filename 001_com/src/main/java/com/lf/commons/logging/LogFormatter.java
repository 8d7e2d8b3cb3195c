package com.lf.commons.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per log record: time, level, thread and message, followed by the
 * stack trace of a thrown exception, if any.
 */
public class LogFormatter extends Formatter {

	/** Format of the time stamp. */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

	/** Line separator. */
	private static final String EOL = System.getProperty("line.separator", "\n");

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder line = new StringBuilder(128);
		line.append(dateFormat.format(new Date(record.getMillis())));
		line.append(' ');
		line.append(record.getLevel().getName());
		line.append(" [");
		line.append(record.getThreadID());
		line.append("] ");
		line.append(formatMessage(record));
		line.append(EOL);
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			PrintWriter out = new PrintWriter(trace);
			record.getThrown().printStackTrace(out);
			out.flush();
			line.append(trace);
		}
		return line.toString();
	}
}
