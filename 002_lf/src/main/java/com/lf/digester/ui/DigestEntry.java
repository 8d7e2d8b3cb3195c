package com.lf.digester.ui;

import com.lf.commons.crypto.PgpSignatureReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.openpgp.PGPSignature;

/**
 * One digest (or PGP signature, algorithm "PGPSIG") of one target, a local file or a URL:
 * as computed, or as read from a digest file and then checked.
 * Status: 1 = OK, 2 = error/mismatch, 3 = skipped, 4 = OK and signature verified.
 * The text of a PGP signature is its hex text form (see {@link PgpSignatureReader}).
 */
public class DigestEntry {

	// the local target file (or null)
	private File file;

	// the target URL (or null)
	private FileObject fileObject;

	// name of the algorithm ("PGPSIG" for a PGP signature)
	private final String algorithm;

	// digest value
	private byte[] digest;

	// digest value as text (hex digits)
	private String hexDigest;

	// time the computation took (milliseconds)
	private long elapsed;

	// result status
	private int status;

	// result comment
	private String comment;

	// intermediate digests (DigestInfo) or null
	private Vector intermediates;

	// target length and last modification time as the digest file stores them (-1 if unknown)
	private long size;
	private long timestamp;

	// how far the entry is trusted to describe its target (higher is better)
	private int trust = 0;

	// PGP signatures: the signer's user id and the URL of the public key
	private String userId = null;
	private String keyUrl = null;

	// PGP signatures (entries of algorithm "PGPSIG") of the same target that came with this digest, or null
	private Vector signatures = null;

	/**
	 * Creates an entry.
	 * @param file the local target (or null)
	 * @param fileObject the target URL (or null)
	 * @param algorithm name of the algorithm
	 * @param digest digest value (or null)
	 * @param hexDigest digest value as text (or null)
	 * @param elapsed time the computation took
	 * @param status 1 = OK, 2 = error, 3 = skipped
	 * @param comment result comment
	 * @param intermediates intermediate digests (DigestInfo), or null
	 * @param size target length stored, -1 if unknown
	 * @param timestamp target modification time stored, -1 if unknown
	 */
	public DigestEntry(File file, FileObject fileObject, String algorithm, byte[] digest, String hexDigest,
			long elapsed, int status, String comment, Vector intermediates, long size, long timestamp) {
		this.file = file;
		this.fileObject = fileObject;
		this.algorithm = algorithm;
		this.digest = digest;
		this.hexDigest = hexDigest;
		this.elapsed = elapsed;
		this.status = status;
		this.comment = comment;
		this.intermediates = intermediates;
		this.size = size;
		this.timestamp = timestamp;
	}

	public File getFile() { return file; }

	public void setFile(File file) { this.file = file; }

	public FileObject getFileObject() { return fileObject; }

	/** @see #getFileObject() */
	public FileObject getReferencedFile() { return getFileObject(); }

	/** @see #getFileObject() */
	public FileObject getObject() { return getFileObject(); }

	public String getAlgorithm() { return algorithm; }

	/** @return <code>true</code> if the entry is a PGP signature rather than a digest */
	public boolean isPgpSignature() { return "PGPSIG".equals(algorithm); }

	public byte[] getDigest() { return digest; }

	public void setDigest(byte[] digest) { this.digest = digest; }

	public String getHexDigest() { return hexDigest; }

	public void setHexDigest(String hexDigest) { this.hexDigest = hexDigest; }

	/** @see #getHexDigest() */
	public String getText() { return getHexDigest(); }

	/** @see #getHexDigest() */
	public String getHash() { return getHexDigest(); }

	public void setElapsed(long elapsed) { this.elapsed = elapsed; }

	/** @return the time the computation took (milliseconds) */
	public long getTime() { return elapsed; }

	public int getStatus() { return status; }

	/** @see #getStatus() */
	public int getState() { return getStatus(); }

	public void setStatus(int status) { this.status = status; }

	public String getComment() { return comment; }

	public void setComment(String comment) { this.comment = comment; }

	/** @return the intermediate digests (DigestInfo), or null */
	public Vector getIntermediates() { return intermediates; }

	/** @return the target length the digest file stores, -1 if unknown */
	public long getSize() { return size; }

	/** @return the target modification time the digest file stores, -1 if unknown */
	public long getTimestamp() { return timestamp; }

	public int getTrust() { return trust; }

	public void setTrust(int trust) { this.trust = trust; }

	/** @return the user id of the signer of a PGP signature (or null) */
	public String getSigner() { return userId; }

	public void setUserId(String userId) { this.userId = userId; }

	/** @see #setPgpSigKeyUrl(String) */
	public void setKeyLabel(String keyUrl) { setPgpSigKeyUrl(keyUrl); }

	/** @return the URL of the signer's public key (or null) */
	public String getKeyUrl() { return keyUrl; }

	public void setPgpSigKeyUrl(String keyUrl) { this.keyUrl = keyUrl; }

	/**
	 * @return the PGP signatures (entries of algorithm "PGPSIG") of the same target that came with
	 * this digest in its XML manifest, or null if none
	 */
	public Vector getSignatures() { return signatures; }

	/**
	 * Attaches a PGP signature read from an XML manifest to the digests of the same target
	 * read before it from the same manifest.
	 * @param entries the entries read so far
	 * @param signature the signature entry
	 */
	public static void attachSignature(Vector entries, DigestEntry signature) {
		for (int i = 0; i < entries.size(); i++) {
			DigestEntry entry = (DigestEntry) entries.elementAt(i);
			boolean sameTarget = (signature.file != null) ? signature.file.equals(entry.file)
					: signature.fileObject != null && signature.fileObject.equals(entry.fileObject);
			if (sameTarget && !entry.isPgpSignature()) {
				if (entry.signatures == null) entry.signatures = new Vector(1);
				entry.signatures.addElement(signature);
			}
		}
	}

	/**
	 * @return the id of the key that made a PGP signature (16 hex digits), or null if the
	 * entry holds no readable signature
	 */
	public String getKeyId() {
		if (!isPgpSignature() || hexDigest == null) return null;
		try {
			PGPSignature[] signatures = PgpSignatureReader.readSignatures(
					new ByteArrayInputStream(hexDigest.getBytes(StandardCharsets.US_ASCII)));
			return signatures.length == 0 ? null : PgpSignatureReader.formatKeyId(signatures[0].getKeyID());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() { return hexDigest == null ? "" : hexDigest; }
}
