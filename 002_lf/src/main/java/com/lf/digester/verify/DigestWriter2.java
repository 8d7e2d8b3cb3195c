/*
 * Writes checksum listings, PGP signature files and XML summary reports through Commons VFS file
 * objects, and records each outcome as a ParseResult appended to a caller-supplied vector,
 * optionally with text messages tagged "out" or "err". Every writer follows the same path: resolve
 * the target name, skip it when it exists and overwriting is off (or, for most writers, when there
 * is nothing to write), otherwise open the content stream, write, close, set the modification time
 * and log. The two summary writers hand XML building to writeSummaryReport, which matches
 * DigestEntry objects to target files and counts what it emits. Per-file writers look up their
 * entries through FileUtil by file and algorithm. All writers are static, and the constructor
 * succeeds only at design time.
 */
package com.lf.digester.verify;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.codec.Codecs;
import com.lf.commons.core.Environment;
import com.lf.commons.io.TextUtils;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.FileObjects;
import org.apache.commons.vfs2.FileSystemOptions;
import com.lf.commons.xml.NoEscapeXmlOutputter;
import com.lf.commons.xml.XmlUtils;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.ParseResult;

import java.beans.Beans;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

/**
 * Writes digest files, PGP signature files and XML summary reports.
 */
public class DigestWriter2 {

