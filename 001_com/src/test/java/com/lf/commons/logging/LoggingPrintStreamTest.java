/*
 * Sends text through a LoggingPrintStream into a logger whose only handler collects records. It
 * checks that each finished line became one record with the given prefix and level, and that
 * LogFormatter writes a record as one line.
 */
package com.lf.commons.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** Printed lines become log records, formatted one per line. */
class LoggingPrintStreamTest {

	@Test
	void linesBecomeRecords() {
		final Vector<LogRecord> records = new Vector<LogRecord>();
		Logger logger = Logger.getLogger("LoggingPrintStreamTest");
		// Turning off parent handlers keeps these records away from the root logger's handlers.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { records.add(record); }
			public void flush() { }
			public void close() { }
		});
		LoggingPrintStream out = new LoggingPrintStream(logger, Level.WARNING, "err");
		out.print("first ");
		out.println("line");
		out.println("second");
		out.print("unfinished");
		// Text without a line end is held back: "first " and "line" join into one record, and
		// "unfinished" is still pending.
		assertEquals(2, records.size());
		out.close();
		// Closing the stream emits the pending text as a third record.
		assertEquals(3, records.size());
		assertEquals("[err] first line", records.get(0).getMessage());
		assertEquals(Level.WARNING, records.get(1).getLevel());
		String formatted = new LogFormatter().format(records.get(2));
		// The formatted record carries the level name and ends with the prefixed message and the
		// platform line separator.
		assertTrue(formatted.contains("WARNING") && formatted.endsWith("[err] unfinished" + System.lineSeparator()), formatted);
	}
}
