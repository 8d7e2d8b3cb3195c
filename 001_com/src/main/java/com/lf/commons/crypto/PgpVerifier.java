package com.lf.commons.crypto;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.PGPException;

/**
 * <p>Title: PgpVerifier</p>
 * <p>Description: Checks a detached OpenPGP signature against the data fed in, with the
 * signer's public key from a key ring.</p>
 */
public class PgpVerifier {

	/** the signature to check */
	private PGPSignature signature = null;

	/** whether the signer's key was found and the signature is set up */
	private boolean ready = false;

	/**
	 * Prepares checking.
	 * @param keyRing the key ring with the signer's public key
	 * @param signature the signature
	 * @throws PGPException if the signer's key is in the ring but can't check the signature
	 */
	public void init(PgpKeyRing keyRing, PGPSignature signature) throws PGPException {
		this.signature = signature;
		this.ready = false;
		KeyPairInformation pair = keyRing != null ? keyRing.findKey(PgpSignatureReader.formatKeyId(signature.getKeyID())) : null;
		if (pair == null) {
			return;
		}
		PGPPublicKey key = pair.getRawPublicKeyRing().getPublicKey(signature.getKeyID());
		try {
			signature.init(new BcPGPContentVerifierBuilderProvider(), key);
			ready = true;
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot check with key " + PgpSignatureReader.formatKeyId(signature.getKeyID()), e);
		}
	}

	/** Feeds signed data in. */
	public void update(byte[] data, int offset, int length) {
		if (ready) {
			signature.update(data, offset, length);
		}
	}

	/**
	 * @return <code>true</code> if the signature matches the data fed in
	 * @throws PGPException if the signer's key was not in the key ring
	 */
	public boolean verify() throws PGPException {
		if (!ready) {
			throw new PGPException("No public key " + PgpSignatureReader.formatKeyId(signature.getKeyID()));
		}
		try {
			return signature.verify();
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot check the signature: " + e.getMessage(), e);
		}
	}

	/** @return the signature being checked */
	public PGPSignature getSignature() {
		return signature;
	}
}
