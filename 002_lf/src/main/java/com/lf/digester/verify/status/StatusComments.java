package com.lf.digester.verify.status;

/**
 * The owner of the status comments of reading local digest files
 * (keys <code>com.lf.digester.verify.status.StatusComments:KEY</code>),
 * see {@link com.lf.digester.verify.DigestChecker}.
 */
public final class StatusComments {

	private StatusComments() {
	}
}