	/**
	 * Throws unless java.beans reports design time, so ordinary code never gets an instance and
	 * calls every writer on the class itself.
	 */
	public DigestWriter2() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Writes an XML summary report for the specified files to the stream and returns the number of digest and
	 * signature elements written.
	 */
	@SneakyThrows
	static public int writeSummaryReport(OutputStream out, FileObject[] files, Vector entries,
			boolean saveAbsoluteFilenames, FileObject base, String format, String comment,
			String urlTemplate, boolean isPgp, boolean showKeyIds, boolean showKeyNames,
			boolean showEmails, boolean showUrls, PgpKeyRing keyRing) {
		// Counts the primary digest and pgpsig elements added to the tree; aux digests nested
		// after a primary digest are not counted. This is the value returned.
		int returnCount = 0;
		String dateFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
		Locale locale = new Locale("en");
		// One English-locale formatter serves both the report's date attribute and every target's
		// modified attribute, so day and month names do not depend on the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
		// The same charset name is later set on the JDOM Format, so the encoding declared in the
		// XML header matches the bytes this writer produces.
		String charsetName = "UTF-8";
		// The writer wraps the caller's stream and is only flushed at the end, never closed, so
		// the caller keeps ownership of out.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, charsetName));

		// create a root element
		Element summary = new Element("summary");
		Document doc = new Document(summary);
		String date = null;

		// If formatting fails, date stays null and the date attribute is simply left off the root
		// element.
		try {
			date = sdf.format(new Date());
		} catch (Exception e) {
		}

		summary.setAttribute(new Attribute("version", "1.1"));

		if (date != null) {
			summary.setAttribute(new Attribute("date", date));
		}

		// targets holds the number of files passed in, including files that do not exist or have
		// no entries.
		summary.setAttribute(new Attribute("targets", String.valueOf(files.length)));

		// write comment (if any)
		if ((comment != null) && (comment.trim().length() > 0)) {
			// Reached only for a comment that is non-null and not just whitespace; the text is
			// escaped before being added, as the path attributes are below.
			Element commentE = new Element("comment");
			String cmt = XmlUtils.escape(comment, null);
			commentE.addContent(cmt);
			summary.addContent(commentE);
		}

		// for each file ...
		for (FileObject element : files) {

			// create a target element
			Element target = new Element("target");
			summary.addContent(target);

			FileObject file = element;
			String fileLength = null;
			// modified defaults to empty and length to null, so a missing file gets modified=""
			// and no length attribute.
			String fileDate = "";

			// Size and time are read only for existing files; a failure while reading or
			// formatting the time is swallowed and leaves modified empty.
			if (file.exists()) {
				long length = FileObjects.getSize(file);
				fileLength = String.valueOf(length);

				try {
					long timeInMsecs = FileObjects.getLastModified(file);
					fileDate = sdf.format(new Date(timeInMsecs));
				} catch (Exception e) {
				}
			}

			int digestCount = 0, pgpSigCount = 0;
			// Collects this file's entries that carry a digest, so the output passes below scan
			// only this short list rather than all entries.
			Vector target_entries = new Vector(0);

			// for each digest entry of the current target ...
			for (Object entry : entries) {
				// Every entry is compared against every file, so the work grows with files times
				// entries; matching relies on FileObject.equals.
				DigestEntry dentry = (DigestEntry) entry;
				FileObject target2 = dentry.getFileObject();

				if (target2.equals(file)) {
					// Entries without digest bytes are neither listed nor counted. A PGP signature
					// adds to pgpsigs only when PGP output is on; otherwise it adds to digests.
					// Example: a non-PGP entry with two intermediates raises digestCount by 1 + 2
					// = 3.
					if (dentry.getDigest() != null) {
						target_entries.addElement(dentry);

						// count the primary digest
						if (dentry.isPgpSignature() && isPgp) {
							pgpSigCount++;
						} else {
							digestCount++;
						}

						// count any aux digests
						Vector aux = dentry.getIntermediates();

						if ((aux != null) && !aux.isEmpty()) {
							digestCount += aux.size();
						}
					}
				}
			}

			// base-relative filename
			String path2 = TextUtils.relativePath(file, base);

			// When no relative path can be formed it becomes empty, which below forces the
			// absolute path to be stored so the target can still be located.
			if (path2 == null) {
				path2 = "";
			} else {
				path2 = XmlUtils.escape(path2, null);
			}

			// absolute filename
			String absPath = FileObjects.getAbsolutePath(file, null);
			absPath = XmlUtils.escape(absPath, null);

			// Example: with saveAbsoluteFilenames false, relpath "sub/a.txt" stores only relpath;
			// relpath "" stores abspath plus an empty relpath.
			if (saveAbsoluteFilenames || path2.isEmpty()) {
				target.setAttribute(new Attribute("abspath", absPath));
			}

			// store the relative pathname
			target.setAttribute(new Attribute("relpath", path2));

			if (fileLength != null) {
				target.setAttribute(new Attribute("length", fileLength));
			}

			target.setAttribute(new Attribute("modified", fileDate));
			target.setAttribute(new Attribute("digests", String.valueOf(digestCount)));
			target.setAttribute(new Attribute("pgpsigs", String.valueOf(pgpSigCount)));

			// create an <url> element (if requested)
			if (urlTemplate != null) {

				// Both patterns are regular expressions matching the literal placeholders
				// ${target:relpath} and ${target:abspath}; each is replaced by the value at the
				// same index in values. Example: template "files/${target:relpath}" with relpath
				// "a/b.txt" yields "files/a/b.txt". The substituted paths are already escaped.
				String[] templates = new String[] {"([\\$][\\{]target:relpath[\\}])", "([\\$][\\{]target:abspath[\\}])"};

				String[] values = new String[] {path2, absPath};


				String url2 = StringUtils.replace(urlTemplate, templates, values);

				Element url = new Element("url");
				url.addContent(url2);
				target.addContent(url);
			}

			// write the <digest> elements
			for (Object target_entry : target_entries) {
				// Writes one digest element per stored entry; PGP signatures are skipped here and
				// handled in the pgpsig pass below.
				DigestEntry dentry = (DigestEntry) target_entry;

				if (dentry.getAlgorithm().equals("PGPSIG")) {
					continue;
				}

				Element digest = new Element("digest");
				target.addContent(digest);
				returnCount++;

				// store the digest entry in 'digest' format
				String hexDigest = dentry.getHexDigest();
				String size = null;
				// size is the raw digest's byte length, for example 16 for a 128-bit digest, not
				// the length of its hex text. Hex content is used only when requested and
				// available; any other format value, or a missing hex string, falls back to Base64
				// of these raw bytes. format is only read when hexDigest is non-null.
				byte[] rawDigest = dentry.getDigest();

				if (dentry.getDigest() != null) {
					size = String.valueOf(dentry.getDigest().length);
				}

				// store the fixed-length properties of the digest entry
				digest.setAttribute(new Attribute("algorithm", dentry.getAlgorithm()));

				if (size != null) {
					digest.setAttribute(new Attribute("size", size));
				}

				// store the variable-length property of the digest entry
				if ((hexDigest != null) && format.equals("hex")) {
					digest.setAttribute(new Attribute("format", "hex"));
					digest.addContent(hexDigest);
				} else {
					digest.setAttribute(new Attribute("format", "base64"));

					String b64Digest = Codecs.forType(byte[].class).encode(rawDigest);
					digest.addContent(b64Digest);
				}

				// are there aux digests to store?
				Vector aux = dentry.getIntermediates();

				// Intermediate digests become sibling digest elements of the same target, each
				// with a pos attribute holding its position value.
				if ((aux != null) && !aux.isEmpty()) {
					for (Object anAux : aux) {
						DigestInfo info = (DigestInfo) anAux;
						Element auxd = new Element("digest");
						target.addContent(auxd);

						String hexDigest2 = info.getHexDigest();
						byte[] rawDigest2 = info.getDigest();
						long offset = info.getPosition();
						String algorithm = info.getAlgorithm();

						// An aux digest without bytes, with a negative position or without an
						// algorithm gets no attributes or content.
						if ((rawDigest2 == null) || (offset < 0) || (algorithm == null)) {
							continue;
						}

						// Unlike the primary digest, an aux digest is written as hex whenever a
						// hex string exists, whatever format was requested.
						auxd.setAttribute(new Attribute("algorithm", algorithm));
						auxd.setAttribute(new Attribute("size", String.valueOf(rawDigest2.length)));
						auxd.setAttribute(new Attribute("pos", String.valueOf(offset)));

						// store the variable-length property of the aux digest
						if (hexDigest2 != null) {
							auxd.setAttribute(new Attribute("format", "hex"));
							auxd.addContent(hexDigest2);
						} else {
							auxd.setAttribute(new Attribute("format", "base64"));

							String b64Digest = Codecs.forType(byte[].class).encode(rawDigest2);
							auxd.addContent(b64Digest);
						}
					}
				}
			}

			// write the <pgpsig> elements (provided we want any!)
			if (isPgp) {

				// for each signature of the current file ...
				for (Object target_entry : target_entries) {

					DigestEntry dentry = (DigestEntry) target_entry;
					String hexDigest = dentry.getHexDigest();
					// The key is looked up before the algorithm check, so keyRing must be non-null
					// whenever PGP output is on and the target has entries.
					KeyPairInformation info = keyRing.findKey(dentry.getKeyId());

					String keyUrl = dentry.getKeyUrl();

					// ignore empty & non-PGP signatures and missing keys
					if (!dentry.getAlgorithm().equals("PGPSIG") || (hexDigest == null)
							|| (info == null)) {
						// Reached for non-PGPSIG entries, signatures without text and keys absent
						// from the ring; all are dropped without any message.
						continue;
					}

					// create a new <pgpsig> element
					String keyId = PgpSignatureReader.formatKeyId(info.getKeyID());
					// Name and email are taken from the key's first user ID only.
					String keyName = PgpSignatureReader.getUserName(info.getUserIDs()[0]);
					String keyEmail = PgpSignatureReader.getUserEmail(info.getUserIDs()[0]);
					Element entry = new Element("pgpsig");
					target.addContent(entry);
					returnCount++;

					// Each show flag adds its attribute independently; a missing name, email or
					// URL is written as an empty attribute rather than omitted.
					if (showKeyIds) {
						entry.setAttribute(new Attribute("keyid", keyId));
					}

					if (showKeyNames) {
						entry.setAttribute(new Attribute("keyname", (keyName == null) ? "" : keyName));
					}

					if (showEmails) {
						entry.setAttribute(new Attribute("keyemail", (keyEmail == null) ? "" : keyEmail));
					}

					if (showUrls) {
						entry.setAttribute(new Attribute("keyurl", (keyUrl == null) ? "" : keyUrl));
					}

					// For signatures size is the character length of the signature text, not a
					// byte count as for digests.
					entry.setAttribute(new Attribute("size", String.valueOf(hexDigest.length())));
					entry.setAttribute(new Attribute("format", "ascii"));
					entry.addContent(hexDigest);
				}
			}

			target_entries.removeAllElements();
		}

		// write the XML report
		Format fmt = Format.getPrettyFormat();
		// Pretty printing uses the platform line separator, so report line endings follow the
		// machine that writes them.
		fmt.setEncoding(charsetName);
		fmt.setLineSeparator(System.getProperty("line.separator"));
		NoEscapeXmlOutputter outputter = new NoEscapeXmlOutputter(fmt);
		outputter.output(doc, writer);
		writer.flush();

		return returnCount;
	}

