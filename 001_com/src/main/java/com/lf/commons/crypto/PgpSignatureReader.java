package com.lf.commons.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.util.encoders.Hex;

/**
 * <p>Title: PgpSignatureReader</p>
 * <p>Description: Reads and writes detached OpenPGP signatures. A signature's text form,
 * as digest entries and XML summaries hold it, is the hexadecimal dump of its binary packet;
 * signature files may be binary, ASCII armoured or in that text form. Also formats key ids
 * and splits user ids ("Name (comment) &lt;mail&gt;").</p>
 */
public final class PgpSignatureReader {

	private static final Pattern ARMOR = Pattern.compile(
			"-----BEGIN PGP SIGNATURE-----.*?-----END PGP SIGNATURE-----", Pattern.DOTALL);

	private static final Pattern HEX_LINE = Pattern.compile("[0-9A-Fa-f]+");

	private PgpSignatureReader() {
	}

	/**
	 * Reads the signatures of a text file: ASCII armoured blocks, or lines in the hex text form.
	 * @param in the file's data (closed when read)
	 * @return the text form of each signature; empty if the file is binary or holds none
	 */
	public static Vector<String> readSignatureStrings(InputStream in) throws IOException {
		Vector<String> result = new Vector<String>(0);
		byte[] data;
		try {
			data = in.readAllBytes();
		} finally {
			in.close();
		}
		String text = new String(data, StandardCharsets.ISO_8859_1);
		Matcher m = ARMOR.matcher(text);
		boolean armored = false;
		while (m.find()) {
			armored = true;
			byte[] block = m.group().getBytes(StandardCharsets.ISO_8859_1);
			for (PGPSignature sig : parse(PGPUtil.getDecoderStream(new ByteArrayInputStream(block)))) {
				result.addElement(new String(encode(sig, true, null), StandardCharsets.US_ASCII));
			}
		}
		if (!armored) {
			for (String line : text.split("\r?\n")) {
				String s = line.trim();
				if (s.isEmpty()) continue;
				if (!HEX_LINE.matcher(s).matches() || s.length() % 2 != 0) {
					result.removeAllElements();
					break;
				}
				result.addElement(s);
			}
		}
		return result;
	}

	/**
	 * Reads the signatures of a signature file (binary, ASCII armoured or hex text form).
	 * @param in the file's data (closed when read)
	 * @return the signatures, none if the data holds no signature
	 */
	public static PGPSignature[] readSignatures(InputStream in) throws IOException {
		byte[] data;
		try {
			data = in.readAllBytes();
		} finally {
			in.close();
		}
		String text = new String(data, StandardCharsets.ISO_8859_1).trim();
		if (!text.isEmpty() && HEX_LINE.matcher(text.replaceAll("\\s", "")).matches()) {
			data = Hex.decode(text.replaceAll("\\s", ""));
		}
		Vector<PGPSignature> sigs = parse(PGPUtil.getDecoderStream(new ByteArrayInputStream(data)));
		return sigs.toArray(new PGPSignature[sigs.size()]);
	}

	private static Vector<PGPSignature> parse(InputStream in) throws IOException {
		Vector<PGPSignature> result = new Vector<PGPSignature>(0);
		BcPGPObjectFactory factory = new BcPGPObjectFactory(in);
		Object o;
		while ((o = factory.nextObject()) != null) {
			if (o instanceof PGPCompressedData) {
				try {
					factory = new BcPGPObjectFactory(((PGPCompressedData) o).getDataStream());
				} catch (org.bouncycastle.openpgp.PGPException e) {
					throw new IOException(e.getMessage(), e);
				}
			} else if (o instanceof PGPSignatureList) {
				for (PGPSignature sig : (PGPSignatureList) o) {
					result.addElement(sig);
				}
			}
		}
		return result;
	}

	/**
	 * Writes a signature.
	 * @param signature the signature
	 * @param hex <code>true</code> for the hex text form, <code>false</code> for ASCII armour
	 * @param comment a comment header for ASCII armour, or <code>null</code>
	 * @return the encoded signature
	 */
	public static byte[] encode(PGPSignature signature, boolean hex, String comment) throws IOException {
		return encode(signature, hex, comment, null);
	}

	/**
	 * Writes a signature, as {@link #encode(PGPSignature, boolean, String)}.
	 * @param version the version header of the ASCII armour, <code>null</code> or empty for the library's
	 */
	public static byte[] encode(PGPSignature signature, boolean hex, String comment, String version) throws IOException {
		byte[] packet = signature.getEncoded();
		if (hex) {
			return Hex.toHexString(packet).toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ArmoredOutputStream armor = new ArmoredOutputStream(out);
		if (comment != null) {
			armor.setHeader("Comment", comment);
		}
		if (version != null && !version.isEmpty()) {
			armor.setHeader(ArmoredOutputStream.VERSION_HDR, version);
		}
		armor.write(packet);
		armor.close();
		return out.toByteArray();
	}

	/**
	 * @param keyId a key id
	 * @return the id as 16 upper case hex digits
	 */
	public static String formatKeyId(long keyId) {
		return String.format("%016X", keyId);
	}

	/**
	 * @param keyId a key id in hex (<code>0x</code> allowed)
	 * @return the id, or -1 if the text is no key id
	 */
	public static long parseKeyId(String keyId) {
		if (keyId == null) return -1L;
		String hex = keyId.trim().replaceFirst("^0[xX]", "");
		if (hex.isEmpty() || hex.length() > 16 || !HEX_LINE.matcher(hex).matches()) return -1L;
		return Long.parseUnsignedLong(hex, 16);
	}

	/**
	 * @param userId a user id as "Name (comment) &lt;mail&gt;"
	 * @return the name, or <code>null</code> if there is none
	 */
	public static String getUserName(String userId) {
		if (userId == null) return null;
		String name = userId.replaceAll("<[^>]*>", "").replaceAll("\\([^)]*\\)", "").trim();
		return name.isEmpty() ? null : name;
	}

	/**
	 * @param userId a user id as "Name (comment) &lt;mail&gt;"
	 * @return the mail address, or <code>null</code> if there is none
	 */
	public static String getUserEmail(String userId) {
		if (userId == null) return null;
		Matcher m = Pattern.compile("<([^>]*)>").matcher(userId);
		if (m.find()) return m.group(1).trim();
		String s = userId.trim();
		return s.matches("[^\\s@]+@[^\\s@]+") ? s : null;
	}
}
