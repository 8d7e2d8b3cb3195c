/*
 * Scans input directories for checksum and signature files and parses each one through
 * DigestChecker. For every file whose check succeeds it caches the parsed DigestEntry list and the
 * CheckResult, keyed by that digest file. selectBestMatches then picks, for each target file, the
 * most trusted entry per wanted algorithm into a third map keyed by the target file. The size,
 * timestamp, count and best-match getters read only that third map, so they return empty or -1
 * results until selectBestMatches has run. removeOtherFormats and removeArtifacts delete digest
 * files from disk but leave all three caches unchanged.
 */
package com.lf.digester.verify;

import com.lf.commons.config.Options;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Checksums;
import com.lf.commons.util.VectorMap;
import com.lf.digester.core.Messages;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.ui.CheckResult;
import com.lf.digester.ui.DigestEntry;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

public class DigestFileCache
{
    /**
     * Type codes given at construction. The constructor's filter reads its parameter of the same
     * name, and nothing else in this class reads the field.
     */
    protected int[] allowedTypes = null;

    /**
     * Gates every progress and summary message. A message prints only when this is true and
     * progressListener is also non-null.
     */
    protected boolean verbose = false;

    /**
     * May be null. Every print and cancellation check tests for null first, so a null monitor
     * disables both output and cancellation.
     */
    protected ProgressMonitor progressListener = null;

    /**
     * Maps each accepted digest file to the Vector of DigestEntry objects parsed from it. It is
     * filled only in the constructor and has the same keys as resultsByFile.
     */
    protected VectorMap digestsByFile = null;

    /**
     * Maps each accepted digest file to its CheckResult. The result's getType() value drives the
     * checks in collectBestMatches, the per-type summaries and removeOtherFormats.
     */
    protected VectorMap resultsByFile = null;

    /**
     * Keyed by the target file (DigestEntry.getFile()), not by the digest file. It is filled by
     * collectBestMatches and pruned by selectBestMatches and clearFileDigests.
     */
    protected VectorMap bestDigestsByFile = null;

