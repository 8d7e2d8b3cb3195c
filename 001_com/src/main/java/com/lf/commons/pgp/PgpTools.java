package com.lf.commons.pgp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;

import com.lf.commons.crypto.PgpSignatureReader;

/**
 * OpenPGP helpers: key ids in hex, the parts of a user id ("Name (comment) &lt;email&gt;"),
 * the algorithm preferences of new key pairs, and symmetric (AES) encryption.
 */
public final class PgpTools {

	private PgpTools() {
	}

	/**
	 * @param keyId a key id
	 * @return the id as 16 upper case hex digits
	 */
	public static String toHexKeyId(long keyId) {
		return PgpSignatureReader.formatKeyId(keyId);
	}

	/**
	 * @param keyId a key id in hex (<code>0x</code> allowed), as {@link #toHexKeyId(long)} writes it
	 * @return the id, or -1 if the text is no key id
	 */
	public static long parseHexKeyId(String keyId) {
		return PgpSignatureReader.parseKeyId(keyId);
	}

	/**
	 * Builds a user id.
	 * @param realName the name
	 * @param comment a comment, or <code>null</code>/empty for none
	 * @param email the e-mail address, or <code>null</code>/empty for none
	 * @return "Name (comment) &lt;email&gt;", without the parts that are empty
	 */
	public static String formatUserId(String realName, String comment, String email) {
		StringBuilder id = new StringBuilder(realName != null ? realName.trim() : "");
		if (comment != null && comment.trim().length() > 0) {
			id.append(id.length() > 0 ? " " : "").append('(').append(comment.trim()).append(')');
		}
		if (email != null && email.trim().length() > 0) {
			id.append(id.length() > 0 ? " " : "").append('<').append(email.trim()).append('>');
		}
		return id.toString();
	}

	/**
	 * @param userId a user id
	 * @return the name of the user id, without its comment and e-mail address
	 */
	public static String stripUserIdDetails(String userId) {
		if (userId == null) {
			return "";
		}
		int end = userId.length();
		int comment = userId.indexOf('(');
		int email = userId.indexOf('<');
		if (comment >= 0) {
			end = Math.min(end, comment);
		}
		if (email >= 0) {
			end = Math.min(end, email);
		}
		return userId.substring(0, end).trim();
	}

	/**
	 * @param userId a user id
	 * @return the e-mail address between &lt; and &gt;, or "" if it has none
	 */
	public static String getUserIdEmail(String userId) {
		if (userId == null) {
			return "";
		}
		int start = userId.lastIndexOf('<');
		int end = userId.lastIndexOf('>');
		return start >= 0 && end > start ? userId.substring(start + 1, end).trim() : "";
	}

	/** @return the hash algorithms new key pairs prefer, strongest first */
	public static String[] getHashAlgorithms() {
		return new String[] { "SHA512", "SHA384", "SHA256", "SHA224", "SHA1" };
	}

	/** @return the compression algorithms new key pairs prefer */
	public static String[] getCompressionAlgorithms() {
		return new String[] { "ZLIB", "BZIP2", "ZIP", "UNCOMPRESSED" };
	}

	/** @return the symmetric ciphers new key pairs prefer, strongest first */
	public static String[] getSymmetricAlgorithms() {
		return new String[] { "AES256", "AES192", "AES128", "TWOFISH", "CAST5", "TRIPLEDES" };
	}

	/**
	 * Encrypts data with AES-256 under a key (an OpenPGP symmetrically encrypted message with an
	 * integrity check, that <code>gpg --decrypt</code> reads given the key as passphrase).
	 * @param data the data
	 * @param key the key (the bytes of a passphrase)
	 * @param armor ASCII armour, else binary
	 * @return the encrypted message
	 * @throws IOException if the encryption fails
	 */
	public static byte[] aesEncrypt(byte[] data, byte[] key, boolean armor) throws IOException {
		char[] passphrase = new char[key.length];
		for (int i = 0; i < key.length; i++) {
			passphrase[i] = (char) (key[i] & 0xff);
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		OutputStream out = armor ? new ArmoredOutputStream(result) : result;
		try {
			PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(
					new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
							.setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()));
			generator.addMethod(new BcPBEKeyEncryptionMethodGenerator(passphrase));
			OutputStream encrypted = generator.open(out, new byte[1 << 16]);
			OutputStream literal = new PGPLiteralDataGenerator().open(encrypted, PGPLiteralData.BINARY,
					PGPLiteralData.CONSOLE, data.length, new Date());
			literal.write(data);
			literal.close();
			encrypted.close();
		} catch (PGPException e) {
			throw new IOException("AES encryption failed: " + e.getMessage(), e);
		}
		out.close();
		return result.toByteArray();
	}
}
