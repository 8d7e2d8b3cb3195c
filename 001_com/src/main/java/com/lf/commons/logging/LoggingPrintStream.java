package com.lf.commons.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A print stream that writes each line printed to it as a log record, so that
 * <tt>System.out</tt> and <tt>System.err</tt> can be piped into the log.
 */
public class LoggingPrintStream extends PrintStream {

	/**
	 * New stream.
	 * @param logger the logger that receives the lines
	 * @param level the level of the records
	 * @param name the channel name put before each line, e.g. <tt>out</tt>
	 */
	public LoggingPrintStream(Logger logger, Level level, String name) {
		super(new LineBuffer(logger, level, name), true);
	}

	/** Collects bytes up to a line end, then logs the line. */
	private static class LineBuffer extends ByteArrayOutputStream {

		private final Logger logger;
		private final Level level;
		private final String name;

		LineBuffer(Logger logger, Level level, String name) {
			super(256);
			this.logger = logger;
			this.level = level;
			this.name = name;
		}

		@Override
		public synchronized void write(int b) {
			if (b == '\n') {
				logLine();
			} else if (b != '\r') {
				super.write(b);
			}
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) {
			for (int i = off; i < off + len; i++) {
				write(b[i]);
			}
		}

		/** Logs an unfinished last line. */
		@Override
		public synchronized void close() {
			if (size() > 0) {
				logLine();
			}
		}

		private void logLine() {
			String line = toString();
			reset();
			logger.log(level, "[" + name + "] " + line);
		}
	}
}