    public DigestFileCache() throws InstantiationException
    {
        // Only a design-time bean tool may use the no-argument constructor. In that case every map
        // stays null, so most methods would throw NullPointerException on such an instance.
        if (!Beans.isDesignTime())
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Does all scanning and parsing up front. Cancellation or any other failure escapes unchanged
     * through sneakyThrow, so an InterruptedException reaches callers even though it is not
     * declared.
     */
    public DigestFileCache(Vector inputs, boolean recurse, int[] allowedTypes, boolean verbose, Options opts, Vector excludedFiles,
            ProgressMonitor progressListener, String rootDirName)
    {
        try
        {
            this.allowedTypes = allowedTypes;
            this.verbose = verbose;
            this.progressListener = progressListener;
            this.digestsByFile = new VectorMap(0);
            this.resultsByFile = new VectorMap(0);
            this.bestDigestsByFile = new VectorMap(0);
            // allDigestFiles gathers unique files across all directories, temp is reused for each
            // directory's listing, and inputDirs prevents scanning the same directory twice.
            Vector allDigestFiles = new Vector();
            Vector temp = new Vector();
            Vector inputDirs = new Vector();
            for (Iterator iter = inputs.iterator(); iter.hasNext();)
            {
                File inputFile = (File) iter.next();
                // Inputs that are not directories are skipped. Duplicates are detected with
                // File.equals, which compares path names, so one directory given under two
                // different paths is scanned twice; the per-file check below still keeps each path
                // only once.
                if (inputFile.isDirectory() && !inputDirs.contains(inputFile))
                {
                    inputDirs.addElement(inputFile);
                    // Emptied before each collection so that only this directory's files are
                    // merged in the loop below.
                    temp.removeAllElements();
                    FileUtil.collectFilesRecursive(temp, inputFile, recurse, progressListener, excludedFiles);
                    for (Iterator iter2 = temp.iterator(); iter2.hasNext();)
                    {
                        File file = (File) iter2.next();
                        // The contains check keeps the first-seen order and drops files that
                        // overlapping recursive scans have already reported.
                        if (!allDigestFiles.contains(file)) allDigestFiles.addElement(file);
                    }
                    // Cancellation is checked once per input directory. The exception is caught
                    // below and rethrown as is.
                    if (this.progressListener != null && this.progressListener.isCancelled())
                    {
                        throw new InterruptedException();
                    }
                }
            }
            temp.removeAllElements();
            inputDirs.removeAllElements();
            // pgpOpenPGPs is passed to every checkFile call and cleared after the loop.
            // pgpLikeEntries receives the [text, stream] message pairs from each call.
            Hashtable pgpOpenPGPs = new Hashtable();
            final Vector pgpLikeEntries = new Vector();
            for (Iterator iter = allDigestFiles.iterator(); iter.hasNext();)
            {
                final File digestFile = (File) iter.next();
                final Vector digests = new Vector();
                final String digestName = CheckPanel.getAlgorithmName(digestFile.getAbsolutePath(), opts);
                final int digestType = CheckPanel.getFileKind(digestFile.getAbsolutePath(), opts);
                // Skips digest files whose kind is not permitted. For example, with allowedTypes
                // {5} a kind-3 file is parsed, a kind-2 file is skipped because none of 1 to 4 is
                // present, and a kind-1 file is skipped because neither 7 nor 8 is present. Kind
                // 100 is skipped whatever allowedTypes holds.
                if ((digestType == 2 && !ArrayUtils.contains(Integer.valueOf(1), allowedTypes)
                        && !ArrayUtils.contains(Integer.valueOf(2), allowedTypes)
                        && !ArrayUtils.contains(Integer.valueOf(3), allowedTypes)
                        && !ArrayUtils.contains(Integer.valueOf(4), allowedTypes))
                        || (digestType == 3 && !ArrayUtils.contains(Integer.valueOf(5), allowedTypes))
                        || (digestType == 1 && !ArrayUtils.contains(Integer.valueOf(7), allowedTypes)
                        && !ArrayUtils.contains(Integer.valueOf(8), allowedTypes))
                        || (digestType == 100))
                {
                    continue;
                }
                // Fills the local digests vector with this file's entries. The extension option
                // defaults to ".asc .sig" and the XML option defaults to true.
                final CheckResult fileStatus = DigestChecker.checkFile(digestFile, digests, pgpOpenPGPs, digestType, verbose,
                        pgpLikeEntries, digestName, true, true, true,
                        (String) opts.get("textFieldPGPExtension", String.class, ".asc .sig"), opts.getBoolean("checkBoxXMLPGP", true),
                        rootDirName);
                if (progressListener != null)
                {
                    // Each element is a two-string array: the message text and the stream name
                    // that print receives.
                    for (Iterator iter2 = pgpLikeEntries.iterator(); iter2.hasNext();)
                    {
                        String[] msg = (String[]) iter2.next();
                        this.progressListener.print(msg[0] + ArrayUtils.NEWLINE, msg[1]);
                    }
                }
                // Cleared after every file, even when no listener exists, so messages are never
                // printed twice and the vector does not keep growing.
                pgpLikeEntries.removeAllElements();
                // Only status 1 results are cached. Null or other statuses drop both the result
                // and the parsed entries, which keeps the two maps' keys identical.
                if (fileStatus != null && fileStatus.getStatus() == 1)
                {
                    this.digestsByFile.put(digestFile, digests);
                    this.resultsByFile.put(digestFile, fileStatus);
                }
                // Cancellation is also checked after each digest file, which can take much longer
                // than the directory walk.
                if (this.progressListener != null && this.progressListener.isCancelled()) { throw new InterruptedException(); }
            }
            allDigestFiles.removeAllElements();
            pgpOpenPGPs.clear();
            // Prints one summary line for each result type 1, 2, 3, 4, 5, 7 and 8 that has files.
            // For example, two type-2 files holding 3 and 4 entries produce digests=7, files=2.
            if (this.verbose && this.progressListener != null)
            {
                // temp now refers to the new vector returned by getFilesOfType, not to the
                // scanning vector.
                temp = getFilesOfType(1);
                if (!temp.isEmpty())
                {
                    String text = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_GNU_SINGLE", new String[]
                    { "(%digests%)", "(%files%)" }, new String[]
                    { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(text + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(2);
                if (!temp.isEmpty())
                {
                    final String textGNUMultiple = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_GNU_MULTIPLE",
                            new String[]
                            { "(%digests%)", "(%files%)" }, new String[]
                            { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textGNUMultiple + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(3);
                if (!temp.isEmpty())
                {
                    final String textBSDSingle = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_BSD_SINGLE", new String[]
                    { "(%digests%)", "(%files%)" }, new String[]
                    { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textBSDSingle + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(4);
                if (!temp.isEmpty())
                {
                    final String textBSDMultiple = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_BSD_MULTIPLE",
                            new String[]
                            { "(%digests%)", "(%files%)" }, new String[]
                            { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textBSDMultiple + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(5);
                if (!temp.isEmpty())
                {
                    final String textPGPSIG = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_PGP_SINGLE", new String[]
                    { "(%digests%)", "(%files%)" }, new String[]
                    { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textPGPSIG + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(7);
                if (!temp.isEmpty())
                {
                    final String textXMLSingle = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_XML_SINGLE", new String[]
                    { "(%digests%)", "(%files%)" }, new String[]
                    { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textXMLSingle + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
                temp = getFilesOfType(8);
                if (!temp.isEmpty())
                {
                    final String textXMLMultiple = Messages.getMessage(DigestFileCache.class, "MSG_FILETYPES_XML_MULTIPLE",
                            new String[]
                            { "(%digests%)", "(%files%)" }, new String[]
                            { String.valueOf(countDigestsIn(temp)), String.valueOf(temp.size()) });
                    this.progressListener.print(textXMLMultiple + ArrayUtils.NEWLINE, "out");
                }
                temp.removeAllElements();
            }
        }
        catch (Throwable thrown)
        {
            // Any Throwable, including the checked InterruptedException raised above, is rethrown
            // without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Cleanup
     */
    @Override
    protected void finalize()
    {
        try
        {
            // Runs super.finalize first, then empties each cached entry vector and then the maps
            // themselves. The null checks cover instances made by the design-time constructor.
            super.finalize();
            if (this.digestsByFile != null)
            {
                Vector vector = null;
                for (Iterator iter = this.digestsByFile.valueList().iterator(); iter.hasNext();)
                {
                    vector = (Vector) iter.next();
                    vector.removeAllElements();
                }
                this.digestsByFile.clear();
            }
            if (this.resultsByFile != null)
            {
                this.resultsByFile.clear();
            }
            if (this.bestDigestsByFile != null)
            {
                Vector vector = null;
                for (Iterator iter = this.bestDigestsByFile.valueList().iterator(); iter.hasNext();)
                {
                    vector = (Vector) iter.next();
                    vector.removeAllElements();
                }
                this.bestDigestsByFile.clear();
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the best-match map from all cached digest files and keeps only target files that
     * have exactly one chosen entry per requested algorithm, plus a PGPSIG entry when
     * xmlSizeXMLSig is set. The map is not cleared first, so vectors from earlier calls are merged
     * with the new picks.
     */
    public Vector selectBestMatches(Vector fileSelection, Vector userDigestNames, boolean singleExtModifiedMatch,
            boolean pgpModifiedMatch, boolean xmlModifiedMatch, boolean xmlSizeMatch, boolean xmlTimestampMatch,
            boolean requireSignatureFile, boolean acceptUnsigned, boolean xmlSizeXMLSig)
    {
        collectBestMatches(fileSelection, this.digestsByFile, userDigestNames, singleExtModifiedMatch, pgpModifiedMatch, xmlModifiedMatch,
                xmlSizeMatch, xmlTimestampMatch, requireSignatureFile, acceptUnsigned, xmlSizeXMLSig);
        Vector matchingFiles = new Vector();
        // Expected entries per target file. For example, userDigestNames {MD5, SHA1} with
        // xmlSizeXMLSig true gives 3, so a file that has MD5 and SHA1 but no PGPSIG has 2 entries
        // and is dropped.
        int homogeneousEntries = userDigestNames.size();
        if (xmlSizeXMLSig) homogeneousEntries++;
        // Non-matching files are only collected here and removed after the loop, so the map is not
        // changed while its key list is being walked.
        Vector toRemove = new Vector();
        for (Iterator iter = this.bestDigestsByFile.keyList().iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            final Vector digests = (Vector) this.bestDigestsByFile.get(file);
            if (digests.size() != homogeneousEntries)
            {
                toRemove.addElement(file);
            }
            else
            {
                // Matching files are returned in the map's key order. Only these remain in
                // bestDigestsByFile after the removal loop.
                matchingFiles.addElement(file);
                if (this.verbose && this.progressListener != null)
                {
                    final String textMatches = Messages.getMessage(DigestFileCache.class, "MSG_DIGESTS_EXIST", new String[]
                    { "(%file%)" }, new String[]
                    { FileUtils.toDisplayPath(file.getAbsolutePath()) });
                    this.progressListener.print(textMatches + ArrayUtils.NEWLINE, "out");
                    DigestEntry currentDE;
                    for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
                    {
                        currentDE = (DigestEntry) iter2.next();
                        // findOwningFile may return null, which String.valueOf turns into the text
                        // "null" in the message.
                        final String textDigest = Messages.getMessage(DigestFileCache.class, "MSG_DIGEST", new String[]
                        { "(%algo%)", "(%file%)", "(%trust%)" }, new String[]
                        { currentDE.getAlgorithm(), FileUtils.toDisplayPath(String.valueOf(findOwningFile(currentDE))),
                                String.valueOf(currentDE.getTrust()) });
                        this.progressListener.print(textDigest + ArrayUtils.NEWLINE, "out");
                    }
                }
            }
        }
        for (Iterator iter = toRemove.iterator(); iter.hasNext();)
        {
            File file = (File) iter.next();
            this.bestDigestsByFile.remove(file);
        }
        return matchingFiles;
    }

    /**
     * Finds the digest file whose parsed list holds this exact object, using a reference
     * comparison rather than equals. It scans every entry of every cached file and returns null
     * when nothing matches or when any exception occurs.
     */
    private File findOwningFile(DigestEntry digest)
    {
        try
        {
            for (Iterator iter = this.digestsByFile.keyList().iterator(); iter.hasNext();)
            {
                final File verFile = (File) iter.next();
                final Vector digests = (Vector) this.digestsByFile.get(verFile);
                DigestEntry currentDE;
                for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
                {
                    currentDE = (DigestEntry) iter2.next();
                    if (currentDE == digest) return verFile;
                }
            }
            return null;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Convenience method. For a given input/verification digest file find all
     * best matching digests.
     */
    private void collectBestMatches(Vector fileSelection, VectorMap digestMap, Vector userDigestNames, boolean singleExtModifiedMatch,
            boolean pgpModifiedMatch, boolean xmlModifiedMatch, boolean xmlSizeMatch, boolean xmlTimestampMatch,
            boolean requireSignatureFile, boolean acceptUnsigned, boolean xmlSizeXMLSig)
    {
        // Entries come from every digest file in digestMap. Only entries whose target is in
        // fileSelection and whose digest file has a cached result are considered.
        DigestEntry currentDE = null;
        File currentDEFile = null, verFile = null;
        Vector digestFilesWithMatchingDigests = null;
        CheckResult result = null;
        int resultType;
        Vector signatures = null;
        for (Iterator iter = digestMap.keyList().iterator(); iter.hasNext();)
        {
            verFile = (File) iter.next();
            // Iterate over the digests...
            digestFilesWithMatchingDigests = (Vector) digestMap.get(verFile);
            for (Iterator iterInner = digestFilesWithMatchingDigests.iterator(); iterInner.hasNext();)
            {
                currentDE = (DigestEntry) iterInner.next();
                currentDEFile = currentDE.getFile();
                if (fileSelection.contains(currentDEFile))
                {
                    result = (CheckResult) this.resultsByFile.get(verFile);
                    if (result == null) continue;
                    // Counts how many enabled optional checks the entry passed. Any enabled check
                    // that fails drops the entry entirely, so the trust value equals the number of
                    // enabled checks that apply to this result type.
                    int trustFactor = 0;
                    resultType = result.getType();
                    signatures = null;
                    if (resultType == 1
                            || resultType == 2
                            || resultType == 3
                            || resultType == 4)
                    {
                        // Types 1 to 4 are accepted, but the modification-time check applies only
                        // to types 1 and 3.
                        if (singleExtModifiedMatch
                                && (resultType == 1 || resultType == 3))
                        {
                            if (!matchesFileModified(verFile, currentDE)) continue;
                            trustFactor++;
                        }
                    }
                    else if (resultType == 5)
                    {
                        if (pgpModifiedMatch)
                        {
                            if (!matchesFileModified(verFile, currentDE)) continue;
                            trustFactor++;
                        }
                    }
                    else if (resultType == 7
                            || resultType == 8)
                    {
                        Messages.log(Level.FINE, "xmltimestamp=" + xmlModifiedMatch + ", filetype=" + resultType);
                        // The modification-time check applies only to type 7. The size and
                        // timestamp checks apply to both 7 and 8.
                        if (xmlModifiedMatch && resultType == 7)
                        {
                            if (!matchesFileModified(verFile, currentDE)) continue;
                            trustFactor++;
                        }
                        Messages.log(Level.FINE, "xmlentrysize=" + xmlSizeMatch);
                        if (xmlSizeMatch)
                        {
                            if (!matchesXmlEntrySize(currentDE)) continue;
                            trustFactor++;
                        }
                        Messages.log(Level.FINE, "xmlentrytimestamp=" + xmlTimestampMatch);
                        if (xmlTimestampMatch)
                        {
                            if (!matchesXmlEntryTime(currentDE)) continue;
                            trustFactor++;
                        }
                        // Signatures are read only for types 7 and 8. For every other type they
                        // stay null.
                        signatures = currentDE.getSignatures();
                    }
                    else
                    {
                        // Any result type other than 1 to 5, 7 or 8 contributes no entries.
                        continue;
                    }

                    // if the signature file is requested,
                    // then there has to be one
                    if (requireSignatureFile && !acceptUnsigned)
                    {
                        // Because only types 7 and 8 set signatures, requiring a signature file
                        // without acceptUnsigned drops every entry from types 1 to 5 and every XML
                        // entry with no signatures.
                        if (signatures == null || signatures.isEmpty()) continue;
                    }

                    // we got a superficially best digest (there can be
                    // more/better ones!)
                    // let's collect it
                    Messages.log(Level.FINE, "trust=" + trustFactor);
                    // The trust value is written onto the shared DigestEntry itself, so the
                    // verbose output and later comparisons see it.
                    currentDE.setTrust(trustFactor);
                    Vector bestOfTheBest = (Vector) this.bestDigestsByFile.get(currentDEFile);
                    if (bestOfTheBest == null) // no best matches collected
                    // for currentDEFile yet
                    {
                        // The vector is registered before the algorithm test. An unwanted first
                        // entry therefore leaves an empty list, which selectBestMatches removes
                        // unless it expects zero entries.
                        bestOfTheBest = new Vector(1);
                        this.bestDigestsByFile.put(currentDEFile, bestOfTheBest);
                        // only add if the digest algorithm suffices
                        final String currentDigestAlgo = currentDE.getAlgorithm();
                        if (userDigestNames.contains(currentDigestAlgo)
                                || (currentDigestAlgo.equals("PGPSIG") && xmlSizeXMLSig))
                            bestOfTheBest.addElement(currentDE);
                        continue;
                    }
                    // ...otherwise look up superficially best digests & keep
                    // best trust levels
                    boolean foundDigesterDigest = false;
                    final String currentDigestAlgo = currentDE.getAlgorithm();
                    // Looks for an already chosen entry with the same algorithm. Only a strictly
                    // higher trust replaces it, so with an existing SHA1 at trust 1, a new SHA1 at
                    // trust 2 replaces it, while a new one at trust 1 is discarded.
                    for (Iterator iterBest = bestOfTheBest.iterator(); iterBest.hasNext();)
                    {
                        DigestEntry currentBest = (DigestEntry) iterBest.next();
                        if (userDigestNames.contains(currentDigestAlgo)
                                || (currentDigestAlgo.equals("PGPSIG") && xmlSizeXMLSig)) // current digest entry has
                        // an algorithm we want
                        {
                            if (currentDigestAlgo.equals(currentBest.getAlgorithm())) // same
                            // digest name -> keep the one with highest trust level
                            {
                                if (currentDE.getTrust() > currentBest.getTrust()) // new
                                // one even better?
                                {
                                    // The vector is changed inside its own iteration, which is
                                    // acceptable only because the break below ends the loop
                                    // immediately afterwards.
                                    bestOfTheBest.removeElement(currentBest);
                                    bestOfTheBest.addElement(currentDE);
                                }
                                foundDigesterDigest = true;
                                break;
                            }
                        }
                    }
                    // An algorithm not yet present is appended, so each target keeps at most one
                    // entry per algorithm.
                    if (!foundDigesterDigest && (userDigestNames.contains(currentDigestAlgo)
                            || (currentDigestAlgo.equals("PGPSIG") && xmlSizeXMLSig))) bestOfTheBest.addElement(currentDE);
                }
            }
        }
    }

    /**
     * Compares the target file's modification time with the digest file's time, to the exact
     * millisecond. A missing file reports 0 from lastModified, and any exception, such as a null
     * target, gives false.
     */
    private boolean matchesFileModified(File ver, DigestEntry digest)
    {
        try
        {
            Messages.log(Level.FINE, "file modified(" + digest.getFile() + ")=" + digest.getFile().lastModified() + " vs. "
                    + ver.lastModified());
            return digest.getFile().lastModified() == ver.lastModified();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Compares the target file's current length with the size recorded in the entry. A missing
     * file has length 0, so it matches only a recorded size of 0, and exceptions give false.
     */
    protected static boolean matchesXmlEntrySize(DigestEntry digest)
    {
        try
        {
            Messages.log(Level.FINE, "XML entry size(" + digest.getFile() + ")=" + digest.getFile().length() + " vs. " + digest.getSize());
            return digest.getFile().length() == digest.getSize();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Converts the target's modification time with Checksums.toXmlTimestamp before comparing it
     * exactly with the entry's recorded timestamp. Exceptions give false.
     */
    protected static boolean matchesXmlEntryTime(DigestEntry digest)
    {
        try
        {
            final long fileTimestamp = Checksums.toXmlTimestamp(digest.getFile().lastModified());
            Messages.log(Level.FINE, "XML entry modified(" + digest.getFile() + ")=" + fileTimestamp + " vs. " + digest.getTimestamp());
            return fileTimestamp == digest.getTimestamp();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * @param fileToDigest
     *            A plain file that is digested.
     * @return The uniform size that results from the digest, or -2 if positive
     *         but non-uniform digest size per file
     */
    public long getEntrySize(File fileToDigest)
    {
        try
        {
            // -1 means no chosen entry carries a size. This covers an unknown file, an empty list,
            // all entries reporting -1 and any exception.
            long entrySize = -1;
            Vector digests = (Vector) this.bestDigestsByFile.get(fileToDigest);
            DigestEntry currentDigest;
            if (digests != null && !digests.isEmpty())
            {
                for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
                {
                    currentDigest = (DigestEntry) iter2.next();
                    // Entries without a size are ignored. For example, sizes [-1, 100, 100] give
                    // 100, while [100, 200] give -2 and the loop stops at the first conflict.
                    if (currentDigest.getSize() != -1)
                    {
                        if (entrySize == -1)
                        {
                            entrySize = currentDigest.getSize();
                        }
                        else
                        {
                            if (entrySize != currentDigest.getSize())
                            {
                                entrySize = -2;
                                break;
                            }
                        }
                    }
                }
            }
            return entrySize;
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * @param fileToDigest
     *            A plain file that is digested.
     * @return The uniform timestamp that results from the digest, or -2 if
     *         positive but non-uniform digest timestamps per file
     */
    public long getEntryTimestamp(File fileToDigest)
    {
        try
        {
            // Uses the same sentinels as getEntrySize: -1 for no timestamp at all and -2 for
            // conflicting timestamps. For example, [-1, 5, 5] gives 5 and [5, 6] gives -2.
            long entryTimestamp = -1;
            Vector digests = (Vector) this.bestDigestsByFile.get(fileToDigest);
            DigestEntry currentDigest;
            if (digests != null && !digests.isEmpty())
            {
                for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
                {
                    currentDigest = (DigestEntry) iter2.next();
                    if (currentDigest.getTimestamp() != -1)
                    {
                        if (entryTimestamp == -1)
                        {
                            entryTimestamp = currentDigest.getTimestamp();
                        }
                        else
                        {
                            if (entryTimestamp != currentDigest.getTimestamp())
                            {
                                entryTimestamp = -2;
                                break;
                            }
                        }
                    }
                }
            }
            return entryTimestamp;
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * Sums the chosen entries over all target files, so it returns 0 before selectBestMatches has
     * run.
     */
    public int countAllDigests()
    {
        int sum = 0;
        for (Iterator iter = this.bestDigestsByFile.valueList().iterator(); iter.hasNext();)
        {
            sum += ((Vector) iter.next()).size();
        }
        return sum;
    }

    /**
     * Counts parsed entries, not best picks, for the given digest files. Files that are not cached
     * contribute 0.
     */
    public int countDigestsIn(Vector digestFiles)
    {
        int digestCount = 0;
        Vector digests = null;
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            digests = (Vector) this.digestsByFile.get((File) iter.next());
            if (digests != null) digestCount += digests.size();
        }
        return digestCount;
    }

    /**
     * Flattens every chosen entry in the map's key order. An entry can appear more than once only
     * if it was chosen for more than one key.
     */
    public Vector getAllDigests()
    {
        Vector alldigests = new Vector();
        Vector digests = null;
        for (Iterator iter = this.bestDigestsByFile.valueList().iterator(); iter.hasNext();)
        {
            digests = (Vector) iter.next();
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                alldigests.addElement((DigestEntry) iter2.next());
            }
        }
        return alldigests;
    }

    /**
     * An unknown file yields a new empty vector, so callers never receive null.
     */
    public Vector getBestDigests(File file)
    {
        Vector bestEntries = (Vector) this.bestDigestsByFile.get(file);
        if (bestEntries != null) return bestEntries;
        return new Vector();
    }

    /**
     * Copies the target-file keys into a new vector, so later changes to the returned vector do
     * not alter the map.
     */
    public Vector getBestMatchFiles()
    {
        Vector bestMatchFiles = new Vector();
        for (Iterator iter = this.bestDigestsByFile.keyList().iterator(); iter.hasNext();)
        {
            bestMatchFiles.addElement((File) iter.next());
        }
        return bestMatchFiles;
    }

    /**
     * Deletes from disk every cached digest file whose result type is absent from
     * allowedDigestTypes, and returns only the files actually deleted. The caches keep those files
     * as keys.
     */
    public Vector removeOtherFormats(int[] allowedDigestTypes)
    {
        Vector removedFormats = new Vector();
        if (this.resultsByFile != null)
        {
            Vector allResults = this.resultsByFile.valueList();
            CheckResult result = null;
            int rType;
            File ver;
            Messages.log(Level.FINE, "cacheFileResults(): " + this.resultsByFile.size());
            for (Iterator iter = allResults.iterator(); iter.hasNext();)
            {
                result = (CheckResult) iter.next();
                ver = result.getFile();
                rType = result.getType();
                Messages.log(Level.FINE, "type=" + rType);
                if (!ArrayUtils.contains(Integer.valueOf(rType), allowedDigestTypes))
                {
                    try
                    {
                        // A false return or an exception from delete, for example a
                        // SecurityException, counts as a failure, which the verbose branch reports
                        // on the "err" stream.
                        if (ver.delete()) removedFormats.addElement(ver);
                    }
                    catch (Exception ex)
                    {
                    }
                    if (this.verbose && this.progressListener != null)
                    {
                        if (removedFormats.contains(ver))
                        {
                            final String textRmOtherSuccess = Messages.getMessage(DigestFileCache.class, "MSG_REMOVE_OTHER",
                                    new String[]
                                    { "(%file%)" }, new String[]
                                    { FileUtils.toDisplayPath(ver.getAbsolutePath()) });
                            this.progressListener.print(textRmOtherSuccess + ArrayUtils.NEWLINE, "out");
                        }
                        else
                        {
                            final String textRmOtherError = Messages.getMessage(DigestFileCache.class, "MSG_REMOVE_OTHER_ERROR",
                                    new String[]
                                    { "(%file%)" }, new String[]
                                    { FileUtils.toDisplayPath(ver.getAbsolutePath()) });
                            this.progressListener.print(textRmOtherError + ArrayUtils.NEWLINE, "err");
                        }
                    }
                }
            }
        }
        Messages.log(Level.FINE, "removeOtherFormats(): " + removedFormats.size());
        return removedFormats;
    }

    /**
     * Deletes each cached digest file none of whose entries points at an existing target file. A
     * digest file with no entries also counts as having zero live targets and is deleted.
     */
    public Vector removeArtifacts()
    {
        Vector removedArtifacts = new Vector();
        try
        {
            int liveDigests;
            Vector digests2;
            DigestEntry currentDE;
            for (Iterator iter = this.digestsByFile.keyList().iterator(); iter.hasNext();)
            {
                final File verFile = (File) iter.next();
                liveDigests = 0;
                digests2 = (Vector) this.digestsByFile.get(verFile);
                for (Iterator iter2 = digests2.iterator(); iter2.hasNext();)
                {
                    currentDE = (DigestEntry) iter2.next();
                    final File digestFile = currentDE.getFile();
                    if (digestFile != null && digestFile.exists()) liveDigests++;
                }
                if (liveDigests == 0)
                {
                    try
                    {
                        // Deletion failures are reported, not thrown. The outer catch stops the
                        // scan on any other exception and returns what was removed so far.
                        if (verFile.delete())
                        {
                            removedArtifacts.addElement(verFile);
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                    if (this.verbose && this.progressListener != null)
                    {
                        if (removedArtifacts.contains(verFile))
                        {
                            final String textRemoveArtifact = Messages.getMessage(DigestFileCache.class, "MSG_REMOVE_ARTIFACT",
                                    new String[]
                                    { "(%file%)" }, new String[]
                                    { FileUtils.toDisplayPath(verFile.getAbsolutePath()) });
                            this.progressListener.print(textRemoveArtifact + ArrayUtils.NEWLINE, "out");
                        }
                        else
                        {
                            final String textRemoveArtifactError = Messages.getMessage(DigestFileCache.class, "MSG_REMOVE_ARTIFACT_ERROR",
                                    new String[]
                                    { "(%file%)" }, new String[]
                                    { FileUtils.toDisplayPath(verFile.getAbsolutePath()) });
                            this.progressListener.print(textRemoveArtifactError + ArrayUtils.NEWLINE, "err");
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        Messages.log(Level.FINE, "removeArtifacts(): " + removedArtifacts.size());
        return removedArtifacts;
    }

    /**
     * Writes a debug dump to standard output: the parsed entries for each result type, then all
     * cached results, then the best-match map. Entries with no target File fall back to
     * getFileObject for display.
     */
    public void printReport()
    {
        StringBuilder sb = new StringBuilder(0);
        Vector digestFiles = getFilesOfType(1);
        sb.append("\nNumber of digest files (GNU single): " + digestFiles.size() + '\n');
        Vector digests = null;
        DigestEntry currentDE = null;
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            // getFilesOfType returns only keys of digestsByFile, so this lookup never yields null
            // here.
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(2);
        sb.append("\nNumber of digest files (GNU multiple): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(3);
        sb.append("\nNumber of digest files (BSD single): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(4);
        sb.append("\nNumber of digest files (BSD multiple): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(5);
        sb.append("\nNumber of signature files (PGP single): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(7);
        sb.append("\nNumber of digest files (XML single): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        digestFiles.removeAllElements();

        digestFiles = getFilesOfType(8);
        sb.append("\nNumber of digest files (XML multiple): " + digestFiles.size() + '\n');
        for (Iterator iter = digestFiles.iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.digestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }

        // Lists every cached result, which also covers result types that have no section above.
        sb.append("\nNumber of digest files (FileResult): " + this.resultsByFile.size() + '\n');
        for (Iterator iter = this.resultsByFile.keyList().iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            final CheckResult result = (CheckResult) this.resultsByFile.get(file);
            sb.append(file + "\n");
            sb.append("-----> " + result + '\n');
        }

        sb.append("\nNumber of digest files (best-matching): " + this.bestDigestsByFile.size() + '\n');
        for (Iterator iter = this.bestDigestsByFile.keyList().iterator(); iter.hasNext();)
        {
            final File file = (File) iter.next();
            digests = (Vector) this.bestDigestsByFile.get(file);
            sb.append(file + "\n");
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                currentDE = (DigestEntry) iter2.next();
                Object source = currentDE.getFile();
                if (source == null) source = currentDE.getFileObject();
                sb.append("-----> " + currentDE.getAlgorithm() + '(' + source + ")=" + currentDE.getHexDigest() + '\n');
            }
        }
        System.out.println(sb.toString());
    }

    /**
     * Returns the cached digest files whose result has the given type, in the key order of
     * digestsByFile. A type with no files gives an empty vector.
     */
    public Vector getFilesOfType(int fileType)
    {
        Vector localDigestFiles = new Vector();
        File verFile = null;
        CheckResult result;
        final Iterator iter = this.digestsByFile.keyList().iterator();
        while (iter.hasNext())
        {
            verFile = (File) iter.next();
            result = (CheckResult) this.resultsByFile.get(verFile);
            if (result != null && result.getType() == fileType)
            {
                localDigestFiles.addElement(verFile);
            }
        }
        return localDigestFiles;
    }

    /**
     * Returns every cached digest file, of any type, that has at least one entry whose target
     * equals ver. Each digest file appears once, even if it holds several entries for ver.
     */
    public Vector getSignatureFiles(File ver)
    {
        Vector signatureFiles = new Vector();
        for (Iterator iter = this.digestsByFile.keyList().iterator(); iter.hasNext();)
        {
            final File verFile = (File) iter.next();
            final Vector digests = (Vector) this.digestsByFile.get(verFile);
            for (Iterator iter2 = digests.iterator(); iter2.hasNext();)
            {
                DigestEntry currentDE = (DigestEntry) iter2.next();
                if (currentDE.getFile() != null && currentDE.getFile().equals(ver) && !signatureFiles.contains(verFile)) signatureFiles.addElement(verFile);
            }
        }
        return signatureFiles;
    }

    /**
     * Returns null for a file that was never cached, so callers must check for it.
     */
    public Vector getRawDigests(File file)
    {
        return (Vector) this.digestsByFile.get(file);
    }

    /**
     * Empties the target's chosen entries and drops the key, so the getters afterwards treat the
     * file as unmatched. An unknown file is left alone.
     */
    public void clearFileDigests(File fileToVerify)
    {
        Vector digests = (Vector) this.bestDigestsByFile.get(fileToVerify);
        if (digests != null)
        {
            digests.removeAllElements();
            this.bestDigestsByFile.remove(fileToVerify);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to a type variable is not checked at run time, so any Throwable passes through.
        // The RuntimeException return type lets callers write throw sneakyThrow(x) even though the
        // method never returns normally.
        throw (T) thrown;
    }
}
