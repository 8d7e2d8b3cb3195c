package com.lf.digester.verify;

import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.check.DigestChecker;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.ParseResult;

import java.beans.Beans;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;
import org.bouncycastle.openpgp.PGPSignature;

/**
 * Class for parsing hash-list files, PGP signature files and XML summary files.
 * Result status codes: 1 = no error, 2 = error, 3 = skipped with a warning.
 */
public class ChecksumFileLoader {

	/**
	 * Constructor.
	 * @throws InstantiationException
	 */
	public ChecksumFileLoader() throws InstantiationException {
		// Only design-time tools may create an instance; all parsing goes through the static
		// methods.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Reads a hash-list file, PGP signature file or XML summary file.
	 * @param url - The FileObject
	 * @param entries - The vector of entries. New entries will be added.
	 * @param owners - A hashtable that maps each entry to its owner (an URL).
	 * @param format - The format of the file (100 = none, 1 = XML summary, 3 = PGP signature, otherwise hash list)
	 * @param verbose - Whether a message should be printed for each checked file
	 * @param messages - The output for messages
	 * @param defalgo - Default algorithm
	 * @param lookgnu - Look for gnu style summary
	 * @param lookbsd - Look for BSD style summary
	 * @param options - Options for opening the file
	 * @param timeout - Timeout for opening the file
	 * @param atypes - whether this probably is of an acceptable file type
	 * @param unsuffix - for detached signatures
	 * @param incsum - whether to look for nested summary files
	 * @param error - error message
	 * @return Result of parsing the file
	 */
	public static ParseResult parse(FileObject url,
			Vector<DigestEntry> entries, Hashtable<DigestEntry, FileObject> owners, int format, 
			boolean verbose, Vector<String[]> messages,
			String defalgo, boolean lookgnu, boolean lookbsd, 
			Hashtable<?,?> options, long timeout, boolean atypes, String unsuffix, boolean incsum, String error) {
		boolean exists = false;
		boolean file = false;
		boolean readable = false;
		// determine url status
		try {
			// Each probe has its own try, so a failure in one leaves only that flag false and the
			// others still run. A probe that throws counts as a negative answer.
			file = url.getType().equals(FileType.FILE);
		} catch (Exception e) {
		}
		try {
			exists = url.exists();
		} catch (Exception e) {
		}
		try {
			readable = url.isReadable();
		} catch (Exception e) {
		}
		ParseResult result;
		// The checks run in this order and the first that applies decides the result, so format
		// 100 wins even for a missing file. Skips return status 3 and write to "out"; unusable
		// files return 2 and write to "err". When verbose is off, the sub-parsers get null instead
		// of the message vector and add nothing. The error argument is only a default, and each
		// failing branch replaces it.
		if (format == 100) {
			error = Messages.getString(DigestChecker.class, "COMMENT_URL_NO_DIGEST");
			result = new ParseResult(url, format, 3, error, 0, null);
			if (verbose) {
				String msg = Messages.getFormatted(DigestChecker.class, "COMMENT_URL_NO_DIGEST_MSG",
						new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
				messages.addElement(new String[]{msg,"out"});
			}
		} else if (!file) {
			error = Messages.getString(DigestChecker.class, "COMMENT_URL_NO_FILE");
			result = new ParseResult(url, format, 2, error, 0, null);
			if (verbose) {
				String msg = Messages.getFormatted(DigestChecker.class, "COMMENT_URL_NO_FILE_MSG",
						new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)}); 
				messages.addElement(new String[]{msg,"err"});
			}
		} else if (!exists) {
			// skip
			error = Messages.getString(DigestChecker.class, "COMMENT_URL_NOT_EXIST");
			result = new ParseResult(url, format, 2, error, 0, null);
			if (verbose) {
				String msg = Messages.getFormatted(DigestChecker.class, "COMMENT_URL_NOT_EXIST_MSG",
						new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
				messages.addElement(new String[]{msg,"err"});
			}
		} else if (!readable) {
			// skip
			error = Messages.getString(DigestChecker.class, "COMMENT_URL_CANNOT_READ");
			result = new ParseResult(url, format, 2, error, 0, null);
			if (verbose) {
				String msg = Messages.getFormatted(DigestChecker.class, "COMMENT_URL_CANNOT_READ_MSG",
						new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
				messages.addElement(new String[]{msg,"err"});
			}
		} else if (!atypes) {
			// skip
			error = Messages.getString(DigestChecker.class, "COMMENT_URL_IGNORED_TYPE");
			result = new ParseResult(url, format, 3, error, 0, null);
			if (verbose) {
				String msg = Messages.getFormatted(DigestChecker.class, "COMMENT_URL_IGNORED_TYPE_MSG",
						new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
				messages.addElement(new String[]{msg,"out"});
			}
		} else if (format == 1) {
			// examine XML summary file;
			result = parseXmlFile(url, entries, owners, verbose ? messages : null, 
					options, timeout, incsum, error);
		} else if (format == 3) {
			// examine PGP signature file
			result = parsePgpFile(url, entries, unsuffix, owners, verbose ? messages : null, 
					options, timeout, error);
		} else {
			// examine hash-list file
			result = parseHashFile(url, entries, owners, defalgo, lookgnu, lookbsd, verbose ? messages : null, 
					options, timeout, error);
		} 
		return result;
	}

	/**
	 * Obtains entries for a hash-list file.
	 * @param url - The URL of the hash-list file
	 * @param entries - The vector of entries. New entries will be added.
	 * @param owners - A hashtable that maps each entry to its owner (an URL).
	 * @param defalgo - Default algorithm.
	 * @param lookgnu - Look for gnu style summary
	 * @param lookbsd - Look for BSD style summary
     * @param messages - Output for output/error messages, or null if none
	 * @param options - Options for opening the file.
	 * @param timeout - Timeout for opening the file.
	 * @param error - The default error message (or null). 
	 * @return Result of parsing the file
	 */
	public static ParseResult parseHashFile(FileObject url,
			Vector<DigestEntry> entries, Hashtable<DigestEntry, FileObject> owners, 
			String defalgo, boolean lookgnu, boolean lookbsd, Vector<String[]> messages,
			Hashtable<?,?> options, long timeout, String error) {

		// 100 means no line has been accepted yet. 1 and 2 are GNU results, 3 and 4 are BSD
		// results.
		int format = 100;
		int status = 1;
		int targets = 0;
		// GNU style summary
		final String reg1 = "^([A-Fa-f0-9]+)([ ]+[\\* ]?)(.+)$";
		// BSD style summary
		final String reg2 = "^([A-Za-z0-9\\-]+)[ ]+[\\(](.+)[\\)][ ]+[\\=][ ]+([A-Fa-f0-9]+)$";
		Vector<DigestEntry> tmp = new Vector<DigestEntry>(0);
		DigestEntry entry;
		FileObject dst = null;
		try {
			InputStream in = FileObjects.openStream(url, options, timeout);
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
			result:
			{
				String line;
				while((line = reader.readLine()) != null) {
					// Blank lines are skipped here; otherwise they would fall into the
					// unknown-format branch and fail the file.
					if (line.trim().length() == 0)
						continue;
					// The pattern is anchored at both ends, so replacing the first match with
					// nothing leaves an empty string only when the whole line is a GNU line. For
					// "0a1b *foo.bin" group 1 is "0a1b" and group 3 is "foo.bin"; the '*' or extra
					// space after the run of spaces is dropped.
					if (lookgnu && line.replaceFirst(reg1, "").length() == 0) {
						String digest = line.replaceFirst(reg1, "$1");
						String name = line.replaceFirst(reg1, "$3");						
						dst = FileObjects.resolve(null, url.getParent(), name);
						// Two hex digits make one byte, so an odd count such as "abc" cannot be
						// converted. It fails the whole file before hexToBytes runs.
						if (digest.length() % 2 != 0) {
							error = Messages.getString(ParseMessages.class, "ERROR_INVALID_HEX");
							status = 2;
							targets = 0;
							if (messages != null) {
								String msg = Messages.getString(ParseMessages.class, "ERROR_INVALID_HEX_MSG_URL");
								StringBuffer buffer = new StringBuffer(msg);
								StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
								String text = buffer.toString();
								messages.addElement(new String[]{text, "err"});
							}
							break result;
						} else if (format == 3 || format == 4) {
							// Reached when an earlier BSD line set format 3 or 4, because one file
							// must use a single style throughout.
							error = Messages.getString(ParseMessages.class, "ERROR_MIXED_FORMATS");
							status = 2;
							targets = 0;
							if (messages != null) {
								String msg = Messages.getString(ParseMessages.class, "ERROR_MIXED_FORMATS_MSG_URL");
								StringBuffer buffer = new StringBuffer(msg);
								StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
								String text = buffer.toString();
								messages.addElement(new String[]{text, "err"});
							}
							break result;
						}
						targets++;
						// Only the first accepted line can pick format 1, and every later line
						// sets 2. Format 1 therefore survives only when the file holds exactly one
						// target and FileUtil.isObjectNamedByDigest accepts the pair.
						if (targets == 1 && FileUtil.isObjectNamedByDigest(url, dst)) {
							format = 1;
						} else {
							format = 2;
						}
						// GNU lines name no algorithm, so every GNU entry uses the caller's
						// default.
						String algo = defalgo;
						byte[] expected = ArrayUtils.hexToBytes(digest);
						entry = new DigestEntry(
								null, dst, algo, expected, digest, 0L, 1, "", null, -1L, -1L);
						tmp.addElement(entry);
					} else if (lookbsd && line.replaceFirst(reg2, "").length() == 0) {
						// This is the same whole-line test for the BSD form. "SHA256 (foo.txt) =
						// 0a1b" gives the algorithm "SHA256" in group 1, the name "foo.txt" in
						// group 2 and the digest "0a1b" in group 3.
						String algo = line.replaceFirst(reg2, "$1");
						String digest = line.replaceFirst(reg2, "$3");
						String name = line.replaceFirst(reg2, "$2");
						dst = FileObjects.resolve(null, url.getParent(), name);
						// BSD lines name their own algorithm, and DigestAlgorithms must support it
						// before the entry is accepted.
						if (!DigestAlgorithms.isSupported(algo)) {
							error = Messages.getString(ParseMessages.class, "ERROR_UNSUPPORTED_ALGO");
							error = error.replaceAll("(%algo%)", algo);
							status = 2;
							targets = 0;
							if (messages != null) {
								String msg = Messages.getString(ParseMessages.class, "ERROR_UNSUPPORTED_ALGO_MSG_URL");
								StringBuffer buffer = new StringBuffer(msg);
								StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
								String text = buffer.toString();
								messages.addElement(new String[]{text, "err"});
							}
							break result;						
						} else if (digest.length() % 2 != 0) {
							error = Messages.getString(ParseMessages.class, "ERROR_INVALID_HEX");
							status = 2;
							targets = 0;
							if (messages != null) {
								String msg = Messages.getString(ParseMessages.class, "ERROR_INVALID_HEX_MSG_URL");
								StringBuffer buffer = new StringBuffer(msg);
								StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
								String text = buffer.toString();
								messages.addElement(new String[]{text, "err"});
							}
							break result;						
						} else if (format == 1 || format == 2) {
							// This mirrors the GNU check: a BSD line after any GNU line fails the
							// whole file.
							error = Messages.getString(ParseMessages.class, "ERROR_MIXED_FORMATS");
							status = 2;
							targets = 0;
							if (messages != null) {
								String msg = Messages.getString(ParseMessages.class, "ERROR_MIXED_FORMATS_MSG_URL");
								StringBuffer buffer = new StringBuffer(msg);
								StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
								String text = buffer.toString();
								messages.addElement(new String[]{text, "err"});
							}
							break result;
						}
						targets++;
						// BSD lines follow the same rule: 3 for a lone qualifying target, 4
						// otherwise.
						if (targets == 1 && FileUtil.isObjectNamedByDigest(url, dst)) {
							format = 3;
						} else {
							format = 4;
						}
						byte[] expected = ArrayUtils.hexToBytes(digest);
						entry = new DigestEntry(
								null, dst, algo, expected, digest, 0L, 1, "", null, -1L, -1L);
						tmp.addElement(entry);
					} else {
						error = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_URL");
						status = 2;
						targets = 0;
						if (messages != null) {
							String msg = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_MSG_URL");
							StringBuffer buffer = new StringBuffer(msg);
							StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
							String text = buffer.toString();
							messages.addElement(new String[]{text, "err"});
						}
						break result;
					}				
				}
			}
			reader.close();
			// add valid entries (only if we ended up with no errors)
			if (status == 1) {
				// Entries reach the shared vector and owner table only when every line parsed. Any
				// error leaves both untouched, so a file contributes all of its entries or none,
				// and the later clearing of tmp does not remove what was copied here.
				for(Iterator<DigestEntry> it = tmp.iterator(); it.hasNext();) {
					entry = it.next();
					entries.addElement(entry);
					owners.put(entry, url);
				}
				if (messages != null) {
					String msg = Messages.getString(ParseMessages.class, "CHECKED_URL_MSG");
					StringBuffer buffer = new StringBuffer(msg);
					StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
					String text = buffer.toString();
					messages.addElement(new String[]{text, "out"});
				}
			}
		} catch(Exception e) {
			error = Messages.getString(ParseMessages.class, "UNEXPECTED_ERROR_CLASS");
			error = error.replaceAll("(%class%)", e.getClass().getSimpleName());
			status = 2;
			if (messages != null) {
				String msg = Messages.getString(ParseMessages.class, "URL_READ_ERROR_MSG");
				StringBuffer buffer = new StringBuffer(msg);
				StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
				String text = buffer.toString();
				messages.addElement(new String[]{text, "err"});
			}
		} finally {
			// clean up
			tmp.removeAllElements();
		}
		// On failure the format keeps whatever the last good line set, while targets is 0. An
		// empty or all-blank file returns status 1, format 100 and no targets.
		return new ParseResult(url, format, status, error, targets, null);
	}

	/**
	 * Reads a detached OpenPGP signature file.
	 * @param url - The FileObject with summary data.
	 * @param entries - The vector of entries. New entries will be added.
	 * @param unsuffix - Space separated suffixes to strip from the signature file name
	 * @param owners - A hashtable that maps each entry to its owner.
	 * @param messages - Output for messages (or null)
	 * @param options - Options for opening the file.
	 * @param timeout - Timeout for opening the file.
	 * @param error - The default error message (or null).
	 * @return Result of parsing the file
	 */
	public static ParseResult parsePgpFile(FileObject url,
			Vector<DigestEntry> entries, String unsuffix, Hashtable<DigestEntry,FileObject> owners, 
			Vector<String[]> messages, Hashtable<?,?> options, long timeout, String error) {

		int format = 5;
		int status = 1;
		int targets = 0;
		String charset = "UTF-8";
		Vector<DigestEntry> tmp = new Vector<DigestEntry>(0);
		Vector<String> vsig = null;
		PGPSignature[] psig = null;
		InputStream in = null;
		try {
			in = FileObjects.openStream(url, options, timeout);
			vsig = PgpSignatureReader.readSignatureStrings(in);
			// No text signatures were found, so the file is opened again from the start and read
			// as binary signatures.
			if (vsig.isEmpty()) {
				in = FileObjects.openStream(url, options, timeout);
				psig = PgpSignatureReader.readSignatures(in);
			}
			DigestEntry entry;
			// The signed target is the signature file's name with a configured suffix removed,
			// resolved in the same folder. For "pkg.tar.gz.asc" with unsuffix ".asc .sig" that
			// target is "pkg.tar.gz". When nothing is stripped or resolution gives null, the
			// signature file itself becomes the target.
			String unsuffixed = stripSuffix(url, unsuffix);
			FileObject fo;
			if (unsuffixed != null) {
				fo = FileObjects.resolve(null, url.getParent(), unsuffixed);
			} else {
				fo = null;
			}
			if (fo == null) {
				fo = url;
			}
			if (!vsig.isEmpty()) {
				String algo = "PGPSIG";
				for(Iterator<String> it = vsig.iterator(); it.hasNext();) {
					String digest = it.next();
					byte[] expected = ArrayUtils.hexToBytes(digest);
					entry = new DigestEntry(
							null, fo, algo, expected, digest, 0L, 1, "", null, -1L, -1L);
					tmp.addElement(entry);
				}
			} else if (psig != null && psig.length >= 1) {
				String algo = "PGPSIG";
				for(int i = 0; i < psig.length; i++) {
					byte[] data = PgpSignatureReader.encode(psig[i], true, null);
					// The encoded signature bytes are read as UTF-8 text and then passed through
					// hexToBytes, the same way as in the text branch.
					String digest = new String(data, charset);
					byte[] expected = ArrayUtils.hexToBytes(digest);
					entry = new DigestEntry(
							null, fo, algo, expected, digest, 0L, 1, "", null, -1L, -1L);
					tmp.addElement(entry);
				}
			} else {
				error = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_PGP_URL");
				status = 2;
				targets = 0;
				if (messages != null) {
					String msg = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_PGP_MSG_URL");
					StringBuffer buffer = new StringBuffer(msg);
					StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
					String text = buffer.toString();
					messages.addElement(new String[]{text, "err"});
				}
			}
			// add valid entries (only if we ended up with no errors)
			if (status == 1) {
				for(Iterator<DigestEntry> it = tmp.iterator(); it.hasNext();) {
					entry = it.next();
					entries.addElement(entry);
					owners.put(entry, url);
					// Here targets counts the entries actually added, unlike the hash-list parser,
					// which counts lines as it reads them.
					targets++;
				}
				if (messages != null) {
					String msg = Messages.getString(ParseMessages.class, "CHECKED_FILE_MSG_URL");
					StringBuffer buffer = new StringBuffer(msg);
					StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
					String text = buffer.toString();
					messages.addElement(new String[]{text, "out"});
				}
			}
		} catch(Exception e) {
			error = Messages.getString(ParseMessages.class, "UNEXPECTED_ERROR_CLASS");
			error = error.replaceAll("(%class%)", e.getClass().getSimpleName());
			status = 2;
			if (messages != null) {
				String msg = Messages.getString(ParseMessages.class, "URL_READ_ERROR_MSG");
				StringBuffer buffer = new StringBuffer(msg);
				StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
				String text = buffer.toString();
				messages.addElement(new String[]{text, "err"});
			}
		} finally {
			tmp.removeAllElements();
			if (vsig != null) {
				vsig.removeAllElements();
			}
			if (in != null)
				try { in.close(); } catch (Exception e) { }
		}
		return new ParseResult(url, format, status, error, targets, null);
	}

	/**
	 * Reads an XML summary file.
	 * @param url - The FileObject
	 * @param entries - The vector of entries. New entries will be added.
	 * @param owners - A hashtable that maps each entry to its owner (an URL).
	 * @param messages - Output for processing messages
	 * @param options - Options for opening the file.
	 * @param timeout - Timeout for opening the file.
	 * @param incsum - whether to look for nested summary files
	 * @param error - The default error message (or null). 
	 * @return Result of processing
	 */
	public static ParseResult parseXmlFile(FileObject url, Vector<DigestEntry> entries, 
			Hashtable<DigestEntry,FileObject> owners, Vector<String[]> messages, 
			Hashtable<?,?> options, long timeout, boolean incsum, String error) {
		int format = 100;
		int status = 1;
		int targets = 0;
		Vector<DigestEntry> vParsed = null;
		String version;
		try {
			SummaryParser parser = new SummaryParser();
			InputStream in = FileObjects.openStream(url, options, timeout);
			parser.load(in);
			in.close();
			if (parser.isValid()) {
				version = parser.getVersion();
				// Only versions "1.0" and "1.1" are read. A missing version is reported as "null".
				if (version == null || (!version.equals("1.0") && !version.equals("1.1"))) {
					error = Messages.getString(ParseMessages.class, "ERROR_UNSUPPORTED_VERSION");
					error = error.replaceAll("(%version%)", String.valueOf(version));
					status = 2;
					targets = 0;	
					if (messages != null) {
						String msg = Messages.getString(ParseMessages.class, "ERROR_UNSUPPORTED_VERSION_MSG_URL");
						StringBuffer buffer = new StringBuffer(msg);
						StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
						String text = buffer.toString();
						messages.addElement(new String[]{text, "err"});
					}
				} else {
					FileObject parent = FileObjects.getParentFolder(url);
					vParsed = new Vector<DigestEntry>(0);
					String msg = parser.collectEntries(true, parent, vParsed, incsum, false); 
					if (msg != null) {
						error = msg;
						status = 2;
						targets = 0;
						if (messages != null) {
							String msg2 = Messages.getString(ParseMessages.class, "ERROR_INVALID_XML_MSG_URL");
							StringBuffer buffer = new StringBuffer(msg2);
							StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
							String text = buffer.toString();
							messages.addElement(new String[]{text, "err"});
						}
					} else {
						DigestEntry entry;
						for(Iterator<DigestEntry> it = vParsed.iterator(); it.hasNext();) {
							entry = it.next();
							entries.addElement(entry);
							owners.put(entry, url);
							// Each entry counts once plus once for each of its intermediates, so
							// an entry with two intermediates adds 3.
							targets++;
							Vector<?> vchildren = entry.getIntermediates();
							if (vchildren != null)
								targets += vchildren.size();
						}
						int count = parser.countTargets();
						FileObject dst = parser.firstTargetFileObject(parent);
						// Format 7 is used for a single target accepted by isObjectNamedByDigest,
						// 8 otherwise. A file that fails keeps format 100.
						if (count == 1 && FileUtil.isObjectNamedByDigest(url, dst)) {
							format = 7;
						} else {
							format = 8;
						}
						if (messages != null) {
							String msg2 = Messages.getString(ParseMessages.class, "CHECKED_URL_MSG");
							StringBuffer buffer = new StringBuffer(msg2);
							StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
							String text = buffer.toString();
							messages.addElement(new String[]{text, "out"});
						}
					}
				}
			} else {
				error = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_XML_URL");
				status = 2;
				targets = 0;	
				if (messages != null) {
					String msg = Messages.getString(ParseMessages.class, "ERROR_UNKNOWN_FORMAT_XML_MSG_URL");
					StringBuffer buffer = new StringBuffer(msg);
					StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
					String text = buffer.toString();
					messages.addElement(new String[]{text, "err"});
				}
			}
		} catch(Exception e) {
			error = Messages.getString(ParseMessages.class, "UNEXPECTED_ERROR_CLASS");
			error = error.replaceAll("(%class%)", e.getClass().getSimpleName());
			status = 2;
			if (messages != null) {
				String msg = Messages.getString(ParseMessages.class, "URL_READ_ERROR_MSG");
				StringBuffer buffer = new StringBuffer(msg);
				StringUtils.replace(buffer,"%url%", FileObjects.toDisplayString(url, null));
				String text = buffer.toString();
				messages.addElement(new String[]{text, "err"});
			}
		} finally {
			// clean up
			if (vParsed != null) {
				vParsed.removeAllElements();
			}
		} 
		return new ParseResult(url, format, status, error, targets, null);
	}

	/* Strips suffix from filename */
	private static String stripSuffix(FileObject url, String unsuffix) {
		if (unsuffix == null || unsuffix.trim().isEmpty())
			return null;
		try {
			// The string is split on single spaces and the first suffix that matches wins, so
			// order matters. An empty element from a leading or doubled space matches every name
			// and returns the name unchanged.
			String[] sufs = unsuffix.split("[ ]");
			String name = url.getName().getBaseName();
			for(String suf : sufs) {
				if (name.endsWith(suf)) {
					return name.substring(0, name.length()-suf.length());
				}
			}
		} catch (Exception e) {			
		}
		// A failure inside the loop is treated like no match, and the caller then falls back to
		// the signature file.
		return null;
	}
}
