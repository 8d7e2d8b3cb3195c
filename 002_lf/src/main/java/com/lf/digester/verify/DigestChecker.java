package com.lf.digester.verify;

import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.status.StatusComments;
import com.lf.digester.ui.CheckResult;
import com.lf.digester.ui.DigestEntry;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.bouncycastle.openpgp.PGPSignature;

/**
 * The purpose of this class is to read and parse a file containing
 * digest information (in several formats)
 */
public class DigestChecker {


	/**
	 * Constructor
	 * @throws InstantiationException if not at design time
	 */
	public DigestChecker() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			// By default, prevent the instantiation of this class
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	 * Read a digest-file and verify that its content is valid, even if no digest is
	 * verified. Entries found in a valid digest-file are added to digestEntries,
	 * even if some of the listed files are missing.
	 * @param digestFile
	 * @param digestEntries
	 * @param entryFiles	 
	 * @param digestFormat
	 * @param verbose
	 * @param output
	 * @param forcedAlgorithm
	 * @param allowGNU
	 * @param allowBSD
	 * @param acceptedType
	 * @param suffix
	 * @param fullCheck  
	 * @param defaultError 
	 * @return a CheckResult
	 */
	public static CheckResult checkFile(final File digestFile, Vector digestEntries, Hashtable entryFiles, int digestFormat, boolean verbose, Vector output, String forcedAlgorithm, boolean allowGNU, boolean allowBSD, boolean acceptedType, String suffix, boolean fullCheck, String defaultError) {
		// Returned result
		CheckResult result = null;

		if (digestFormat == 100) {
			// No digest format
			String error = Messages.getMessage(StatusComments.class, "COMMENT_NO_DIGEST");
			result = new CheckResult(digestFile, digestFormat, 3, error, 0);

			if (verbose) {
				String digestPath = digestFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\$1");
				String message = Messages.getMessage(StatusComments.class, "COMMENT_NO_DIGEST_MSG", new String[] {"(%file%)"}, new String[] {digestPath});
				output.addElement(new String[] {message, "out"});
			}
		}
		else if (!digestFile.isFile()) {
			// The digest-file does not look like a file
			String error = Messages.getMessage(StatusComments.class, "COMMENT_NO_FILE");
			result = new CheckResult(digestFile, digestFormat, 2, error, 0);

			if (verbose) {
				String digestPath = digestFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\$1");
				String message = Messages.getMessage(StatusComments.class, "COMMENT_NO_FILE_MSG", new String[] {"(%file%)"}, new String[] {digestPath});
				output.addElement(new String[] {message, "err"});
			}
		}
		else if (!digestFile.exists()) {
			// The digest-file does not exist
			String error = Messages.getMessage(StatusComments.class, "COMMENT_NOT_EXIST");
			result = new CheckResult(digestFile, digestFormat, 2, error, 0);

			if (verbose) {
				String digestPath = digestFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\$1");
				String message = Messages.getMessage(StatusComments.class, "COMMENT_NOT_EXIST_MSG", new String[] {"(%file%)"}, new String[] {digestPath});
				output.addElement(new String[] {message, "err"});
			}
		}
		else if (!digestFile.canRead()) {
			// The digest-file is not accessible (permission)
			String error = Messages.getMessage(StatusComments.class, "COMMENT_CANNOT_READ");
			result = new CheckResult(digestFile, digestFormat, 2, error, 0);

			if (verbose) {
				String digestPath = digestFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\$1");
				String message = Messages.getMessage(StatusComments.class, "COMMENT_CANNOT_READ_MSG", new String[] {"(%file%)"}, new String[] {digestPath});
				output.addElement(new String[] {message, "err"});
			}
		}
		else if (!acceptedType) {
			// The digest-file is not of an accepted type
			String error = Messages.getMessage(StatusComments.class, "COMMENT_IGNORED_TYPE");
			result = new CheckResult(digestFile, digestFormat, 3, error, 0);

			if (verbose) {
				String digestPath = digestFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\$1");
				String message = Messages.getMessage(StatusComments.class, "COMMENT_IGNORED_TYPE_MSG", new String[] {"(%file%)"}, new String[] {digestPath});
				output.addElement(new String[] {message, "out"});
			}
		}

		// The digest-file could be valid, so read it
		else {
			if (digestFormat == 1) {
				// XML digest-files are handled separately
				result = readXmlManifest(digestFile, digestEntries, entryFiles, verbose ? output : null, fullCheck, defaultError);
			}
			else if (digestFormat == 3) {
				// PGP signature digest-files are handled separately
				result = readPgpSignatures(digestFile, digestEntries, suffix, entryFiles, verbose ? output : null, defaultError);
			}
			else {
				// Other digest-files are handled commonly
				result = readDigestList(digestFile, digestEntries, entryFiles, forcedAlgorithm, allowGNU, allowBSD, verbose ? output : null, defaultError);
			}
		}

		// Return result
		return result;
	}


