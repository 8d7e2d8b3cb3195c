package com.lf.digester.verify;

/**
 * The owner of the message texts of parsing digest files at URLs
 * (keys <code>com.lf.digester.verify.ParseMessages:KEY</code>), see {@link ChecksumFileLoader}.
 */
final class ParseMessages {

	private ParseMessages() {
	}
}
