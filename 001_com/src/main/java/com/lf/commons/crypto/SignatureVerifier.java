package com.lf.commons.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.util.ArrayUtils;

/**
 * Checks detached OpenPGP signatures made by one signer: a key a key ring
 * finds under the signer id, the one whose key id the signature names. For each
 * registered id (a licence version) the SHA-512 checksum (lower case hex) of the
 * signer's public key ring must match too.
 */
public class SignatureVerifier extends KeyResolver {

	/** Key ring to check with when the caller gives none. */
	private final PgpKeyRing keyRing;

	/** Provider of derived secrets, or null. */
	private final KeyResolver keyProvider;

	/** Id under which the key ring finds the signer (user id or key id). */
	private final String signerId;

	/**
	 * @param keyProvider provider of derived secrets
	 * @param signerId id under which key rings find the signer
	 */
	public SignatureVerifier(KeyResolver keyProvider, String signerId) {
		this.keyRing = null;
		this.keyProvider = keyProvider;
		this.signerId = signerId;
	}

	/**
	 * @param keyRing key ring holding the signer's key
	 * @param signerId id under which the ring finds the signer
	 */
	public SignatureVerifier(PgpKeyRing keyRing, String signerId) {
		this.keyRing = keyRing;
		this.keyProvider = null;
		this.signerId = signerId;
	}

	/** The provider's value of the id, if there is a provider. */
	@Override
	protected String derive(String id) {
		return (keyProvider != null) ? keyProvider.resolve(id) : null;
	}

	/**
	 * @param ring the key ring with the signer's key, or <code>null</code> for this verifier's
	 * @param data the signed data
	 * @param signature the detached signature (binary, armoured or hex text)
	 * @param version the id whose registered checksum the signer's key must match, or <code>null</code>
	 * @return <code>true</code> if a signature of the signer matches the data
	 */
	public boolean verify(PgpKeyRing ring, byte[] data, byte[] signature, String version) {
		PgpKeyRing useRing = (ring != null) ? ring : keyRing;
		if (useRing == null || data == null || signature == null) {
			return false;
		}
		try {
			String expected = (version != null) ? (String) registered.get(version) : null;
			PGPSignature[] sigs = PgpSignatureReader.readSignatures(new ByteArrayInputStream(signature));
			for (int s = 0; s < sigs.length; s++) {
				// the signer id may name several keys: take the one that made the signature
				KeyPairInformation signer = useRing.findKey(PgpSignatureReader.formatKeyId(sigs[s].getKeyID()));
				if (signer == null || !isSigner(useRing, signer)) {
					continue;
				}
				PGPPublicKeyRing signerRing = signer.getRawPublicKeyRing();
				if (expected != null && !expected.equalsIgnoreCase(checksum(signerRing.getEncoded()))) {
					continue;
				}
				PgpVerifier verifier = new PgpVerifier();
				verifier.init(useRing, sigs[s]);
				verifier.update(data, 0, data.length);
				if (verifier.verify()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/** @return <code>true</code> if the key is one the ring finds under the signer id */
	private boolean isSigner(PgpKeyRing ring, KeyPairInformation key) {
		KeyPairInformation named = ring.findKey(signerId);
		if (named != null && named.getKeyID() == key.getKeyID()) {
			return true;
		}
		KeyPairInformation[] keys = ring.listKeys(signerId);
		for (int k = 0; k < keys.length; k++) {
			if (keys[k].getKeyID() == key.getKeyID()) {
				return true;
			}
		}
		return false;
	}

	/** SHA-512 of the bytes as lower case hex. */
	private static String checksum(byte[] bytes) throws IOException {
		try {
			return ArrayUtils.toHex(MessageDigest.getInstance("SHA-512").digest(bytes), false);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