	/**
	 * Read a digest-file and get the digest-entries from its content
	 * @param digestFile
	 * @param digestEntries
	 * @param entryFiles
	 * @param forcedAlgorithm
	 * @param allowGNU
	 * @param allowBSD
	 * @param output
	 * @param defaultError 
	 * @return a CheckResult
	 */
	public static CheckResult readDigestList(final File digestFile, final Vector digestEntries, final Hashtable entryFiles, String forcedAlgorithm, boolean allowGNU, boolean allowBSD, Vector output, String defaultError) {
		// Returned result (100: no format detected yet, 1: success)
		int format = 100;
		int item = 1;
		int checked = 0;
		String error = defaultError;

		// File variables
		String line;
		LineNumberReader reader;

		// RegEx used for GNU digest-files
		String gnuRegEx = "^([A-Fa-f0-9]+)([ ]+[\\* ]?)(.+)$";

		// RegEx used for BSD digest-files
		String bsdRegEx = "^([A-Za-z0-9\\-]+)[ ]+[\\(](.+)[\\)][ ]+[\\=][ ]+([A-Fa-f0-9]+)$";

		// Read entries without storing them (memory)
		Vector entries = new Vector(0);

		try {
			// Open the digest-file to read it
			reader = new LineNumberReader(new FileReader(digestFile));

			// Read the digest-file line by line; the entries determine the digest-format
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) {
					// Skip empty lines
					continue;
				}
				else if ((allowGNU) && (line.replaceFirst(gnuRegEx, "").length() == 0)) {
					// GNU --------------------------------------------------------
					// Ex. DD507C32A18B09C294727A23976E0CEB *bartag1.id3v2
					String digest = line.replaceFirst(gnuRegEx, "$1");
					String target = line.replaceFirst(gnuRegEx, "$3");
					File sourceFile = new File(digestFile.getParent() + File.separator + target);

					if (digest.length() % 2 == 0) {
						// Read one more entry
						checked++;

						// Before, verify that the digest-file has a correct format (3, 4: BSD)
						if (format == 3 || format == 4) {
							// A mix of supported formats
							item = 2;
							error = Messages.getMessage(DigestChecker.class, "ERROR_MIXED_FORMATS");

							// One file has indicated that the file was invalid
							checked = 0;

							if (output != null) {
								// Display the message
								String message = Messages.getMessage(DigestChecker.class, "ERROR_MIXED_FORMATS_MSG");
								StringBuffer messageBuffer = new StringBuffer(message);
								StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
								message = messageBuffer.toString();
								output.addElement(new String[] {message, "err"});
							}
						}
						else {
							// Create the entry
							entries.addElement(new DigestEntry(sourceFile, null, forcedAlgorithm, ArrayUtils.hexToBytes(digest), digest, 0L, 1, "", null, -1L, -1L));

							// Info about the next digest-file format (1: GNU named by digest, 2: GNU)
							if (checked == 1 && FileUtil.isNamedByDigest(digestFile, sourceFile)) {
								format = 1;
							}
							else {
								format = 2;
							}

							// Go on with the next line
							continue;
						}
					}
					else {
						// Invalid hexadecimal number
						item = 2;
						error = Messages.getMessage(DigestChecker.class, "ERROR_INVALID_HEX");

						// One file has indicated that the file was invalid
						checked = 0;

						if (output != null) {							
							String message = Messages.getMessage(DigestChecker.class, "ERROR_INVALID_HEX_MSG");
							StringBuffer messageBuffer = new StringBuffer(message);
							StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
							message = messageBuffer.toString();
							output.addElement(new String[] {message, "err"});
						}
					}
				}
				else if ((allowBSD) && (line.replaceFirst(bsdRegEx, "").length() == 0)) {
					// BSD --------------------------------------------------------
					forcedAlgorithm = line.replaceFirst(bsdRegEx, "$1");
					String digest = line.replaceFirst(bsdRegEx, "$3");
					String target = line.replaceFirst(bsdRegEx, "$2");
					File sourceFile = new File(digestFile.getParent() + File.separator + target);

					if (!DigestAlgorithms.isSupported(forcedAlgorithm)) {
						item = 2;
						error = Messages.getMessage(DigestChecker.class, "ERROR_UNSUPPORTED_ALGO").replaceAll("(%algo%)", forcedAlgorithm);

						// One file has indicated that the file was invalid
						checked = 0;

						if (output != null) {
							// Display the message
							String message = Messages.getMessage(DigestChecker.class, "ERROR_UNSUPPORTED_ALGO_MSG");
							StringBuffer messageBuffer = new StringBuffer(message);
							StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
							message = messageBuffer.toString();
							output.addElement(new String[] {message, "err"});
						}
					}
					else if (digest.length() % 2 == 0) {
						// Read one more entry
						checked++;

						// Before, verify that the digest-file has a correct format (1, 2: GNU)
						if (format == 1 || format == 2) {
							// A mix of supported formats
							item = 2;
							error = Messages.getMessage(DigestChecker.class, "ERROR_MIXED_FORMATS");

							// One file has indicated that the file was invalid
							checked = 0;

							if (output != null) {
								// Display the message
								String message = Messages.getMessage(DigestChecker.class, "ERROR_MIXED_FORMATS_MSG");
								StringBuffer messageBuffer = new StringBuffer(message);
								StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
								message = messageBuffer.toString();
								output.addElement(new String[] {message, "err"});
							}
						}
						else {
							// Create the entry
							entries.addElement(new DigestEntry(sourceFile, null, forcedAlgorithm, ArrayUtils.hexToBytes(digest), digest, 0L, 1, "", null, -1L, -1L));
							// Info about the next digest-file format (3: BSD named by digest, 4: BSD)
							if (checked == 1 && FileUtil.isNamedByDigest(digestFile, sourceFile)) {
								format = 3;
							}
							else {
								format = 4;
							}

							// Go on with the next line
							continue;
						}
					}
					else {
						// Invalid hexadecimal number
						item = 2;
						error = Messages.getMessage(DigestChecker.class, "ERROR_INVALID_HEX");

						// One file has indicated that the file was invalid
						checked = 0;

						if (output != null) {
							// Display the message
							String message = Messages.getMessage(DigestChecker.class, "ERROR_INVALID_HEX_MSG");
							StringBuffer messageBuffer = new StringBuffer(message);
							StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
							message = messageBuffer.toString();
							output.addElement(new String[] {message, "err"});
						}
					}
				}
				else {
					// Unknown / unsupported format
					item = 2;
					error = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT");

					// One file has indicated that the file was invalid
					checked = 0;

					if (output != null) {
						// Display the message
						String message = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT_MSG");
						StringBuffer messageBuffer = new StringBuffer(message);
						StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
						message = messageBuffer.toString();
						output.addElement(new String[] {message, "err"});
					}
				}

				// Stop at the first invalid line
				break;
			}

