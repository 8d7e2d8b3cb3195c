package com.lf.digester.verify;

import com.lf.commons.config.Options;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Checksums;
import com.lf.commons.util.VectorMap;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.ParseResult;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;

/** Processes and verifies the validity of Files digest URLs,
 * so that they can be correctly setup for Digest calculation/verification.
 */

public class DigestVerifier {

	/** Legal digest file types. */
	protected int[] urlTypes = null;

	/** Verbose mode. */
	protected boolean verbose = false;

	/** Monitor for reporting messages. */
	protected ProgressMonitor monitor = null;

	/** Hash table handed to the digest file parser. */
	protected Hashtable hashes = null;

	/** Timestamp handed to the digest file parser. */
	protected long timestamp = -1;

	/** Stores all digests indexed by file. */
	protected VectorMap digestsByFile = null;

	/** Stores URL parse results. */
	protected VectorMap urlResults = null;

	/** Best-matched digests indexed by file. */
	protected VectorMap bestMatches = null;



	/** Design-time constructor only. */
	public DigestVerifier() throws InstantiationException {
		// Beans.isDesignTime() is false at normal run time, so this constructor only works inside
		// a GUI builder.
		if (Beans.isDesignTime() == false) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/** Main constructor. Used for taking in files and linking them with digest URLs. */
	@SneakyThrows
	public DigestVerifier(Vector files, boolean subdirs, int[] urltypes, boolean verbose, Options opts, Vector filters, ProgressMonitor monitor, Hashtable hashes, long timestamp, String algo) {
		// The constructor does all scanning and parsing; no digest data is available until it
		// returns.
		this.urlTypes = urltypes;
		this.verbose = verbose;
		this.monitor = monitor;
		this.hashes = hashes;
		this.timestamp = timestamp;

		//initialize and prepare
		digestsByFile = new VectorMap(0);
		urlResults = new VectorMap(0);
		bestMatches = new VectorMap(0);

		//process and get digests
		Vector siblings = new Vector(0);	//gather all files
		Vector recursive = new Vector(0);	//recursive sub-collection
		Vector candidates = new Vector(0);	//candidates for recursive processing
		FileObject candidate = null;


		//built file tree out of selected ones
		for (Iterator iter = files.iterator(); iter.hasNext();) {
			candidate = (FileObject)iter.next();
			// Unreadable selections and repeated top-level selections are skipped; candidates only
			// tracks top-level entries.
			if (FileObjects.isReadable(candidate, false) == false || FileObjects.contains(candidates, candidate)) {
				continue;
			}
			candidates.addElement(candidate);
			// recursive is reused for each selection and must be emptied first, or earlier results
			// would be added again.
			recursive.removeAllElements();
			FileUtil.collectFileObjectsRecursive(recursive, candidate, subdirs, monitor, filters);
			for (Iterator iter2 =recursive.iterator();iter2.hasNext();) {
				// candidate is reused here, so after this loop it no longer names the top-level
				// selection; that one is already recorded in candidates.
				candidate = (FileObject)iter2.next();
				// Overlapping selections, such as a folder and a file inside it, yield each file
				// only once.
				if (FileObjects.contains(siblings, candidate) == false) {
					siblings.addElement(candidate);
				}
			}
			// Cancellation is checked once per top-level selection; @SneakyThrows lets the checked
			// InterruptedException leave a constructor that declares none.
			if (this.monitor != null && this.monitor.isCancelled() == true) {
				throw new InterruptedException();
			}
		}

		//clean up
		recursive.removeAllElements();
		candidates.removeAllElements();

		Vector collected = new Vector(0);
		Hashtable parsertemp = new Hashtable(0);
		for (Iterator iter = siblings.iterator(); iter.hasNext();) {
			candidate = (FileObject)iter.next();

			//process digests from this file
			Vector digests = new Vector(0);
			String algorithm = CheckPanel.getAlgorithmName(String.valueOf(candidate), opts);
			int filetype = CheckPanel.getFileKind(String.valueOf(candidate), opts);
			//filter out unwanted digest files immediately
			//if the file's type match load only if they are marked as acceptable
			if ((filetype == 2 && ArrayUtils.contains(Integer.valueOf(1), urlTypes) == false &&
					ArrayUtils.contains(Integer.valueOf(2), urlTypes) == false &&
					ArrayUtils.contains(Integer.valueOf(3), urlTypes) == false && 
					ArrayUtils.contains(Integer.valueOf(4), urlTypes) == false) ||
					(filetype == 3 && ArrayUtils.contains(Integer.valueOf(5), urlTypes) == false) ||
					(filetype == 1 && ArrayUtils.contains(Integer.valueOf(7), urlTypes) == false &&
					ArrayUtils.contains(Integer.valueOf(8), urlTypes) == false) ||
					filetype == 100) {
				continue;
			}
			//load digests from this digest URL
			String pgpextension = (String)opts.get("textFieldPGPExtension", String.class, ".asc .sig");
			boolean allowattachedsig = opts.getBoolean("checkBoxXMLPGP", true);
			// The parser appends pairs of message text and stream name to collected, printed below
			// and cleared for each file.
			ParseResult result = ChecksumFileLoader.parse(candidate, digests, parsertemp, filetype, verbose, collected, algorithm, true, true, this.hashes, this.timestamp, true, pgpextension, allowattachedsig, algo);
			if (monitor != null) {
				for (Iterator iter2 = collected.iterator();iter2.hasNext();) {
					String[] temp = (String[])iter2.next();
					this.monitor.print(temp[0] + ArrayUtils.LINE_SEPARATOR, temp[1]);
				}
			}
			// Cleared even when there is no monitor, so messages from one file never carry over to
			// the next.
			collected.removeAllElements();

			//caching results for later use
			if (result != null && result.getStatus() == 1) {
				digestsByFile.put(candidate, digests);
				urlResults.put(candidate, result);
			}

			if (this.monitor != null && this.monitor.isCancelled() == true) {
				throw new InterruptedException();
			}
		}

		//clean up
		siblings.removeAllElements();
		// parsertemp is shared by all parse calls in the loop above and is only emptied once they
		// are done.
		parsertemp.clear();

		//Verbose report on retrieved/processed digest URLs
		if (verbose == true && monitor != null) {
			String format = null;

			//GNU single
			Vector files2 = getFilesByType(1);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_GNU_SINGLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			// Only the copy from getFilesByType is emptied; the maps are untouched.
			files2.removeAllElements();

			//GNU multiple
			files2 = getFilesByType(2);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_GNU_MULTIPLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

			//BSD single
			files2 = getFilesByType(3);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_BSD_SINGLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

			//BSD multiple
			files2 = getFilesByType(4);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_BSD_MULTIPLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

			//PGP single
			files2 = getFilesByType(5);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_PGP_SINGLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

			//XML single
			files2 = getFilesByType(7);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_XML_SINGLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

			//XML multiple
			files2 = getFilesByType(8);
			if (files2.isEmpty() == false) {
				format = Messages.format(DigestVerifier.class, "MSG_URLTYPES_XML_MULTIPLE", new String[] {"(%digests%)", "(%urls%)"}, new String[] {String.valueOf(countDigestsIn(files2)), String.valueOf(files2.size())});
				monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
			}
			files2.removeAllElements();

		}
	}



	/** Explicitly instructs garbage collector to remove temporary inner objects. */
	@Override
	@SneakyThrows
	protected void finalize() {
		// The lists inside both maps are emptied, and getFileDigests and getDigests hand out those
		// same lists, so any still held elsewhere become empty.
		super.finalize();

		if (digestsByFile != null) {
			for (Iterator iter2=digestsByFile.valueList().iterator();iter2.hasNext();) {
				((Vector)iter2.next()).removeAllElements();
			}
			digestsByFile.clear();
		}
		if (urlResults != null) {
			urlResults.clear();
		}
		if (bestMatches != null) {
			for (Iterator iter2=bestMatches.valueList().iterator();iter2.hasNext();) {
				((Vector)iter2.next()).removeAllElements();
			}
			bestMatches.clear();
		}

		return;
	}

	/** Selects the files whose best-matched digests cover all requested algorithms.
	 * @param incfiles 	verified files list
	 * @param algorithms 	algorithms list
	 * @param modTime 		collect GNU/BSD single digests according to modification date
	 * @param pgp 			collect PGP signatures according to modification date
	 * @param xmlTime 		collect XML single digests according to modification date
	 * @param xmlSize 		collect XML digests according to the entry size
	 * @param xmlEntryMod 	collect XML digests according to the entry modification date
	 * @param body 			skip digests without a digest body
	 * @param keep 			keep digests without a digest body even if body is set
	 * @param optional 		if true, PGP signatures are accepted as well
	 * @return {@link Vector} of {@link FileObject}s
	 */
	public Vector collectMatches(Vector incfiles, Vector algorithms, boolean modTime, boolean pgp, boolean xmlTime, boolean xmlSize, boolean xmlEntryMod, boolean body, boolean keep, boolean optional) {
		Vector verified = new Vector(0);

		//built best digest tree out of selected ones
		assignTrust(incfiles, digestsByFile, algorithms, modTime, pgp, xmlTime, xmlSize, xmlEntryMod, body, keep, optional);

		//expected number of digests per file
		int alsize = algorithms.size();
		// Expected count per file: algorithms {MD5, SHA-1} gives 2, or 3 with optional, so a file
		// holding only MD5 and SHA-1 is then dropped.
		if (optional == true) {
			alsize++;	//add PGP signatures
		}
		Vector tobedel = new Vector(0);
		// Removal is deferred to the loop below so the key list being iterated is not changed.
		for (Iterator iter = bestMatches.keyList().iterator(); iter.hasNext();) {
			FileObject reffile = (FileObject)iter.next();
			Vector digests = (Vector)bestMatches.get(reffile);
			if (digests.size() != alsize) {
				//incomplete digest set
				tobedel.addElement(reffile);				
			}
			else {
				verified.addElement(reffile);

				//verbose log
				if (verbose == true && monitor != null) {
					String format = Messages.format(DigestVerifier.class, "MSG_DIGESTS_EXIST", new String[] {"(%url%)"}, new String[] {FileObjects.toUrlString(reffile, null)});
					monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
					//iterate currently collected digests
					for (Iterator iter2 = digests.iterator();iter2.hasNext();) {
						DigestEntry ref = (DigestEntry)iter2.next();
						format = Messages.format(DigestVerifier.class, "MSG_DIGEST", new String[] {"(%algo%)", "(%url%)", "(%trust%)"}, new String[] {ref.getAlgorithm(), FileObjects.toUrlString(findOwner(ref), null), String.valueOf(ref.getTrust())});
						monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
					}
				}
			}
		}

		//drop files lacking a complete digest set
		for (Iterator iter = tobedel.iterator();iter.hasNext();) {
			FileObject reffile = (FileObject)iter.next();
			bestMatches.remove(reffile);
		}

		return verified;
	}

	/** Finds the digest file that contains a particular digest. */
	private FileObject findOwner(DigestEntry reference) {
		try {
			for (Iterator iter = digestsByFile.keyList().iterator(); iter.hasNext();) {
				FileObject ref = (FileObject)iter.next();
				for (Iterator iter2 = ((Vector)digestsByFile.get(ref)).iterator();iter2.hasNext();) {
					// Identity comparison finds the exact entry instance, not an equal-looking
					// digest from another file.
					if ((DigestEntry)iter2.next() == reference) {
						return ref;
					}
				}
			}
		}
		catch (Exception x) {
		}
		// Returns null when no loaded digest file holds the entry or when the scan throws.
		return null;
	}

	/**
	 * Assigns trust to digests and collects the best digest per algorithm for each referenced file.
	 * @param incfiles files to be collected
	 * @param digests 		digests storage
	 * @param algorithms 	algorithms list
	 * @param modTime 		collect GNU/BSD single digests by modification date
	 * @param pgp 			collect PGP signatures by modification date
	 * @param xmlTime 		collect XML single digests by modification date
	 * @param xmlSize 		collect XML digests by the entry size
	 * @param xmlEntryMod 	collect XML digests by the entry modification date
	 * @param body 			skip digests without a digest body
	 * @param keep 			keep digests without a digest body even if body is set
	 * @param optional 		if true, PGP signatures are accepted as well
	 */
	private void assignTrust(Vector incfiles, VectorMap digests, Vector algorithms, boolean modTime, boolean pgp, boolean xmlTime, boolean xmlSize, boolean xmlEntryMod, boolean body, boolean keep, boolean optional) {
		for (Iterator iter = digests.keyList().iterator(); iter.hasNext();) {
			FileObject ref = (FileObject)iter.next();
			Vector digestswithref = (Vector)digests.get(ref);

			//check each digest in this entry
			for (Iterator iter2 = digestswithref.iterator();iter2.hasNext();) {
				DigestEntry digest = (DigestEntry)iter2.next();
				//referenced file must be among the given files
				FileObject reffile = digest.getReferencedFile();
				// Digests whose referenced file is not in incfiles get no trust update and take no
				// best-match slot.
				if (FileObjects.contains(incfiles, reffile) == false) {
					continue;
				}
				ParseResult result = (ParseResult)urlResults.get(ref);
				//parsing result is probably missing
				if (result == null) {
					continue;
				}

				//decide whether to accept digest or not, based on desired checks
				int trust = 0;
				// The decision uses the URL type from the parse result, not the file kind used for
				// filtering in the constructor.
				int reftype = result.getUrlType();
				Vector body2 = null;
				//GNU/BSD digest files
				if (reftype == 1 || reftype == 2 || reftype == 3 || reftype == 4) {
					//check for unmodified date-time
					if (modTime == true && (reftype == 1 || reftype == 3)) {
						if (isUrlUnchanged(ref, digest) == false) {
							continue;
						}
						else {
							trust++;
						}
					}
				}
				//PGP signature checks
				else if (reftype == 5) {
					//check if digest file remains unmodified
					if (pgp == true) {
						if (isUrlUnchanged(ref, digest) == false) {
							continue;
						}
						else {
							trust++;
						}
					}
				}
				//XML checks
				else if (reftype == 8 || reftype == 7) {
					//compare modification dates of digest file and referenced file
					Messages.log(Level.FINE, "xmltimestamp="+xmlTime+", urltype="+reftype);
					if (xmlTime == true && reftype == 7) {
						if (isUrlUnchanged(ref, digest) == false) {
							continue;
						}
						else {
							trust++;
						}
					}
					//compare the entry size with the referenced file
					Messages.log(Level.FINE, "xmlentrysize="+xmlSize);
					if (xmlSize == true) {
						if (isEntrySizeMatch(digest) == false) {
							continue;
						}
						else {
							trust++;
						}
					}
					//compare the entry modification date with the referenced file
					Messages.log(Level.FINE, "xmlentrytimestamp="+xmlEntryMod);
					if (xmlEntryMod == true) {
						if (isEntryTimestampMatch(digest) == false) {
							continue;
						}
						else {
							trust++;
						}
					}
					body2 = digest.getSignatures();
				}
				//other digest file types are ignored
				else {
					continue;
				}

				//skip entries for which no decision can be taken based on body availability
				if (body == true && keep == false && (body2 == null || body2.isEmpty() == true)) {
					continue;
				}
				Messages.log(Level.FINE, "trust="+trust);

				// Trust is written onto the shared DigestEntry, so a later call with other flags
				// overwrites it.
				digest.setTrust(trust);

				//collect highest trust digest per digest algorithm string
				Vector besttemp = (Vector)bestMatches.get(reffile);
				//first trust
				if (besttemp == null) {
					// The list is created and stored before the algorithm test, so a file whose
					// first digest has an unaccepted algorithm still gets an empty list;
					// collectMatches later drops it as incomplete unless alsize is zero.
					besttemp = new Vector(1);
					bestMatches.put(reffile, besttemp);
					String current = digest.getAlgorithm();
					if (algorithms.contains(current) == true || (current.equals("PGPSIG") == true && optional == true)) {
						besttemp.addElement(digest);
					}
				}
				//subsequent trust
				else {
					boolean exists = false;
					String digalgo = digest.getAlgorithm();
					//best-digest
					for (Iterator iter3 = besttemp.iterator();iter3.hasNext();) {
						DigestEntry digest2 = (DigestEntry)iter3.next();
						if (algorithms.contains(digalgo) == false && (digalgo.equals("PGPSIG") == false || optional == false)) {
							continue;
						}
						if (digalgo.equals(digest2.getAlgorithm()) == false) {
							continue;
						}
						exists = true;
						// Replacement needs strictly higher trust, so on a tie the digest already
						// held for that algorithm stays and the earlier one wins.
						if (digest.getTrust() > digest2.getTrust()) {
							// Vector's iterator is fail-fast, so the break right after this remove
							// and add must stay; continuing the loop after changing besttemp would
							// throw ConcurrentModificationException.
							besttemp.remove(digest2);
							besttemp.addElement(digest);
						}
						// At most one digest per algorithm is kept, so the search stops at the
						// first slot with the same algorithm.
						break;
					}
					//other digest algorithms
					if (exists == false && (algorithms.contains(digalgo) == true || (digalgo.equals("PGPSIG") == true && optional == true))) {
						besttemp.addElement(digest);
					}
				}
			}
		}

		return;
	}

	/** Checks whether the referenced file and the digest file have the same modification time. */
	private boolean isUrlUnchanged(FileObject reference, DigestEntry urlref) {
		try {
			FileObject reffile = urlref.getReferencedFile();
			Messages.log(Level.FINE, "URL modified("+FileObjects.toUrlString(reffile, null)+")="+FileObjects.getLastModified(reffile)+" vs. "+FileObjects.getLastModified(reference));
			// Exact millisecond equality between the referenced file and the digest file; any
			// exception yields false, which makes the caller skip the digest.
			return FileObjects.getLastModified(reffile).longValue() == FileObjects.getLastModified(reference).longValue();
		}
		catch (Exception x) {
			x.printStackTrace();
		}
		return false;
	}

	/** Decides whether {@link DigestEntry} digest size matches its referenced content. */
	protected static boolean isEntrySizeMatch(DigestEntry urlref) {
		try {
			FileObject reffile = urlref.getReferencedFile();
			Messages.log(Level.FINE, "XML entry size("+FileObjects.toUrlString(reffile, null)+")="+FileObjects.getSize(reffile, 0L)+" vs. "+urlref.getSize());
			return FileObjects.getSize(urlref.getReferencedFile(), 0L) == urlref.getSize();
		}
		catch (Exception x) {
			x.printStackTrace();
		}
		return false;
	}

	/** Decides whether a {@link DigestEntry}'s entry modification time matches its file or not. */
	protected static boolean isEntryTimestampMatch(DigestEntry urlref) {
		try {
			FileObject reffile = urlref.getReferencedFile();
			// The file time is passed through Checksums.toXmlTimestamp so it is compared in the
			// same form as the XML entry timestamp.
			long checksum = Checksums.toXmlTimestamp(FileObjects.lastModifiedOr(urlref.getReferencedFile(), 0L));
			Messages.log(Level.FINE, "XML entry modified("+FileObjects.toUrlString(reffile, null)+")="+checksum+" vs. "+urlref.getTimestamp());
			return checksum == urlref.getTimestamp();
		}
		catch (Exception x) {
			x.printStackTrace();
		}
		return false;
	}



	/** Returns the total quantity of best-matched digests. */
	public int countDigests() {
		// Counts only best-matched digests, one per accepted algorithm per file.
		int cnt = 0;
		for (Iterator iter = bestMatches.valueList().iterator(); iter.hasNext();) {
			cnt += ((Vector)iter.next()).size();
		}
		return cnt;
	}

	/** Returns the number of saved object digests on a file list. */
	public int countDigestsIn(Vector incfiles) {
		// Counts all loaded digests for the given digest files, not only best matches; unknown
		// files add 0.
		int cnt = 0;
		for (Iterator iter = incfiles.iterator(); iter.hasNext();) {
			FileObject fo = (FileObject)iter.next();
			Vector v = (Vector)digestsByFile.get(fo);
			if (v != null) {
				cnt += v.size();
			}
		}
		return cnt;
	}

	/** Returns all best-matched digests. */
	public Vector getAllDigests() {
		Vector digests = new Vector(0);
		// A new flat list is built; the DigestEntry objects are shared with bestMatches.
		for (Iterator iter1 = bestMatches.valueList().iterator(); iter1.hasNext();) {
			Vector subdigests = (Vector)iter1.next();
			for (Iterator iter2 = subdigests.iterator();iter2.hasNext();) {
				digests.addElement((DigestEntry)iter2.next());
			}
		}
		return digests;
	}

	/** Returns full digests {@link Vector}, containing all algorithm digests for an object. */
	public Vector getDigests(FileObject reffile) {
		Vector digests = (Vector)bestMatches.get(reffile);
		// The list returned for a known file is the one held in bestMatches, so changes to it
		// change the best matches.
		return (digests != null)?digests:(new Vector(0));
	}

	/** Returns all files that have best-matched digests. */
	public Vector getFiles() {
		Vector incfiles = new Vector(0);

		for (Iterator iter = bestMatches.keyList().iterator(); iter.hasNext();) {
			FileObject file = (FileObject)iter.next();
			incfiles.addElement(file);
		}

		return incfiles;
	}

	/** Deletes the digest files whose type is not among the given formats.
	 * @param formats legal {@link DigestEntry} format types
	 * @return {@link Vector} that contains the deleted files
	 */
	public Vector removeOtherFormats(int[] formats) {
		Vector output = new Vector(0);
		ParseResult result = null;

		if (urlResults != null) {
			Messages.log(Level.FINE, "cacheFileResults(): "+urlResults.size());
			for (Iterator iter = urlResults.valueList().iterator(); iter.hasNext();) {
				result = (ParseResult)iter.next();
				FileObject raw = result.getTarget();
				Messages.log(Level.FINE, "type="+result.getUrlType());
				// The deleted file stays in urlResults and digestsByFile, so later calls still
				// list it.
				if (ArrayUtils.contains(Integer.valueOf(result.getUrlType()), formats) == false) {
					//delete the digest file, remembering it on success
					try {
						// Any exception from delete counts as failure and leaves the file out of
						// output.
						if (raw.delete() == true) {
							output.addElement(raw);
						}
					}
					catch (Exception x) {
					}
					//verbose output
					if (verbose == true && monitor != null) {
						String format;
						// Membership in output is the success flag for the message choice.
						if ((FileObjects.contains(output, raw)) == true) {
							format = Messages.format(DigestVerifier.class, "MSG_REMOVE_OTHER", new String[] {"(%url%)"}, new String[] {FileObjects.toUrlString(raw, null)});
							monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
						}
						else {
							format = Messages.format(DigestVerifier.class, "MSG_REMOVE_OTHER_ERROR", new String[] {"(%url%)"}, new String[] {FileObjects.toUrlString(raw, null)});
							monitor.print(format + ArrayUtils.LINE_SEPARATOR, "err");
						}
					}
				}
			}
		}
		Messages.log(Level.FINE, "removeOtherFormats(): "+output.size());

		return output;
	}

	/** Deletes "artifact" digest files (digest files none of whose referenced files exist). */
	public Vector removeArtifacts() {
		Vector output = new Vector(0);

		// Any exception ends the whole scan; files already deleted are still returned.
		try {
			for (Iterator iter = digestsByFile.keyList().iterator(); iter.hasNext();) {
				FileObject raw = (FileObject)iter.next();
				Vector digests = (Vector)digestsByFile.get(raw);
				// A digest file with no entries, or whose referenced files are all null or
				// missing, has a count of 0 and is deleted.
				int fileexists = 0;
				for (Iterator iter2 = digests.iterator();iter2.hasNext();) {
					DigestEntry digest = (DigestEntry)iter2.next();
					FileObject reflist = digest.getReferencedFile();
					if (reflist != null && FileObjects.exists(reflist, false) == true) {
						fileexists++;
					}
				}
				if (fileexists == 0) {
					//delete the digest file, remembering it on success
					try {
						if (raw.delete() == true) {
							output.addElement(raw);
						}
					}
					catch (Exception x) {
					}
					//verbose output
					if (verbose == true && monitor != null) {
						String format;
						if ((FileObjects.contains(output, raw)) == true) {
							format = Messages.format(DigestVerifier.class, "MSG_REMOVE_ARTIFACT", new String[] {"(%url%)"}, new String[] {FileObjects.toUrlString(raw, null)});
							monitor.print(format + ArrayUtils.LINE_SEPARATOR, "out");
						}
						else {
							format = Messages.format(DigestVerifier.class, "MSG_REMOVE_ARTIFACT_ERROR", new String[] {"(%url%)"}, new String[] {FileObjects.toUrlString(raw, null)});
							monitor.print(format + ArrayUtils.LINE_SEPARATOR, "err");
						}
					}
				}
			}
		}
		catch (Exception x) {
		}
		Messages.log(Level.FINE, "removeArtifacts(): "+output.size());

		return output;
	}

	/** Prints digest URL data report. */
	public void printReport() {
		StringBuilder buffer = new StringBuilder(0);

		Vector array1 = null;
		Vector array2 = null;
		DigestEntry digest = null;
		FileObject key = null, orig = null;
		ParseResult prs = null;
		Iterator iter1 = null, iter2 = null;

		//GNU single-file digests
		array1 = getFilesByType(1);
		buffer.append("\nNumber of digest URLs (GNU single): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			// Keys come from getFilesByType, which iterates digestsByFile, so this lookup finds a
			// list.
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//GNU multiple-file digests
		array1 = getFilesByType(2);
		buffer.append("\nNumber of digest URLs (GNU multiple): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//BSD single-file digests
		array1 = getFilesByType(3);
		buffer.append("\nNumber of digest URLs (BSD single): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//BSD multiple-file digests
		array1 = getFilesByType(4);
		buffer.append("\nNumber of digest URLs (BSD multiple): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//PGP signature files
		array1 = getFilesByType(5);
		buffer.append("\nNumber of signature URLs (PGP single): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//XML single-file digests
		array1 = getFilesByType(7);
		buffer.append("\nNumber of digest URLs (XML single): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}
		array1.removeAllElements();

		//XML multiple-file digests
		array1 = getFilesByType(8);
		buffer.append("\nNumber of digest URLs (XML multiple): "+array1.size()+'\n');
		//print out digests
		for (iter1 = array1.iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array2 = (Vector)digestsByFile.get(key);
			buffer.append(key+"\n");
			for (iter2 = array2.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}

		//list digest URL processing results
		buffer.append("\nNumber of digest URLs (URLResult): "+urlResults.size()+'\n');
		for (iter1 = urlResults.keyList().iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			prs = (ParseResult)urlResults.get(key);
			buffer.append(key+"\n");
			buffer.append("-----> "+prs+'\n');
		}

		//list best digests
		buffer.append("\nNumber of digest URLs (best-matching): "+bestMatches.size()+'\n');
		//digests for each file
		for (iter1 = bestMatches.keyList().iterator(); iter1.hasNext();) {
			key = (FileObject)iter1.next();
			array1 = (Vector)bestMatches.get(key);
			buffer.append(key+"\n");
			//print out digests
			for (iter2 = array1.iterator();iter2.hasNext();) {
				digest = (DigestEntry)iter2.next();
				orig = digest.getReferencedFile();
				if (orig == null) {
					orig = digest.getReferencedFile();
				}
				buffer.append("-----> "+digest.getAlgorithm()+'('+orig+")="+digest.getHash()+'\n');
			}
		}

		//print the report
		System.out.println(buffer.toString());

		return;
	}

	/** Returns all digest files of a given type. */
	public Vector getFilesByType(int urltype) {
		// A new list is returned each time, so callers may empty it without touching the maps.
		Vector output = new Vector(0);
		for (Iterator iter1 = digestsByFile.keyList().iterator(); iter1.hasNext();) {
			FileObject key = (FileObject)iter1.next();
			// digestsByFile and urlResults are filled together in the constructor, so a missing
			// result is skipped, not reported.
			ParseResult prs = (ParseResult)urlResults.get(key);
			if (prs == null) {
				//no parse result for this file
				continue;
			}
			if (prs.getUrlType() == urltype) {
				output.addElement(key);
			}
		}

		return output;
	}

	/** Returns all digest files containing a digest whose referenced file equals the given {@link File}. */
	public Vector getFilesFor(File reffile) {
		Vector output = new Vector(0);
		FileObject target = null;
		try {
			// If the File cannot be converted, an empty list is returned.
			target = VFS.getManager().toFileObject(reffile);
		}
		catch (Exception x) {
			return output;
		}
		for (Iterator iter1 = digestsByFile.keyList().iterator(); iter1.hasNext();) {
			FileObject fo = (FileObject)iter1.next();
			for (Iterator iter2 = ((Vector)digestsByFile.get(fo)).iterator();iter2.hasNext();) {
				DigestEntry ref = (DigestEntry)iter2.next();
				// Matches by FileName equality, so a FileObject from another resolution of the
				// same path still matches; each digest file is listed once.
				if (ref.getReferencedFile().getName().equals(target.getName()) == true && FileObjects.contains(output, fo) == false) {
					output.addElement(fo);
				}
			}
		}
		return output;
	}

	/** Returns the common entry size among all best-matched digests for a file.
	 * @param reffile the referenced file
	 * @return the size, in long, or -1 if no value or -2 if any discrepancy is detected between digests
	 */
	public long getEntrySize(FileObject reffile) {
		try {
			long temp = -1;

			Vector digests = (Vector)bestMatches.get(reffile);
			// Digests with size -1 are ignored. Sizes 100, -1, 100 give 100; 100 and 200 give -2
			// and stop the scan.
			if (digests != null && digests.isEmpty() == false) {
				//execute successive comparison between digests, to make sure they don't change
				for (Iterator iter = digests.iterator();iter.hasNext();) {
					DigestEntry digest = (DigestEntry)iter.next();
					//digest specifies a size for the entry
					if (digest.getSize() != -1) {
						if (temp == -1) {
							temp = digest.getSize();
						}
						//digests provide different values
						else if (temp != digest.getSize()) {
							temp = -2;
							break;
						}
					}
				}
			}

			return temp;
		}
		catch (Exception x) {
		}

		// Any exception is reported the same as having no size.
		return -1;
	}

	/** Returns the common entry modification time among all best-matched digests for a file.
	 * @param reffile the referenced file
	 * @return the modification time, in long, or -1 if no value or -2 if any discrepancy is detected between digests
	 */
	public long getEntryTimestamp(FileObject reffile) {
		try {
			long temp = -1;

			Vector digests = (Vector)bestMatches.get(reffile);
			// Timestamps of -1 are ignored. Values 5, -1, 5 give 5; 5 and 7 give -2 and stop the
			// scan.
			if (digests != null && digests.isEmpty() == false) {
				//execute successive comparison between digests, to make sure they don't change
				for (Iterator iter = digests.iterator();iter.hasNext();) {
					DigestEntry digest = (DigestEntry)iter.next();
					//digest specifies a modification time for the entry
					if (digest.getTimestamp() != -1) {
						if (temp == -1) {
							temp = digest.getTimestamp();
						}
						//digests provide different values
						else if (temp != digest.getTimestamp()) {
							temp = -2;
							break;
						}
					}
				}
			}

			return temp;
		}
		catch (Exception x) {
		}

		return -1;
	}

	/** Returns all digests loaded from a specific digest file. */
	public Vector getFileDigests(FileObject reffile) {
		// Returns null for an unknown file, unlike getDigests, and the list returned is the one
		// held in the map.
		return (Vector)digestsByFile.get(reffile);
	}

	/** Removes all best-matched digests for a file. */
	public void clearDigests(FileObject reffile) {
		// The list is emptied before removal so a caller still holding it from getDigests sees it
		// empty.
		Vector digests = (Vector)bestMatches.get(reffile);
		if (digests != null) {
			digests.removeAllElements();
			bestMatches.remove(reffile);
		}
		return;
	}

}