	/**
	 * Writes the selected single digest entry to the specified file.
	 */
	static public int writeDigestFile(FileObject file, Vector entries, Vector results, String algorithm,
			String suffix, boolean overwrite, boolean tsf, Vector messages, boolean showCompleteReport,
			String resultMessage, FileSystemOptions fopt) {
		// Returns 1 once a write was attempted, whether it succeeded or failed, and 0 when the
		// target was skipped or its name could not be resolved.
		int returnCount = 0;
		// Finds this file's entry for the algorithm; its hex digest decides whether anything is
		// written.
		DigestEntry entry = FileUtil.findEntryByObject(entries, file, algorithm);
		String hexDigest = entry.getHexDigest();
		FileObject url = null;

		try {
			Environment env = Environment.getInstance();
			// The target name is the source file's string form plus the suffix, e.g. "data.bin"
			// with ".md5" gives "data.bin.md5". If resolution fails the method returns at once and
			// adds no ParseResult.
			url = env.resolveFile(file + suffix, fopt);
		} catch (Exception e) {
			return returnCount;
		}

		// 3 = ignored, 1 = written, 2 = failed
		int resultCode = 3;

		// skip existing targets unless overwriting is allowed
		if ((FileObjects.exists(url, false) && !overwrite) || (hexDigest == null)) {
			// Reached when the target exists and overwriting is off, or when the entry has no hex
			// digest; the existing-file reason is reported when both apply.
			String ignored = Messages.get(DigestWriter2.class, "IGNORED");
			String exists = Messages.get(DigestWriter2.class, "URL_EXISTS");
			String noDigest = Messages.get(DigestWriter2.class, "NO_DIGEST");
			String resultMessage2 = ignored + ' ';

			if (FileObjects.exists(url, false) && !overwrite) {
				resultMessage2 += exists;
			} else {
				resultMessage2 += noDigest;
			}

			// This assembled message is what the ParseResult below records.
			resultMessage = resultMessage2;

			// print an informative message out
			if ((messages != null) && showCompleteReport) {
				String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_WRITING");
				String reason = null;

				if (FileObjects.exists(url, false) && !overwrite) {
					reason = exists;
				} else {
					reason = noDigest;
				}

				// The detail message uses the FileObject's string form, while the written and
				// error messages use FileObjects.getUrl.
				String msg = prefixMsg + ' ' + url + ' ' + reason;
				messages.addElement(new String[] {msg, "out"});
			}
		} else {
			try {
				// get a file output stream
				String url_name = file.getName().getBaseName();
				OutputStream out = url.getContent().getOutputStream();
				// Uses the platform default charset. The single line has the sum-tool layout
				// "<hex> *<name>", where the asterisk marks binary mode; only the base name is
				// stored, which names the source relative to the checksum file's own directory.
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));

				// write the hexdigest
				bw.write(hexDigest + " *" + url_name + '\n');
				// Flushing pushes the buffered line into out before out is closed; bw itself is
				// never closed.
				bw.flush();

				// closes the output stream
				out.close();

				// copy the timestamp (if requested)
				if (tsf) {
					// With tsf the checksum file takes the source file's modification time;
					// otherwise it gets the current time.
					long lastModified = FileObjects.getLastModified(file);
					FileObjects.setLastModified(url, lastModified);

					// print an informative message out
					if ((messages != null) && showCompleteReport) {
						String prefixMsg = Messages.get(DigestWriter2.class, "APPLIED_TIMESTAMP_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));

						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} else {
					long now = new Date().getTime();
					FileObjects.setLastModified(url, now);
				}

				resultCode = 1;

				// print an informative message out
				if (messages != null) {
					// Messages are pairs of text and channel. The written notice is added whenever
					// messages is non-null, while skip and timestamp notices also need
					// showCompleteReport.
					String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} catch (Exception e) {
				// Any failure during writing, closing or timestamping marks the result as failed
				// and names the exception class in the message; the method still returns 1.
				resultCode = 2;
				resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS").replaceAll(
						"(%class%)", e.getClass().getSimpleName());

				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "err"});
				}
			}

			// Counted after the try, so a failed write is counted as well.
			returnCount++;
		}

		// create a parse result
		ParseResult result = new ParseResult(url, 1, resultCode,
				resultMessage, 1, null);

		// One ParseResult is added for every resolved target, whether it was written, skipped or
		// failed.
		results.addElement(result);

		return returnCount;
	}

	/**
	 * Writes the selected tagged single digest entry to the specified file.
	 */
	static public int writeTaggedDigestFile(FileObject file, Vector entries, Vector results,
			String algorithm, String suffix, boolean overwrite, boolean tsf, Vector messages,
			boolean showCompleteReport, String resultMessage, FileSystemOptions fopt) {
		int returnCount = 0;
		// Same flow as writeDigestFile; only the line layout differs.
		DigestEntry entry = FileUtil.findEntryByObject(entries, file, algorithm);
		String hexDigest = entry.getHexDigest();
		FileObject url = null;

		try {
			Environment env = Environment.getInstance();
			url = env.resolveFile(file + suffix, fopt);
		} catch (Exception e) {
			return returnCount;
		}

		// 3 = ignored, 1 = written, 2 = failed
		int resultCode = 3;

		// skip existing targets unless overwriting is allowed
		if ((FileObjects.exists(url, false) && !overwrite) || (hexDigest == null)) {
			String ignored = Messages.get(DigestWriter2.class, "IGNORED");
			String exists = Messages.get(DigestWriter2.class, "URL_EXISTS");
			String noDigest = Messages.get(DigestWriter2.class, "NO_DIGEST");
			String resultMessage2 = ignored + ' ';

			if (FileObjects.exists(url, false) && !overwrite) {
				resultMessage2 += exists;
			} else {
				resultMessage2 += noDigest;
			}

			resultMessage = resultMessage2;

			// print an informative message out
			if ((messages != null) && showCompleteReport) {
				String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_WRITING");
				String reason = null;

				if (FileObjects.exists(url, false) && !overwrite) {
					reason = exists;
				} else {
					reason = noDigest;
				}

				String msg = prefixMsg + ' ' + url + ' ' + reason;
				messages.addElement(new String[] {msg, "out"});
			}
		} else {
			try {
				// get a file output stream
				String url_name = file.getName().getBaseName();
				OutputStream out = url.getContent().getOutputStream();
				// Writes the tagged layout "<ALGORITHM> (<name>) = <hex>", e.g. "MD5 (data.bin) =
				// 0a1b…", again with only the base name and the default charset.
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));

				// write the hexdigest
				bw.write(algorithm + " (" + url_name + ") = " + hexDigest + '\n');
				bw.flush();

				// closes the output stream
				out.close();

				// copy the timestamp (if requested)
				if (tsf) {
					long lastModified = FileObjects.getLastModified(file);
					FileObjects.setLastModified(url, lastModified);

					// print an informative message out
					if ((messages != null) && showCompleteReport) {
						String prefixMsg = Messages.get(DigestWriter2.class, "APPLIED_TIMESTAMP_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));

						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} else {
					long now = new Date().getTime();
					FileObjects.setLastModified(url, now);
				}

				resultCode = 1;

				// print an informative message out
				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} catch (Exception e) {
				resultCode = 2;
				resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS").replaceAll(
						"(%class%)", e.getClass().getSimpleName());

				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "err"});
				}
			}

			// Counted after the try, so a failed write also returns 1.
			returnCount++;
		}

		// create a parse result
		ParseResult result = new ParseResult(url, 3,
				resultCode, resultMessage, 1, null);

		results.addElement(result);
		return returnCount;
	}

	/**
	 * Writes the PGP signatures (if any) to the specified file.
	 */
	static public int writePgpSignatures(FileObject file, Vector entries, Vector results,
			boolean ascii, String suffix, boolean overwrite, boolean tsf, Vector messages,
			boolean showCompleteReport, String resultMessage) {
		int returnCount = 0;
		// Copy buffer that moves each signature into the output stream at most 1024 bytes per
		// read; amount holds the count actually read.
		byte[] b = new byte[1024];
		int amount = -1;
		// Collects every PGPSIG entry of the file; all of them go into one output file.
		DigestEntry[] signatures = FileUtil.findEntriesByObject(entries, file, "PGPSIG");
		// Counts signatures that carry text; it must equal the total number of signatures for
		// anything to be written.
		int sigCount = 0;
		FileObject url = null;

		for (DigestEntry signature : signatures) {
			if (signature.getHexDigest() != null) {
				sigCount++;
			}
		}

		try {
			// Resolved through FileObjects rather than Environment, and without file system
			// options.
			url = FileObjects.resolveFile(null, file + suffix);
		} catch (Exception e) {
			return returnCount;
		}

		// 3 = ignored, 1 = written, 2 = failed
		int resultCode = 3;

		// skip existing targets unless overwriting is allowed
		if ((FileObjects.exists(url, false) && !overwrite) || (signatures.length == 0) || (sigCount < signatures.length)) {
			// Reached when the target exists and overwriting is off, when there are no signatures,
			// or when any signature lacks text. Example: three signatures of which two have text
			// gives sigCount 2 < 3, so nothing is written.
			String ignored = Messages.get(DigestWriter2.class, "IGNORED");
			String exists = Messages.get(DigestWriter2.class, "URL_EXISTS");
			String noDigest = Messages.get(DigestWriter2.class, "NO_DIGEST");
			String resultMessage2 = ignored + ' ';

			// With no usable signature at all, the missing-key message replaces the missing-digest
			// reason.
			if (sigCount == 0) {
				noDigest = Messages.get(DigestWriter.class, "NO_PGPKEY");
			}

			if (FileObjects.exists(url, false) && !overwrite) {
				resultMessage2 += exists;
			} else {
				resultMessage2 += noDigest;
			}

			resultMessage = resultMessage2;

			// print an informative message out
			if ((messages != null) && showCompleteReport) {
				String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_WRITING");
				String reason = null;

				if (FileObjects.exists(url, false) && !overwrite) {
					reason = exists;
				} else {
					reason = noDigest;
				}

				String msg = prefixMsg + ' ' + url + ' ' + reason;
				messages.addElement(new String[] {msg, "out"});
			}
		} else {
			try {
				// get a file output stream
				OutputStream out = url.getContent().getOutputStream();

				// for each PGP signature of the current file ...
				for (DigestEntry signature : signatures) {
					byte[] bytes = signature.getDigest();
					String hexDigest = signature.getHexDigest();
					// ascii selects the signature text encoded as UTF-8, otherwise the raw
					// signature bytes; signatures are written back to back in entry order with no
					// separator.
					ByteArrayInputStream in = new ByteArrayInputStream(ascii ? hexDigest.getBytes("UTF-8")
							: bytes);

					// write the PGP signature
					while ((amount = in.read(b)) != -1) {
						out.write(b, 0, amount);
					}
					out.flush();
				}

				// closes the output stream
				out.close();

				// copy the timestamp (if requested)
				if (tsf) {
					long lastModified = FileObjects.getLastModified(file);
					FileObjects.setLastModified(url, lastModified);

					// print an informative message out
					if ((messages != null) && showCompleteReport) {
						String prefixMsg = Messages.get(DigestWriter2.class, "APPLIED_TIMESTAMP_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));

						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} else {
					long now = new Date().getTime();
					FileObjects.setLastModified(url, now);
				}

				resultCode = 1;

				// print an informative message out
				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} catch (Exception e) {
				resultCode = 2;
				resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS").replaceAll(
						"(%class%)", e.getClass().getSimpleName());

				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "err"});
				}
			}

			// 1 means a write was attempted; it is counted even when writing failed.
			returnCount++;
		}

		// create a parse result
		ParseResult result = new ParseResult(url, 5, resultCode,
				resultMessage, 1, null);

		results.addElement(result);
		return returnCount;
	}

	/**
	 * Writes a summary report for the specified file.
	 */
	static public int writeSummaryFile(FileObject file, Vector entries, Vector results,
			String suffix, boolean overwrite, boolean absolutePaths, String format, String comment,
			boolean tsf, Vector messages, boolean showCompleteReport,
			String urlTemplate, boolean usePgp, boolean useKeyIds, boolean useKeyNames,
			boolean useEmails, boolean useKeyUrls, String resultMessage, PgpKeyRing keyRing, FileSystemOptions fopt) {
		int returnCount = 0;
		FileObject url = null;

		try {
			Environment env = Environment.getInstance();
			url = env.resolveFile(file + suffix, fopt);
		} catch (Exception e) {
			return returnCount;
		}

		// 3 = ignored, 1 = written, 2 = failed
		int resultCode = 3;

		// skip existing targets unless overwriting is allowed
		if (FileObjects.exists(url, false) && !overwrite) {
			// Reached only for an existing target with overwriting off; unlike the digest writers
			// there is no check for missing digests, so a report is written even for a file
			// without entries.
			String ignored = Messages.get(DigestWriter2.class, "IGNORED");
			String exists = Messages.get(DigestWriter2.class, "URL_EXISTS");
			String noDigest = Messages.get(DigestWriter2.class, "NO_DIGEST");
			String resultMessage2 = ignored + ' ';

			if (FileObjects.exists(url, false) && !overwrite) {
				resultMessage2 += exists;
			} else {
				resultMessage2 += noDigest;
			}

			resultMessage = resultMessage2;

			// print an informative message out
			if ((messages != null) && showCompleteReport) {
				String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_WRITING");
				String reason = null;

				if (FileObjects.exists(url, false) && !overwrite) {
					reason = exists;
				} else {
					reason = noDigest;
				}

				String msg = prefixMsg + ' ' + url + ' ' + reason;
				messages.addElement(new String[] {msg, "out"});
			}
		} else {
			try {
				// The report covers just this one file.
				FileObject[] files = new FileObject[] {file};

				// get a file output stream
				OutputStream out = url.getContent().getOutputStream();

				// Relative paths are computed against the report's own directory, so relpath is
				// the name as seen from beside the report. The returned element count is not used
				// here.
				writeSummaryReport(
						out, files, entries, absolutePaths, url.getParent(), format, comment,
						urlTemplate, usePgp, useKeyIds, useKeyNames, useEmails, useKeyUrls, keyRing);

				// closes the output stream
				out.close();

				// copy the timestamp (if requested)
				if (tsf) {
					long lastModified = FileObjects.getLastModified(file);
					FileObjects.setLastModified(url, lastModified);

					// print an informative message out
					if ((messages != null) && showCompleteReport) {
						String prefixMsg = Messages.get(DigestWriter2.class, "APPLIED_TIMESTAMP_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));

						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} else {
					long now = new Date().getTime();
					FileObjects.setLastModified(url, now);
				}

				resultCode = 1;

				// print an informative message out
				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} catch (Exception e) {
				resultCode = 2;
				resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS").replaceAll(
						"(%class%)", e.getClass().getSimpleName());

				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "err"});
				}
			}

			returnCount++;
		}

		// create a parse result
		ParseResult result = new ParseResult(url, 7, resultCode,
				resultMessage, 1, null);

		results.addElement(result);
		return returnCount;
	}

	/**
	 * Writes one digest file per supplied algorithm into the base directory, listing the digests of all supplied
	 * files. The digest results (if any) are found in the vector of DigestEntry elements.
	 */
	static public int writeDigestFiles(FileObject base, Vector files, Vector entries, Vector results,
			Vector algorithms, Vector suffixes, boolean overwrite,
			String syntax, Vector messages, boolean showCompleteReport,
			String resultMessage, FileSystemOptions fopt) {
		// Returns the number of algorithms for which a write was attempted, failed ones included.
		int returnCount = 0;
		// index counts the digest lines written by this call and is passed to each ParseResult.
		int index = 0;
		int fileCount = 0;
		String separator = System.getProperty("file.separator");
		// algorithms and suffixes are parallel: the suffix at each index belongs to the algorithm
		// at that index, so suffixes must hold at least as many elements.
		int numberOfAlgorithms = algorithms.size();

		// for each algorithm ...
		for (int i = 0; i < numberOfAlgorithms; i++) {
			String algorithm = (String) algorithms.elementAt(i);
			String suffix = (String) suffixes.elementAt(i);
			FileObject url = null;

			try {
				Environment env = Environment.getInstance();
				// One listing per algorithm, named base + separator + syntax + suffix; e.g. syntax
				// "checksums" with suffix ".sha1" gives "checksums.sha1" inside base.
				url = env.resolveFile(base + separator + syntax + suffix,
						fopt);
			} catch (Exception e) {
				// A resolution failure ends the whole call with 0, leaving files already written
				// and results already added in place.
				return 0;
			}

			// 3 = ignored, 1 = written, 2 = failed
			int resultCode = 3;

			// skip existing targets unless overwriting is allowed
			if (FileObjects.exists(url, false) && !overwrite) {
				resultCode = 3;
				resultMessage = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS");
				// print an informative message out
				if ((messages != null) && showCompleteReport) {
					String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} else {
				try {
					// get a file output stream
					OutputStream out = url.getContent().getOutputStream();
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
					fileCount = files.size();

					// for each file ...
					for (int j = 0; j < fileCount; j++) {
						FileObject file = (FileObject) files.elementAt(j);
						// Each file's entry for this algorithm is looked up separately; files
						// without a hex digest are left out of the listing.
						DigestEntry entry = FileUtil.findEntryByObject(entries, file, algorithm);
						String hexDigest = entry.getHexDigest();

						// check if the file has a non-empty digest
						if (hexDigest == null) {
							continue;
						}

						// write the current digest
						String name = file.getName().getBaseName();
						// Same "<hex> *<name>" layout as writeDigestFile, one line per file, with
						// only base names.
						bw.write(hexDigest + " *" + name + '\n');
						index++;
					}

					// closes the output stream
					bw.flush();
					out.close();

					// set the timestamp to current date/time
					long now = new Date().getTime();
					// The listing always gets the current time, since it covers many source files
					// and there is no timestamp-copy option.
					FileObjects.setLastModified(url, now);

					resultCode = 1;

					// print an informative message out
					if (messages != null) {
						String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} catch (Exception e) {
					resultCode = 2;
					resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS")
							.replaceAll("(%class%)", e.getClass().getSimpleName());

					if (messages != null) {
						String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "err"});
					}
				}

				returnCount++;
			}

			// create a parse result
			ParseResult result = new ParseResult(url, 2, resultCode,
					resultMessage, index, null);

			// One ParseResult per algorithm, skipped and failed ones included.
			results.addElement(result);
		}

		return returnCount;
	}

	/**
	 * Writes one tagged digest file per supplied algorithm into the base directory, listing the digests of all
	 * supplied files. The digest results (if any) are found in the vector of DigestEntry elements.
	 */
	static public int writeTaggedDigestFiles(FileObject base, Vector files, Vector entries, Vector results,
			Vector algorithms, Vector suffixes, boolean overwrite,
			String syntax, Vector messages, boolean showCompleteReport,
			String resultMessage, FileSystemOptions fopt) {
		// Same flow as writeDigestFiles, writing the tagged layout instead.
		int returnCount = 0;
		int index = 0;
		int fileCount = 0;
		String separator = System.getProperty("file.separator");
		int numberOfAlgorithms = algorithms.size();

		// for each algorithm ...
		for (int i = 0; i < numberOfAlgorithms; i++) {
			String algorithm = (String) algorithms.elementAt(i);
			String suffix = (String) suffixes.elementAt(i);
			FileObject url = null;

			try {
				Environment env = Environment.getInstance();
				url = env.resolveFile(base + separator + syntax + suffix,
						fopt);
			} catch (Exception e) {
				return 0;
			}

			// 3 = ignored, 1 = written, 2 = failed
			int resultCode = 3;

			// skip existing targets unless overwriting is allowed
			if (FileObjects.exists(url, false) && !overwrite) {
				resultCode = 3;
				resultMessage = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS");
				// print an informative message out
				if ((messages != null) && showCompleteReport) {
					String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}
			} else {
				try {
					// get a file output stream
					OutputStream out = url.getContent().getOutputStream();
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
					fileCount = files.size();

					// for each file ...
					for (int j = 0; j < fileCount; j++) {
						FileObject file = (FileObject) files.elementAt(j);
						DigestEntry entry = FileUtil.findEntryByObject(entries, file, algorithm);
						String hexDigest = entry.getHexDigest();

						// check if the file has a non-empty digest
						if (hexDigest == null) {
							continue;
						}

						// write the current digest
						String name = file.getName().getBaseName();
						// Tagged layout "<ALGORITHM> (<name>) = <hex>", one line per file with a
						// hex digest.
						bw.write(algorithm + " (" + name + ") = " + hexDigest + '\n');
						index++;
					}

					// closes the output stream
					bw.flush();
					out.close();

					// set the timestamp to current date/time
					long now = new Date().getTime();
					FileObjects.setLastModified(url, now);

					resultCode = 1;

					// print an informative message out
					if (messages != null) {
						String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "out"});
					}
				} catch (Exception e) {
					resultCode = 2;
					resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS")
							.replaceAll("(%class%)", e.getClass().getSimpleName());

					if (messages != null) {
						String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
						StringBuffer msgBuf = new StringBuffer(prefixMsg);
						StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
						String msg = msgBuf.toString();
						messages.addElement(new String[] {msg, "err"});
					}
				}

				returnCount++;
			}

			// create a parse result
			ParseResult result = new ParseResult(url, 4, resultCode,
					resultMessage, index, null);

			results.addElement(result);
		}

		return returnCount;
	}

	/**
	 * Writes one summary report covering all supplied files into the base directory. The digest results (if any)
	 * are found in the supplied vector of DigestEntry elements.
	 */
	static public int writeSummaryFiles(FileObject base, Vector files, Vector entries, Vector results,
			boolean overwrite, String syntax, String suffix, boolean absolutePaths, String format,
			String comment, Vector messages, boolean showCompleteReport, String urlTemplate,
			boolean usePgp, boolean showKeyIds, boolean showKeyNames,
			boolean showEmails, boolean showKeyUrls, String resultMessage,
			PgpKeyRing keyRing, FileSystemOptions fopt) {
		int returnCount = 0;
		int index = 0;
		int fileCount = 0;
		String separator = System.getProperty("file.separator");
		fileCount = files.size();
		// writeSummaryReport takes an array, so the vector is copied in order; an element that is
		// not a FileObject fails the cast.
		FileObject[] targets = new FileObject[fileCount];

		// copy the vector of FileObject elements to an array of FileObjects
		for (int i = 0; i < fileCount; i++) {
			targets[i] = (FileObject) files.elementAt(i);
		}

		// get an FileObject for the summary report
		FileObject url = null;

		try {
			Environment env = Environment.getInstance();
			// A single report file named base + separator + syntax + suffix covers all files.
			url = env.resolveFile(base + separator + syntax + suffix, fopt);
		} catch (Exception e) {
			return returnCount;
		}

		// 3 = ignored, 1 = written, 2 = failed
		int resultCode = 3;

		// skip existing targets unless overwriting is allowed
		if (FileObjects.exists(url, false) && !overwrite) {
			resultCode = 3;
			resultMessage = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS");
			// print an informative message out
			if ((messages != null) && showCompleteReport) {
				String prefixMsg = Messages.get(DigestWriter2.class, "IGNORED_URL_EXISTS_MSG");
				StringBuffer msgBuf = new StringBuffer(prefixMsg);
				StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
				String msg = msgBuf.toString();
				messages.addElement(new String[] {msg, "out"});
			}
		} else {
			try {
				// get a file output stream
				OutputStream out = url.getContent().getOutputStream();

				// write the summary report
				index = writeSummaryReport(
						out, targets, entries, absolutePaths, url.getParent(), format, comment,
						urlTemplate, usePgp, showKeyIds, showKeyNames, showEmails, showKeyUrls, keyRing);

				// closes the output stream
				out.close();

				// set the timestamp to current date/time
				long now = new Date().getTime();
				FileObjects.setLastModified(url, now);

				resultCode = 1;

				// print an informative message out
				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "WRITTEN_URL_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "out"});
				}

				// Unlike the other writers, returnCount becomes 1 only after a successful write,
				// so a failure returns 0.
				returnCount = 1;
			} catch (Exception e) {
				resultCode = 2;
				resultMessage = Messages.get(DigestWriter2.class, "UNEXPECTED_ERROR_CLASS").replaceAll(
						"(%class%)", e.getClass().getSimpleName());

				if (messages != null) {
					String prefixMsg = Messages.get(DigestWriter2.class, "URL_ERROR_MSG");
					StringBuffer msgBuf = new StringBuffer(prefixMsg);
					StringUtils.replace(msgBuf, "%url%", FileObjects.getUrl(url, null));
					String msg = msgBuf.toString();
					messages.addElement(new String[] {msg, "err"});
				}
			}
		}

		// create a parse result
		ParseResult result = new ParseResult(url, 8, resultCode,
				resultMessage, index, null);

		// Added even when skipped or failed; index stays 0 when the report was skipped or
		// writeSummaryReport threw.
		results.addElement(result);
		return returnCount;
	}
}