			// Close the reader when all lines have been read
			reader.close();

			// If everything is ok, add the (still in memory) entries
			if (item == 1) {
				for (Iterator i = entries.iterator(); i.hasNext();) {
					DigestEntry entry = (DigestEntry) i.next();
					digestEntries.addElement(entry);
					entryFiles.put(entry, digestFile);
				}

				// Display a message
				if (output != null) {
					String message = Messages.getMessage(DigestChecker.class, "CHECKED_FILE_MSG");
					StringBuffer messageBuffer = new StringBuffer(message);
					StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
					message = messageBuffer.toString();
					output.addElement(new String[] {message, "out"});
				}
			}
		}
		catch (final Exception e) {
			item = 2;
			error = Messages.getMessage(DigestChecker.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", e.getClass().getSimpleName());

			if (output != null) {
				// Display the message
				String message = Messages.getMessage(DigestChecker.class, "FILE_READ_ERROR_MSG");
				StringBuffer messageBuffer = new StringBuffer(message);
				StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
				message = messageBuffer.toString();
				output.addElement(new String[] {message, "err"});
			}
		}
		finally {
			// Remove entries from memory
			entries.removeAllElements();
		}

		// Return CheckResult object
		return new CheckResult(digestFile, format, item, error, checked);
	}


	/**
	 * Read a digest file using PGP signatures
	 * @param digestFile
	 * @param digestEntries
	 * @param suffix
	 * @param entryFiles
	 * @param output
	 * @param defaultError 
	 * @return a CheckResult
	 */
	public static CheckResult readPgpSignatures(File digestFile, Vector digestEntries, String suffix, Hashtable entryFiles, Vector output, String defaultError) {
		// returned result (5: PGP signature, 1: success)
		int format = 5;
		int item = 1;
		int checked = 0;
		String error = defaultError;
		String charset = "UTF-8";

		// Read entries without storing them (memory)
		Vector entries = new Vector(0);

		FileInputStream stream = null;
		Vector clearsigns = null;
		PGPSignature[] signs = null;

		try {
			// First, try to read the signature(s) in clear text format
			stream = new FileInputStream(digestFile);
			clearsigns = PgpSignatureReader.readSignatureStrings(stream);

			// If no signature was found, then try to read a binary signature.
			if (clearsigns.isEmpty()) {
				stream.close();
				stream = new FileInputStream(digestFile);
				signs = PgpSignatureReader.readSignatures(stream);
			}

			// Get the baseName from analyzing the name of the signature file
			File sourceFile = null;
			String baseName = getBaseName(digestFile, suffix);
			if (baseName != null) {
				sourceFile = new File(digestFile.getParent() + File.separator + baseName);
			}

			// If no baseName was found, fallback to the digest file
			if (sourceFile == null) {
				sourceFile = digestFile;
			}

			// Now that we have all informations, generate corresponding DigestEntry(ies), if any
			if (!clearsigns.isEmpty()) {
				// Add each opaque String as a DigestEntry
				for (Iterator i = clearsigns.iterator(); i.hasNext();) {
					String signature = (String) i.next();
					entries.addElement(new DigestEntry(sourceFile, null, "PGPSIG", ArrayUtils.hexToBytes(signature), signature, 0L, 1, "", null, -1L, -1L));
				}
			}
			else if (signs != null && signs.length >= 1) {
				// Add each opaque String as a DigestEntry
				for (int i = 0; i < signs.length; i++) {
					String signature = new String(PgpSignatureReader.encode(signs[i], true, null), charset);
					entries.addElement(new DigestEntry(sourceFile, null, "PGPSIG", ArrayUtils.hexToBytes(signature), signature, 0L, 1, "", null, -1L, -1L));
				}
			}
			else {
				// Invalid signature file
				item = 2;
				error = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT_PGP");

				if (output != null) {
					// Display the message
					String message = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT_PGP_MSG");
					StringBuffer messageBuffer = new StringBuffer(message);
					StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
					message = messageBuffer.toString();
					output.addElement(new String[] {message, "err"});
				}
			}

			// If everything is ok, add the (still in memory) entries
			if (item == 1) {
				for (Iterator i = entries.iterator(); i.hasNext();) {
					DigestEntry entry = (DigestEntry) i.next();
					digestEntries.addElement(entry);
					entryFiles.put(entry, digestFile);
				}

				// Display a message
				if (output != null) {
					String message = Messages.getMessage(DigestChecker.class, "CHECKED_FILE_MSG");
					StringBuffer messageBuffer = new StringBuffer(message);
					StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
					message = messageBuffer.toString();
					output.addElement(new String[] {message, "out"});
				}
			}
		}
		catch (final Exception e) {
			item = 2;
			error = Messages.getMessage(DigestChecker.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", e.getClass().getSimpleName());

			if (output != null) {
				// Display the message
				String message = Messages.getMessage(DigestChecker.class, "FILE_READ_ERROR_MSG");
				StringBuffer messageBuffer = new StringBuffer(message);
				StringUtils.replaceToken(messageBuffer, "%file%", digestFile.getAbsolutePath());
				message = messageBuffer.toString();
				output.addElement(new String[] {message, "err"});
			}
		}
		finally {
			// Remove entries from memory
			entries.removeAllElements();

			// Remove signatures from memory
			if (clearsigns != null) {
				clearsigns.removeAllElements();
			}

			// signs (array) has no method to delete its content!
			
			// Close the stream (if opened)
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					// Nothing to do, really...
				}
			}
		}

		// Return CheckResult object
		return new CheckResult(digestFile, format, item, error, checked);
	}


	/**
	 * Read a XML manifest from file and get the digest-entries from its content
	 * @param xmlFile
	 * @param digestEntries
	 * @param entryFiles
	 * @param output
	 * @param fullCheck
	 * @param defaultError 
	 * @return a CheckResult
	 */
	public static CheckResult readXmlManifest(final File xmlFile, final Vector digestEntries, final Hashtable entryFiles, Vector output, boolean fullCheck, String defaultError) {
		// Returned result (100: no format detected yet, 1: success)
		int format = 100;
		int item = 1;
		int checked = 0;
		String error = defaultError;

		// Variables
		Vector entries = null;

		try {
			// Get the manifest
			SummaryParser manifest = new SummaryParser();
			InputStream inputStream = new FileInputStream(xmlFile);
			manifest.load(inputStream);
			inputStream.close();

			if (manifest.isValid()) {
				// Verify manifest's version
				String version = manifest.getVersion();
				if (version != null && (version.equals("1.0") || version.equals("1.1"))) {
					// Get the entries
					File parentDir = xmlFile.getParentFile();
					entries = new Vector(0);
					String parseError = manifest.collectEntries(true, parentDir, entries, fullCheck, false);
					if (parseError == null) {
						// Parsing of the XML file succeeded
						// Add entries to output vector, and search files for their digests
						for (Iterator i = entries.iterator(); i.hasNext();) {
							DigestEntry entry = (DigestEntry) i.next();
							digestEntries.addElement(entry);
							entryFiles.put(entry, xmlFile);

							// Read one more entry, and all of its children
							checked++;
							Vector children = entry.getIntermediates();
							if (children != null) {
								checked += children.size();
							}
						}

						// Determine which kind of summary-file it is (7: named by digest, 8: other)
						int entryCount = manifest.countTargets();
						File targetFile = manifest.firstTargetFile(parentDir);
						if (entryCount == 1 && FileUtil.isNamedByDigest(xmlFile, targetFile)) {
							format = 7;
						}
						else {
							format = 8;
						}

						// Display a message
						if (output != null) {
							String message = Messages.getMessage(DigestChecker.class, "CHECKED_FILE_MSG");
							StringBuffer messageBuffer = new StringBuffer(message);
							StringUtils.replaceToken(messageBuffer, "%file%", xmlFile.getAbsolutePath());
							message = messageBuffer.toString();
							output.addElement(new String[] {message, "out"});
						}
					}
					else {
						// Parsing of the XML file failed
						item = 2;
						error = parseError;
						checked = 0;

						if (output != null) {
							// Display error message
							String message = Messages.getMessage(DigestChecker.class, "ERROR_INVALID_XML_MSG");
							StringBuffer messageBuffer = new StringBuffer(message);
							StringUtils.replaceToken(messageBuffer, "%file%", xmlFile.getAbsolutePath());
							message = messageBuffer.toString();
							output.addElement(new String[] {message, "err"});
						}
					}
				}
				else  {
					// Unsupported version
					item = 2;
					error = Messages.getMessage(DigestChecker.class, "ERROR_UNSUPPORTED_VERSION").replaceAll("(%version%)", version);

					// One file has indicated that the file was invalid
					checked = 0;

					if (output != null) {
						// Display the message
						String message = Messages.getMessage(DigestChecker.class, "ERROR_UNSUPPORTED_VERSION_MSG");
						StringBuffer messageBuffer = new StringBuffer(message);
						StringUtils.replaceToken(messageBuffer, "%file%", xmlFile.getAbsolutePath());
						message = messageBuffer.toString();
						output.addElement(new String[] {message, "err"});
					}

				}
			}
			else {
				// Invalid XML file
				item = 2;
				error = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT_XML");

				// One file has indicated that the file was invalid
				checked = 0;

				if (output != null) {
					// Display the message
					String message = Messages.getMessage(DigestChecker.class, "ERROR_UNKNOWN_FORMAT_XML_MSG");
					StringBuffer messageBuffer = new StringBuffer(message);
					StringUtils.replaceToken(messageBuffer, "%file%", xmlFile.getAbsolutePath());
					message = messageBuffer.toString();
					output.addElement(new String[] {message, "err"});
				}
			}
		}
		catch (final Exception e) {
			item = 2;
			error = Messages.getMessage(DigestChecker.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", e.getClass().getSimpleName());

			if (output != null) {
				// Display the message
				String message = Messages.getMessage(DigestChecker.class, "FILE_READ_ERROR_MSG");
				StringBuffer messageBuffer = new StringBuffer(message);
				StringUtils.replaceToken(messageBuffer, "%file%", xmlFile.getAbsolutePath());
				message = messageBuffer.toString();
				output.addElement(new String[] {message, "err"});
			}
		}
		finally {
			// Remove entries from memory
			if (entries != null) {
				entries.removeAllElements();
			}
		}

		// Return CheckResult object
		return new CheckResult(xmlFile, format, item, error, checked);
	}


	/**
	 * Get the baseName by iterating through available suffixes, using digestFile's name
	 * @param digestFile
	 * @param digestSuffix a list of suffixes, separated by " " (spaces)
	 * @return the baseName, or null if none
	 */
	private static String getBaseName(File digestFile, String digestSuffix) {
		String baseName = null;

		if (digestSuffix != null && !digestSuffix.trim().isEmpty()) {
			try {
				// Split the suffix string, and generate the baseName of this file
				String[] suffixes = digestSuffix.split("[ ]");
				String fileName = digestFile.getName();

				// Iterate through suffixes, and stop when one works
				for (String suffix : suffixes) {
					if (fileName.endsWith(suffix)) {
						baseName = fileName.substring(0, fileName.length() - suffix.length());
						break;
					}
				}
			}
			catch (Exception e) {
				// Nothing to do, really...
			}
		}

		return baseName;
	}

}
