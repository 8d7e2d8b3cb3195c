// Stand-in for com.didisoft.pgp.PGPException of the DidiSoft OpenPGP Library for Java, a
// commercial library that no package registry serves. Like the original, it extends the
// BouncyCastle OpenPGP exception.
package com.didisoft.pgp;

/**
 * An OpenPGP failure: a bad key, password, file or message.
 */
public class PGPException extends org.bouncycastle.openpgp.PGPException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 */
	public PGPException(String message) {
		super(message);
	}

	/**
	 * @param message the reason
	 * @param cause the underlying failure
	 */
	public PGPException(String message, Exception cause) {
		super(message, cause);
	}
}
