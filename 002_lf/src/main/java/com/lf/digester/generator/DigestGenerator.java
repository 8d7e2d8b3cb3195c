/*
 * Calculates message digests and optional PGP signatures over local files and virtual-file-system
 * objects, then writes digest files and shows the results. createTask builds a generator, fills
 * its fields and wraps it in a ProgressMonitor; run then validates options, expands directory
 * targets, confirms size limits, gathers signing passphrases, streams each target through
 * processFile or processUrl, and hands the collected DigestEntry lists to the writer helpers.
 * State is shared through fields: the options read by loadOptions, one 4096-byte read buffer, and
 * counters that the processing and writer methods update and run turns into the final summary. In
 * refresh mode, existing digest files are scanned first, so targets whose digests are kept are
 * skipped and their old entries are merged with the new ones before writing. The key manager's
 * passphrase ring is swapped for the duration of run and put back at the end when one was present.
 */
package com.lf.digester.generator;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.app.AppWindow;
import com.lf.commons.io.TextUtils;
import com.lf.commons.crypto.CachedPassphraseRing;
import com.lf.commons.crypto.PassphraseRing;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.PgpSigner;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.options.FilesOptions;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.config.Options;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.Priorities;
import com.lf.commons.vfs.FileObjects;
import org.apache.commons.vfs2.FileSystemOptions;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.filelimits.FileLimitsPanel;
import com.lf.digester.verify.DigestFileCache;
import com.lf.digester.verify.DigestInfo;
import com.lf.digester.verify.DigestVerifier;
import com.lf.digester.verify.DigestWriter;
import com.lf.digester.verify.FileUtil;
import com.lf.digester.verify.DigestWriter2;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.check.CheckTaskListener;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.DigestTablesPanel;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;

// DigestGenerator calculates digests for files and URLs
// and writes digest files; it runs as a task thread
// (implements Runnable).
public class DigestGenerator implements Runnable {

  // Task dialog
  protected ProgressMonitor taskDialog = null;

  // Names of the files to process
  protected File[] targetFiles = null;

  // Task ID
  protected String taskId = null;

  // URLs to process
  protected FileObject[] targetUrls = null;

  // File options
  protected Options optionsStore = null;

  // File with Check options
  protected Options settings = null;

  // Digest file filters
  protected Vector digestFilters = null;

  // Task window
  protected TaskHost taskWindow = null;

  // Passphrase callback
  protected DialogHost passphraseProvider = null;

  // Alternate dialog host
  protected ReportHost fallbackProvider = null;

  // URL context
  protected FileSystemOptions urlContext = null;

  // Buffer
  protected byte[] buffer = new byte[4096];

  // Number of entries calculated
  protected int calculatedCount = 0;

  // Number of file results written
  protected int fileResultCount = 0;

  // Number of URL results written
  protected int urlResultCount = 0;

  // Total file length
  protected long totalFileLength = 0;

  // Total URL length
  protected long totalUrlLength = 0;

  // Bytes processed so far
  protected long bytesProcessed = 0;

  // Total intermediates created
  protected int intermediateCount = 0;

  // Intermediate linear selected bytes
  protected long linearBytes = 0;

  // Intermediate linear selected maximum
  protected int linearMax = 0;

  // Intermediate exponential starting value
  protected long expStarting = 0;

  // Intermediate exponential maximum value
  protected int expMax = 0;


  // Verbosity
  protected boolean verbose = false;

  // Abort task on errors
  protected boolean abortOnError = false;

  // Refresh mode
  protected boolean refresh = false;

  // Existing digests and start time
  protected Hashtable existingDigests = null;
  /**
   * createTask replaces this -1 default with the caller's value, which is passed together with
   * existingDigests to the URL verifier during a refresh scan.
   */
  protected long refreshStart = -1;

  // MD2
  protected boolean md2Enabled = false;

  // MD4
  protected boolean md4Enabled = false;

  // MD5
  protected boolean md5Enabled = false;

  // RIPEMD128
  protected boolean ripemd128Enabled = false;

  // RIPEMD160
  protected boolean ripemd160Enabled = false;

  // RIPEMD256
  protected boolean ripemd256Enabled = false;

  // RIPEMD320
  protected boolean ripemd320Enabled = false;

  // SHA1
  protected boolean sha1Enabled = false;

  // SHA224
  protected boolean sha224Enabled = false;

  // SHA256
  protected boolean sha256Enabled = false;

  // SHA384
  protected boolean sha384Enabled = false;

  // SHA512
  protected boolean sha512Enabled = false;

  // Tiger
  protected boolean tigerEnabled = false;

  // Whirlpool
  protected boolean whirlpoolEnabled = false;

  // MD2 extension
  protected String md2Extension = ".md2";

  // MD4 extension
  protected String md4Extension = ".md4";

  // MD5 extension
  protected String md5Extension = ".md5";

  // RIPEMD128 extension
  protected String ripemd128Extension = ".rip128";

  // RIPEMD160 extension
  protected String ripemd160Extension = "rip160";

  // RIPEMD256 extension
  protected String ripemd256Extension = "rip256";

  // RIPEMD320 extension
  protected String ripemd320Extension = "rip320";

  // SHA1 extension
  protected String sha1Extension = ".sha";

  // SHA224 extension
  protected String sha224Extension = ".sha224";

  // SHA256 extension
  protected String sha256Extension = ".sha256";

  // SHA384 extension
  protected String sha384Extension = ".sha384";

  // SHA512 extension
  protected String sha512Extension = ".sha512";

  // Tiger extension
  protected String tigerExtension = ".tiger";

  // Whirlpool extension
  protected String whirlpoolExtension = ".wpool";

  // Hex case
  protected String hexCase = "lower";


  // Write digest files
  protected boolean writeFiles = false;

  // GNU target
  protected boolean gnuTarget = false;

  // GNU subdirectory mode
  protected boolean gnuDir = false;

  // BSD target
  protected boolean bsdTarget = false;

  // BSD subdirectory mode
  protected boolean bsdDir = false;

  // PGP target
  protected boolean pgpTarget = false;

  // XML target
  protected boolean xmlTarget = false;

  // XML subdirectory mode
  protected boolean xmlDir = false;

  // Overwrite files
  protected boolean overwrite = false;

  // Timestamp
  protected boolean timestamp = false;

  // Results
  protected boolean results = false;


  // XML extension
  protected String xmlExtension = ".digest";

  // XML comment
  protected String xmlComment = "";

  // Summary title
  protected String summaryTitle = "summary";

  // Digest format
  protected String digestFormat = "hex";


  // Include pattern
  protected String includePattern = "";

  // Ignore pattern
  protected String ignorePattern = "";

  // Ignore digests
  protected boolean ignoreDigests = false;


  // Subdirectories
  protected boolean subdirs = false;

  // PGP ASCII
  protected boolean pgpAscii = false;

  // PGP Binary
  protected boolean pgpBinary = false;

  // Absolute path
  protected boolean absolutePath = false;

  // Include URL
  protected boolean includeUrl = false;

  // XML PGP signatures
  protected boolean xmlPgp = false;

  // XML PGP keyId
  protected boolean xmlPgpId = false;

  // XML PGP name
  protected boolean xmlPgpName = false;

  // XML PGP email
  protected boolean xmlPgpEmail = false;

  // XML PGP URL
  protected boolean xmlPgpUrl = false;


  // Intermediate linear
  protected boolean linearMode = false;

  // Intermediate exponential
  protected boolean exponentialMode = false;


  // Refresh - write files
  protected boolean refreshWriteFormats = false;

  // Refresh - all files
  protected boolean refreshAllFormats = false;

  // Refresh - remove all other digest files
  protected boolean refreshRemoveOther = false;

  // Refresh - remove all artifacts
  protected boolean refreshRemoveArtifacts = false;

  // Refresh - ignore missing digest artifacts
  protected boolean refreshIgnoreMissing = false;

  // Refresh - skip timestamp in GNU/BSD
  protected boolean skipTimestampGnuBsd = false;

  // Refresh - skip timestamp in PGP
  protected boolean skipTimestampPgp = false;

  // Refresh - skip timestamp in XML
  protected boolean skipTimestampXml = false;

  // Refresh - skip file size in XML entries
  protected boolean skipEntrySizeXml = false;

  // Refresh - skip timestamp in XML entries
  protected boolean skipEntryTimestampXml = false;


  // PGP version
  protected String pgpVersion = "";

  // PGP extension
  protected String pgpExtension = "";

  // URL prefix
  protected String urlPrefix = null;

  // Linear initial bytes
  protected String linearBytesText = "";

  // Linear maximum intermediates
  protected String linearMaxText = "";

  // Exponential initial bytes
  protected String expStartingText = "";

  // Exponential maximum intermediates
  protected String expMaxText = "";

  // Signing keys
  protected KeyPairInformation[] signingKeys = null;

  // Key labels
  protected Hashtable keyLabels = null;

  // PGP key manager
  protected PgpKeyRing cryptoManager = null;


  // Destructor
  @Override
  protected void finalize() throws Throwable {
    // Empties the options store, the digest suffix filters and the key-label table in place when
    // the generator is collected; the store and the label table are the objects handed to
    // createTask, so any other holder of them sees them emptied too.
    super.finalize();
    if (optionsStore != null)
      optionsStore.clear();
    if (digestFilters != null)
      digestFilters.removeAllElements();
    if (keyLabels != null)
      keyLabels.clear();
  }  // finalize()


  // Process targets
  public void run() {

    // Load options
    if (!loadOptions())
      return;

    // Configuration
    Vector algorithmNames = new Vector(0);
    // Kept index-aligned with algorithmNames: addAlgorithms adds to both in the same order and the
    // writers read suffixes.elementAt(i) for algorithmNames.elementAt(i), so the two must always
    // be filled and cleared together.
    Vector suffixes = new Vector(0);

    // Refresh check mode
    DigestFileCache checkFile = null;
    // Both refresh scanners stay null unless refresh and writeFiles are both set; the refresh
    // write branch further down dereferences them only under that same pair of conditions.
    DigestVerifier checkUrl = null;

    // Digest files and URLs removed during refresh; null means no removal was attempted, and the
    // summary only reports removals for a non-null list with at least one element.
    Vector cmpresultsFiles = null;
    Vector cmpresultsUrls = null;
    // The writers append every digest file they write here; a non-empty list is enough on its own
    // to let the results panel open.
    Vector writtenFiles = new Vector(0);
    Vector writtenUrls = new Vector(0);

    // Targets whose existing digests the refresh scan keeps; processFile and processUrl skip
    // anything listed here.
    Vector refreshedFiles = null;
    Vector refreshedUrls = null;

    // Get default settings
    DigesterSettings digesterSettings = Messages.getInstance().getSettings();

    // Keep PGP key ring
    PassphraseRing previousRing = (cryptoManager != null ? cryptoManager.getPassphraseRing() : null);
    // previousRing is the key manager's ring before this run and is reinstalled in the finally
    // block; providedRing collects the passphrases entered below and is installed on the key
    // manager only for this run.
    PassphraseRing providedRing = null;

    try {

      // Setup key ring
      Messages messages = Messages.getInstance();
      // The settings object is cast to AppWindow to reach its configuration; a ClassCastException
      // here lands in the catch below and ends the task as an unexpected error.
      String selectedId = FilesOptions.getActivePgpKey("OptionsFiles", ((AppWindow) messages.getSettings()).getConfiguration(), null);
      // Wraps the application's key ring for the selected key; each signing passphrase gathered
      // below is added to it.
      providedRing = new CachedPassphraseRing(messages.getKeyRing(), selectedId);

      // Vector of targets
      Vector fileTargets = new Vector(0);
      Vector urlTargets = new Vector(0);
      Vector entries = null;

      // Show status
      calculatedCount = 0;
      // The counters are fields because processFile, processUrl, updateIntermediates and the
      // writer helpers all add to them, so they are zeroed at the start of each run.
      fileResultCount = 0;
      urlResultCount = 0;
      intermediateCount = 0;

      // Linear and exponential intermediates
      linearBytes = -1;
      // -1 marks a value that is unset or failed to parse: processFile reads linearBytes == -1 as
      // no linear checkpoints and a maximum of -1 as no cap, and an expStarting of -1 gives a
      // first checkpoint offset of -2, which no byte offset ever reaches.
      linearMax = -1;
      expStarting = -1;
      expMax = -1;
      if (linearMode) {
        try {
          // Parse errors are swallowed and leave -1 in place, so an unreadable size turns linear
          // checkpoints off instead of failing the task.
          linearBytes = ArrayUtils.parseSize(linearBytesText);
        } catch (Exception e) {}
        try {
          // An unreadable maximum keeps -1, which lets checkpoints continue to the end of each
          // target.
          linearMax = Integer.parseInt(linearMaxText);
        } catch (Exception e) {}
      } else if (exponentialMode) {
        try {
          // Exponential settings are read only when linear mode is off, so linear wins if both
          // flags are set.
          expStarting = ArrayUtils.parseSize(expStartingText);
        } catch (Exception e) {}
        try {
          expMax = Integer.parseInt(expMaxText);
        } catch (Exception e) {}
      }

      // Scanning directories
      report(Messages.getMessage(getClass(), "SCANNING"));
      // An explicit file target is kept as is; a directory contributes its direct children, and
      // its subdirectories are descended into through FileUtil.collectFiles only when the subdirs
      // option is set. A target that is neither a file nor a directory, such as a missing path, is
      // dropped without a message.
      File tmp;
      File[] tmpFiles;
      for (int i = 0; i < targetFiles.length; i++) {
        tmp = targetFiles[i];
        if (tmp.isFile()) {
          fileTargets.addElement(tmp);
        } else if (tmp.isDirectory()) {
          tmpFiles = tmp.listFiles();
          for (int j = 0; j < tmpFiles.length; j++) {
            tmp = tmpFiles[j];
            if (tmp.isFile()) {
              fileTargets.addElement(tmp);
            } else if (tmp.isDirectory() && subdirs) {
              try {
                // Errors while collecting a subtree are ignored, so one unreadable directory does
                // not stop the scan.
                FileUtil.collectFiles(fileTargets, tmp, taskDialog);
              } catch (Exception e) {}
              // A cancel during a long recursive scan becomes an InterruptedException, which the
              // outer catch reports as a cancellation rather than as an error.
              if (taskDialog.isCancelled())
                throw new InterruptedException();
            }
          }
        }
      }

      // Remove directories
      File remove;
      // Removal while walking by index: after remove(i) the next element has shifted into slot i,
      // so i is decremented to examine it instead of skipping it.
      for (int i = 0; i < fileTargets.size(); i++) {
        remove = (File) fileTargets.elementAt(i);
        if (remove.isDirectory()) {
          fileTargets.remove(i);
          i--;
        } else {

          // Remove excluded files
          boolean match = true;
          // A blank include pattern keeps every file; otherwise only the file's name, not its
          // path, is tested.
          if (includePattern != null && includePattern.trim().length() >= 1) {
            try {
              // A name is kept only when the first regex match covers the whole name: with the
              // pattern .*\.txt, report.txt becomes empty and stays, while report.txt.bak leaves
              // .bak and is removed. A regex error keeps the file.
              match = remove.getName().replaceFirst(includePattern, "").length() == 0;
            } catch (Exception e) {}
          }
          if (!match) {
            fileTargets.remove(i);
            i--;
          }
        }
      }

      // Scanning URL directories
      for (int i = 0; i < targetUrls.length; i++) {
        // URL targets are expanded the same way as file targets, through the FileObjects helpers
        // and FileUtil.collectFileObjects.
        FileObject fileRoot = targetUrls[i];
        FileObject[] files;
        if (FileObjects.isFile(fileRoot, false)) {
          urlTargets.addElement(fileRoot);
        } else if (FileObjects.isFolder(fileRoot, false)) {
          files = null;
          try {
            // A folder whose children cannot be listed contributes nothing, and the scan moves on
            // to the next root.
            files = FileObjects.listChildren(fileRoot);
          } catch (Exception e) {}
          if (files != null) {
            for (int j = 0; j < files.length; j++) {
              fileRoot = files[j];
              if (FileObjects.isFile(fileRoot, false)) {
                urlTargets.addElement(fileRoot);
              } else if (FileObjects.isFolder(fileRoot, false) && subdirs) {
                try {
                  FileUtil.collectFileObjects(urlTargets, fileRoot, taskDialog);
                } catch (Exception e) {}
                if (taskDialog.isCancelled())
                  throw new InterruptedException();
              }
            }
          }
        }
      }

      // Remove directories
      for (int i = 0; i < urlTargets.size(); i++) {
        // Same index-adjusting removal as for files, with the include pattern matched against the
        // base name of the VFS object.
        FileObject remove2 = (FileObject) urlTargets.elementAt(i);
        if (FileObjects.isFolder(remove2, false)) {
          urlTargets.remove(i);
          i--;
        } else {

          // Remove excluded files
          boolean match = true;
          if (includePattern != null && includePattern.trim().length() >= 1) {
            try {
              match = remove2.getName().getBaseName().replaceFirst(includePattern, "").length() == 0;
            } catch (Exception e) {}
          }
          if (!match) {
            urlTargets.remove(i);
            i--;
          }
        }
      }

      // Setup limits
      totalFileLength = 0;
      totalUrlLength = 0;
      // bytesProcessed is the running byte count across targets; processFile and processUrl start
      // their progress from it and add each target's size when they finish.
      bytesProcessed = 0;
      java.io.File tmp3;
      for (int i = 0; i < fileTargets.size(); i++) {
        tmp3 = (java.io.File) fileTargets.elementAt(i);
        // These sums are the totals used for progress and the values that confirmLimits compares
        // against the stored limits.
        totalFileLength += tmp3.length();
      }
      FileObject tmp2;
      for (int i = 0; i < urlTargets.size(); i++) {
        tmp2 = (FileObject) urlTargets.elementAt(i);
        // 0L is passed as the fallback size for an object whose size cannot be read.
        totalUrlLength += FileObjects.getSize(tmp2, 0L);
      }

      // Enforcing limits
      if (verbose) {
        // In verbose mode the counts and byte totals are reported before any limit dialog appears.
        report(Messages.formatMessage(getClass(), "FILE_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(fileTargets.size())}));
        report(Messages.formatMessage(getClass(), "FILE_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(totalFileLength)}));
        report(Messages.formatMessage(getClass(), "URL_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(urlTargets.size())}));
        report(Messages.formatMessage(getClass(), "URL_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(totalUrlLength)}));
      }

      // Confirming too many files or too much data
      if (!GraphicsEnvironment.isHeadless() && (passphraseProvider != null || fallbackProvider != null)) {
        // Limits are confirmed only when a display exists and at least one dialog host is set;
        // headless runs skip the check. A declined dialog cancels the task.
        if (!confirmLimits(fileTargets, urlTargets))
          throw new InterruptedException();
      }

      // Get passwords (if applicable)
      String keyId;
      String keyPass = null;
      DialogHost userDialog = null;
      // loadOptions has already reduced signingKeys to keys with a private part and failed when no
      // key manager was set, so cryptoManager is non-null inside this branch.
      boolean signing = (signingKeys != null && signingKeys.length >= 1);
      if (signing) {
        for (int i = 0; i < signingKeys.length; i++) {
          // The formatted key id is the key under which the passphrase is requested and later
          // stored in providedRing.
          keyId = PgpSignatureReader.formatKeyId(signingKeys[i].getKeyID());
          keyPass = null;

          // Locate passwords
          userDialog = null;
          try {

            // Get passphrase through dialog
            if (!GraphicsEnvironment.isHeadless())
              userDialog = passphraseProvider;
            // A passphrase dialog host is passed only when a display exists; headless runs pass
            // null. Any exception is treated the same as a missing passphrase.
            keyPass = cryptoManager.getPassphrase(keyId, userDialog);
          } catch (Exception ex) {}
          // A missing passphrase for any one key cancels the whole task before any file is read.
          if (keyPass == null)
            throw new InterruptedException();

          // Signing password provided, add key to ring
          providedRing.addPassphrase(keyId, keyPass);
        }

      }  // if (signing)

      // Setup PGP key manager with new key ring
      if (cryptoManager != null)
        cryptoManager.setPassphraseRing(providedRing);

      // Get algorithms
      addAlgorithms(algorithmNames, suffixes);
      // The task needs at least one digest or one signature; this IllegalArgumentException ends up
      // as an unexpected-error status.
      if ((!signing) && algorithmNames.isEmpty())
        throw new IllegalArgumentException("No algorithms and no signatures specified");

      // Reset digest writers
      if (writeFiles && !gnuTarget && !gnuDir && !bsdTarget && !bsdDir && !xmlTarget && !xmlDir) {
        // When files are written but none of the GNU, BSD or XML formats is chosen, PGP is the
        // only one left because loadOptions requires at least one format, so digests are dropped
        // and only signatures are calculated and written.
        algorithmNames.removeAllElements();
        suffixes.removeAllElements();
      }

      // Scan for refresh
      if (refresh && writeFiles) {
        // Refresh runs only when files are written; it reads existing digest files so that targets
        // with matching digests can be skipped.
        report(Messages.getMessage(getClass(), "SCANNING_REFRESH"));

        // Selected formats
        int[] formats = selectedFormats(refreshWriteFormats);

        // Read digest file filters
        Vector filters2 = CheckPanel.getSuffixesFromSettings(settings, false);

        // XML formats with intermediates
        boolean removePartial = ((xmlTarget || xmlDir) && (linearMode || exponentialMode));

        // Formats with PGP signatures
        boolean signatureFormats = (pgpTarget || ((xmlTarget || xmlDir) && xmlPgp));

        // Files
        Vector files = StringUtils.toVector(targetFiles);
        // The cache is built from the original target list, not the expanded one, and scans the
        // formats returned by selectedFormats(refreshWriteFormats).
        checkFile = new DigestFileCache(files, subdirs, formats, verbose, settings, filters2, taskDialog, "");
        // Returns the files whose existing digests are kept; processFile later skips each of them
        // with a REFRESH_EXISTS note. The skip flags and the removePartial and signatureFormats
        // values computed just above control how existing digests are compared.
        refreshedFiles = checkFile.selectBestMatches(fileTargets, algorithmNames, skipTimestampGnuBsd, skipTimestampPgp, skipTimestampXml, skipEntrySizeXml, skipEntryTimestampXml, removePartial, refreshIgnoreMissing, signatureFormats);
        report(Messages.formatMessage(getClass(), "REFRESH_FILE_RESULTS", new String[]{"(%digests%)", "(%files%)"}, new String[]{String.valueOf(checkFile.countAllDigests()), String.valueOf(refreshedFiles.size())}));
        files.removeAllElements();

        // URLs
        Vector urls = StringUtils.toVector(targetUrls);
        // The URL verifier also receives the existingDigests table and refreshStart handed in
        // through createTask.
        checkUrl = new DigestVerifier(urls, subdirs, formats, verbose, settings, filters2, taskDialog, existingDigests, refreshStart, "");
        refreshedUrls = checkUrl.collectMatches(urlTargets, algorithmNames, skipTimestampGnuBsd, skipTimestampPgp, skipTimestampXml, skipEntrySizeXml, skipEntryTimestampXml, removePartial, refreshIgnoreMissing, signatureFormats);
        report(Messages.formatMessage(getClass(), "REFRESH_URL_RESULTS", new String[]{"(%digests%)", "(%urls%)"}, new String[]{String.valueOf(checkUrl.countDigests()), String.valueOf(refreshedUrls.size())}));
        urls.removeAllElements();
      }

      // Skip above steps in GUI refresh mode
      if (refreshedFiles == null)
        refreshedFiles = new Vector(0);
      // Outside refresh, or when no files are written, both lists are empty, so the contains
      // checks in processFile and processUrl exclude nothing on that basis.
      if (refreshedUrls == null)
        refreshedUrls = new Vector(0);

      // Process fileTargets
      DigestEntry entry;
      java.io.File now;
      // Each file adds one DigestEntry per algorithm and per signing key here, including files
      // that were skipped or failed.
      entries = new Vector(0);
      // processFile and processUrl return true only for a user cancel or for an error while
      // abortOnError is set; both end the task through InterruptedException with the cancelled
      // status.
      boolean userCancel = false;
      for (int i = 0; i < fileTargets.size(); i++) {

        // Update dialog
        now = (java.io.File) fileTargets.elementAt(i);

        // Process file
        userCancel = processFile(now, entries, algorithmNames, refreshedFiles, signingKeys);

        // Exit on user cancel
        if (userCancel)
          throw new InterruptedException();
      }

      // Process urlTargets
      FileObject now2;
      // URL entries are kept apart from file entries because the writers and the results panel
      // take them as separate lists.
      Vector urlEntries = new Vector(0);
      for (int i = 0; i < urlTargets.size(); i++) {

        // Next URL
        now2 = (FileObject) urlTargets.elementAt(i);

        // Process URL
        userCancel = processUrl(now2, urlEntries, algorithmNames, refreshedUrls, signingKeys);
        if (userCancel)
          throw new InterruptedException();
      }

      // Set progress to 100% when complete
      taskDialog.setProgress(100.0f);

      // Generate digest files as needed
      if (writeFiles) {

        // Refresh processing
        if (refresh) {

          // Remove artifacts
          if (refreshRemoveArtifacts) {

            // Removed files
            Vector removeFiles = checkFile.removeArtifacts();
            // The artifact list is created on first use and duplicates are skipped with contains,
            // which for File compares paths.
            if (cmpresultsFiles == null)
              cmpresultsFiles = new Vector(0);
            for (int i = 0; i < removeFiles.size(); i++) {
              tmp = (File) removeFiles.elementAt(i);
              if (!cmpresultsFiles.contains(tmp))
                cmpresultsFiles.addElement(tmp);
            }
            removeFiles.removeAllElements();

            // Removed URLs
            Vector removeUrls = checkUrl.removeArtifacts();
            if (cmpresultsUrls == null)
              cmpresultsUrls = new Vector(0);
            for (int i = 0; i < removeUrls.size(); i++) {
              tmp2 = (FileObject) removeUrls.elementAt(i);
              // Removed URLs are checked through FileObjects.contains before being added, so each
              // is listed once.
              if (!FileObjects.contains(cmpresultsUrls, tmp2))
                cmpresultsUrls.addElement(tmp2);
            }
            removeUrls.removeAllElements();
          }

          // Combine existing digests with new
          Vector refreshedEntries = checkFile.getAllDigests();
          // Existing digests kept by the refresh scan and the newly calculated entries are
          // combined into one list, so each rewritten digest file holds both old and new results.
          for (int i = 0; i < entries.size(); i++) {
            entry = (DigestEntry) entries.elementAt(i);
            refreshedEntries.addElement(entry);
          }

          // Add targets
          Vector refreshedTargets = checkFile.getBestMatchFiles();
          // The targets to write for are the best-match files from the scan plus every new target
          // not already among them, so no file is written for twice.
          for (int i = 0; i < fileTargets.size(); i++) {
            tmp = (File) fileTargets.elementAt(i);
            if (!refreshedTargets.contains(tmp))
              refreshedTargets.addElement(tmp);
          }

          // Single digest file mode
          if (gnuTarget || bsdTarget || pgpTarget || xmlTarget) {
            // Single-file formats are written once per target, each time with the whole combined
            // entry list.
            for (int i = 0; i < refreshedTargets.size(); i++) {
              tmp = (File) refreshedTargets.elementAt(i);
              addFileComments(tmp, refreshedEntries, writtenFiles, algorithmNames, suffixes);
            }
          }

          // Digest file per directory mode
          if (gnuDir || bsdDir || xmlDir)
            addFileGroups(refreshedTargets, refreshedEntries, writtenFiles, algorithmNames, suffixes);
          // The combined lists are emptied once both writing passes are done.
          refreshedEntries.removeAllElements();
          refreshedEntries = null;
          refreshedTargets.removeAllElements();
          refreshedTargets = null;

          // Start URL processing
          Vector refreshedUrlEntries = checkUrl.getAllDigests();
          for (int i = 0; i < urlEntries.size(); i++) {
            entry = (DigestEntry) urlEntries.elementAt(i);
            refreshedUrlEntries.addElement(entry);
          }

          // Add URL targets
          Vector refreshedUrlTargets = checkUrl.getFiles();
          // URL targets are merged the same way, using FileObjects.contains for the duplicate
          // test.
          for (int i = 0; i < urlTargets.size(); i++) {
            tmp2 = (FileObject) urlTargets.elementAt(i);
            if (!FileObjects.contains(refreshedUrlTargets, tmp2))
              refreshedUrlTargets.addElement(tmp2);
          }

          // Single digest file mode
          if (gnuTarget || bsdTarget || pgpTarget || xmlTarget) {
            for (int i = 0; i < refreshedUrlTargets.size(); i++) {
              tmp2 = (FileObject) refreshedUrlTargets.elementAt(i);
              addUrlComments(tmp2, refreshedUrlEntries, writtenUrls, algorithmNames, suffixes);
            }
          }

          // Digest file per directory mode
          if (gnuDir || bsdDir || xmlDir)
            addUrlGroups(refreshedUrlTargets, refreshedUrlEntries, writtenUrls, algorithmNames, suffixes);
          refreshedUrlEntries.removeAllElements();
          refreshedUrlEntries = null;
          refreshedUrlTargets.removeAllElements();
          refreshedUrlTargets = null;

          // Get removed digest files
          if (refreshRemoveOther) {
            // Digest files in formats not currently selected are removed; the returned lists
            // replace, rather than add to, any artifact lists built above, so the summary reports
            // these removals.
            cmpresultsFiles = checkFile.removeOtherFormats(selectedFormats(true));
            cmpresultsUrls = checkUrl.removeOtherFormats(selectedFormats(true));
          }

        } else {

          // Single digest file mode
          if (!entries.isEmpty()) {
            // Outside refresh, file writing is skipped only when no file entry exists at all;
            // entries includes skipped files, so one skipped file is enough to reach the writers.
            if (gnuTarget || bsdTarget || pgpTarget || xmlTarget) {
              for (int i = 0; i < fileTargets.size(); i++) {
                tmp = (File) fileTargets.elementAt(i);
                addFileComments(tmp, entries, writtenFiles, algorithmNames, suffixes);
              }
            }

            // Digest file per directory mode
            if (gnuDir || bsdDir || xmlDir)
              addFileGroups(fileTargets, entries, writtenFiles, algorithmNames, suffixes);
          }

          // Single digest file mode (for URLs)
          if (!urlEntries.isEmpty()) {
            // The same rule applies to URL entries, independently of the file entries.
            if (gnuTarget || bsdTarget || pgpTarget || xmlTarget) {
              for (int i = 0; i < urlTargets.size(); i++) {
                tmp2 = (FileObject) urlTargets.elementAt(i);
                addUrlComments(tmp2, urlEntries, writtenUrls, algorithmNames, suffixes);
              }
            }

            // Digest file per directory mode
            if (gnuDir || bsdDir || xmlDir)
              addUrlGroups(urlTargets, urlEntries, writtenUrls, algorithmNames, suffixes);
          }
        }

      }  // if (writeFiles)

      // Query the dialog hosts when results were written or removed
      if (!writtenFiles.isEmpty() || (cmpresultsFiles != null && !cmpresultsFiles.isEmpty())) {
        if (passphraseProvider != null)
          passphraseProvider.getParentWindow();
      }
      if (!writtenUrls.isEmpty() || (cmpresultsUrls != null && !cmpresultsUrls.isEmpty())) {
        if (fallbackProvider != null)
          fallbackProvider.getParentWindow();
      }

      // Report result
      String message;
      // The summary is assembled piece by piece: the calculated count always appears in singular
      // or plural form, intermediates only when at least one was recorded, and file and URL result
      // counts always. For example 3 digests, no intermediates, 1 file and no URLs give
      // CALCULATED_MULTI, then FILES_SINGLE, then URLS_MULTI with 0.
      if (calculatedCount == 1)
        message = Messages.formatMessage(getClass(), "CALCULATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(calculatedCount)});
      else
        message = Messages.formatMessage(getClass(), "CALCULATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(calculatedCount)});
      // This is the field, which counts one per algorithm per checkpoint: two algorithms with
      // three checkpoints each give 6.
      if (intermediateCount == 1)
        message = message + Messages.formatMessage(getClass(), "INTERMEDIATES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(intermediateCount)});
      else if (intermediateCount >= 2)
        message = message + Messages.formatMessage(getClass(), "INTERMEDIATES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(intermediateCount)});
      if (fileResultCount == 1)
        message = message + Messages.formatMessage(getClass(), "FILES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(fileResultCount)});
      else
        message = message + Messages.formatMessage(getClass(), "FILES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(fileResultCount)});
      if (urlResultCount == 1)
        message = message + Messages.formatMessage(getClass(), "URLS_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(urlResultCount)});
      else
        message = message + Messages.formatMessage(getClass(), "URLS_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(urlResultCount)});

      // Write target list
      int count;
      // Removal counts are added only after a refresh that wrote files and built a removal list,
      // and only when a count is at least one.
      if (refresh && writeFiles && (cmpresultsFiles != null || cmpresultsUrls != null)) {

        // Show removed files
        if (cmpresultsFiles != null) {
          count = cmpresultsFiles.size();
          if (count == 1)
            message = message + Messages.formatMessage(getClass(), "REMOVED_FILES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(count)});
          else if (count >= 2)
            message = message + Messages.formatMessage(getClass(), "REMOVED_FILES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(count)});
        }

        // Show removed urls
        if (cmpresultsUrls != null) {
          count = cmpresultsUrls.size();
          if (count == 1)
            message = message + Messages.formatMessage(getClass(), "REMOVED_URLS_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(count)});
          else if (count >= 2)
            message = message + Messages.formatMessage(getClass(), "REMOVED_URLS_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(count)});
        }
      }

      // Display results
      if ((!entries.isEmpty() || !urlEntries.isEmpty() || !writtenFiles.isEmpty() || !writtenUrls.isEmpty()) && taskWindow != null) {

        // Inactive files and URLs
        if (!writeFiles || results) {

          // Task window
          DigestTablesPanel displayPanel = null;
          // The panel's status line carries the same summary text that is later set as the task
          // dialog's status.
          DisplayMessage statusMessage = DisplayMessage.create(message, 10000);
          String title = Messages.getMessage(getClass(), "GENERATE_TITLE");
          // The title depends on the mode and has (%id%) replaced by the task id, or by an empty
          // string when no id was given; a failed replacement keeps the raw title.
          if (refresh)
            title = Messages.getMessage(getClass(), "REFRESH_TITLE");
          try {
            title = StringUtils.replace(title, "(%id%)", (taskId != null ? taskId : ""));
          } catch (Exception ex) {}
          // The results panel is built only when a task window exists and either no files were
          // written or the results option is set; written files and URLs are listed next to the
          // calculated entries.
          displayPanel = new DigestTablesPanel(entries, writtenFiles, urlEntries, writtenUrls, title, taskDialog.getIcon(), statusMessage, false, null);
          // A help id is attached only when one is configured.
          String checkId = Messages.getHelpId("DIGESTER_HELP_ID_RESULTS_WINDOW_GENERATE_TAB");
          if (checkId != null)
            displayPanel.setHelpId(checkId);

          // Apply stored settings to the results panel
          digesterSettings.getSetting("GenerateResults", displayPanel);

          // Attach task listener
          CheckTaskListener listener = new CheckTaskListener(this, digesterSettings, displayPanel);
          // The listener gets this generator, the settings and the panel, and is attached before
          // the panel is added to the task window.
          displayPanel.addListener(listener);

          // Add task component to host
          taskWindow.addComponent((TaskComponent) displayPanel);

          // Make it visible
          if (CaptureSource.isShowing(taskWindow)) {
            // The task window is brought forward only if it is already showing; activation errors
            // are ignored so they cannot turn a finished run into an error.
            try {
              taskWindow.getWindow().activate(taskWindow, true);
            } catch (Exception ex) {}
          }
        }
      }

      // Show status
      reportStatus(2, message);

      // No targets alert
      if (fileTargets.isEmpty() && urlTargets.isEmpty()) {
        // Reported after the summary when scanning and filtering left nothing to process; in a
        // refresh that writes files an up-to-date note is appended.
        message = Messages.getMessage(getClass(), "NO_TARGETS");
        if (refresh && writeFiles)
          message = message + Messages.getMessage(getClass(), "REFRESH_UPTODATE");
        report(message);
      }

    } catch (Exception ex) {
      // Every exception ends the run here. InterruptedException, thrown on cancel, declined
      // limits, a missing passphrase or an abort on error, gets status 6 and the cancelled
      // message; everything else gets status 5.
      ex.printStackTrace();
      String exceptionClass = ex.getClass().getName();
      // The test is on the exact class name, so a subclass of InterruptedException is reported as
      // an unexpected error.
      if (exceptionClass.equals("java.lang.InterruptedException")) {
        reportStatus(6, Messages.getMessage(getClass(), "CANCELLED"));
      } else {
        reportStatus(5, Messages.getMessage(getClass(), "UNEXPECTED_ERROR"));
        ex.printStackTrace();
      }

    } finally {

      // Restore PGP key ring
      if (previousRing != null)
        cryptoManager.setPassphraseRing(previousRing);

      // Clean up
      algorithmNames.removeAllElements();
      // These local lists and the refresh and removal lists are emptied whether the run succeeded,
      // was cancelled or failed, after the key manager's ring has been restored.
      suffixes.removeAllElements();

      // Remove cross-reference
      if (cmpresultsFiles != null)
        cmpresultsFiles.removeAllElements();
      if (cmpresultsUrls != null)
        cmpresultsUrls.removeAllElements();

      // Remove Vectors (refresh mode)
      if (refreshedFiles != null)
        refreshedFiles.removeAllElements();
      if (refreshedUrls != null)
        refreshedUrls.removeAllElements();
    }

  }  // run


  // Generate digest for File
  private boolean processFile(File now, Vector entries, Vector algorithmNames, Vector refreshedFiles, KeyPairInformation[] signingKeys) {

    // Digest start time
    Date digestStart = new Date();

    // File I/O
    int read = 0;
    FileInputStream stream = null;
    boolean failed = false;
    // Starts as the IGNORED text used for skipped files and is blanked once digesting succeeds.
    String ignoreMessage = Messages.getMessage(getClass(), "IGNORED");

    // Ignore pattern
    boolean match = false;
    try {
      // match is true when the first ignore-pattern match covers the whole file name, the same
      // rule as the include pattern; a regex error leaves it false, so the file is not ignored by
      // pattern.
      match = now.getName().replaceFirst(ignorePattern, "").length() == 0;
    } catch (Exception e) {}

    // Skip digest files
    boolean isDigest = CheckPanel.endsWithAnySuffix(now.getName(), digestFilters);

    // Exclude files
    if ((!isTargetFile(now) && match) || (ignoreDigests && isDigest) || (refreshedFiles.contains(now))) {
      // A file is skipped when it matched the ignore pattern and came from directory scanning
      // rather than being named directly, when it is a digest file and ignoreDigests is set, or
      // when refresh kept its existing digests. The reason is chosen with the digest-file test
      // first, so a digest file skipped by pattern is still labelled as a digest file.
      String message = ignoreMessage + ' ';
      message = message + (isDigest ? Messages.getMessage(getClass(), "DIGEST_FILE") : (refreshedFiles.contains(now) ? Messages.getMessage(getClass(), "REFRESH_EXISTS") : Messages.getMessage(getClass(), "FILTER")));
      DigestEntry entry;
      for (int i = 0; i < algorithmNames.size(); i++) {
        // A skipped file still gets one entry per algorithm with status 3, no digest and zero
        // duration, so it shows in the results; no signature entries are made for it.
        entry = new DigestEntry(now, null, (String) algorithmNames.elementAt(i), null, null, 0L, 3, message, null, -1L, -1L);
        entries.addElement(entry);
      }
      if (verbose) {
        message = ignoreMessage + ' ' + now.getAbsolutePath() + ' ';
        message = message + (isDigest ? Messages.getMessage(getClass(), "DIGEST_FILE") : (refreshedFiles.contains(now) ? Messages.getMessage(getClass(), "REFRESH_EXISTS") : Messages.getMessage(getClass(), "FILTER")));
        report(message);
      }
      // Skipped files add nothing to the counters or to bytesProcessed, and run continues with the
      // next target.
      return false;
    }

    // Digest algorithms
    DigestEngine emitter;
    // A new engine is created and reset for every algorithm and every file, so no digest state
    // carries over between targets.
    DigestEngine[] digests = new DigestEngine[algorithmNames.size()];
    for (int i = 0; i < digests.length; i++) {
      // The names come from addAlgorithms, for example SHA-256.
      emitter = DigestAlgorithms.create((String) algorithmNames.elementAt(i));
      emitter.reset();
      digests[i] = emitter;
    }

    // Result storage
    byte[] digestData;
    String digestText;
    // Finished digests go into these two lists in algorithm order, raw bytes and hex text at the
    // same index.
    Vector digestValues = new Vector(digests.length);
    Vector digestStrings = new Vector(digests.length);

    // Intermediates
    Vector digestIntermediates = new Vector(digests.length);
    // new Vector(n) reports capacity n before anything is added, so this loop adds exactly one
    // empty checkpoint list per algorithm, with index i holding the checkpoints of algorithm i.
    for (int i = 0; i < digestIntermediates.capacity(); i++)
      digestIntermediates.addElement(new Vector(0));

    // PGP signatories
    int signatures = (signingKeys != null ? signingKeys.length : 0);

    // PGP result storage
    byte[] pgpData;
    String pgpText;
    // Signature results are stored in signing-key order: the sign(false) output in pgpValues and
    // the sign(true) output as text in pgpStrings.
    Vector pgpValues = new Vector(signatures);
    Vector pgpStrings = new Vector(signatures);

    // Signature text encoding
    String b64Charset = "UTF-8";

    // PGP signatures
    PgpSigner[] signatureEngines = new PgpSigner[signatures];
    for (int i = 0; i < signatureEngines.length; i++) {
      signatureEngines[i] = new PgpSigner();
      // Each signer is initialised with the key manager and the first user ID of its key, and is
      // fed every buffer independently of the digests.
      signatureEngines[i].init(cryptoManager, signingKeys[i].getUserIDs()[0]);
    }

    // Integration progress limits
    long processed = bytesProcessed;
    // size is measured before reading and added to bytesProcessed after the file, even when
    // reading failed part way.
    long size = now.length();

    // Intermediate processing
    long bytes = 0;
    // This local shadows the field: it holds the number of checkpoints recorded for this file,
    // read from the first algorithm's list, while the field counts across all algorithms and
    // targets.
    int intermediateCount = 0;
    // next is the zero-based offset of the byte after which the next checkpoint is taken; with
    // intermediateMode false no checkpoint is taken.
    long next = -1;
    int max = -1;
    boolean intermediateMode = false;
    // Checkpoints are set up only when no files are written or an XML format is chosen, and only
    // if there is at least one algorithm, which also makes the elementAt(0) calls below safe.
    if (!writeFiles || xmlTarget || xmlDir) {
      if (algorithmNames.size() != 0) {
        if (linearMode && linearBytes != -1) {

          // Initial selected bytes
          next = linearBytes - 1;
          // A linear start of 1024 bytes gives next = 1023, so the first checkpoint covers bytes 0
          // to 1023, the first 1024 bytes.
          intermediateMode = true;

          // Maximum selected bytes
          max = linearMax;
        } else if (exponentialMode) {

          // Initial selected bytes
          next = expStarting - 1;
          // An expStarting left at -1 yields next = -2, which the in-buffer test below never
          // matches, so no checkpoints are taken.
          intermediateMode = true;

          // Maximum selected bytes
          max = expMax;
        }
      }
    }

    try {

      // Start reading
      String processingFile = Messages.getMessage(getClass(), "PROCESSING_FILE");
      // The file's path is reported before it is opened, so an open failure is logged after its
      // name.
      report(processingFile + ' ' + now.getAbsolutePath());
      stream = new FileInputStream(now);
      // Cancellation is polled once per buffer; the loop otherwise ends when read returns -1 at
      // end of stream, or 0.
      while (!taskDialog.isCancelled()) {
        read = stream.read(buffer, 0, buffer.length);
        if (read <= 0)
          break;

        //Process enveloped PGP
        for (int i = 0; i < signatureEngines.length; i++)
          signatureEngines[i].update(buffer, 0, read);

        // Merge data
        if (intermediateMode && (max == -1 || intermediateCount < max) && next >= bytes && next < bytes + read) {
          // The byte-by-byte path runs only for a buffer that contains the next checkpoint offset
          // while the cap allows; every other buffer goes to the digests in one call. With
          // 4096-byte reads and next = 1023, the first buffer, bytes 0 to 4095, takes this path.
          next = updateIntermediates(bytes, read, next, digests, digestIntermediates, max);
          // Re-reads the checkpoint count so the cap test in the condition above sees checkpoints
          // added inside updateIntermediates.
          intermediateCount = ((Vector) digestIntermediates.elementAt(0)).size();
        } else {
          for (int i = 0; i < digests.length; i++)
            digests[i].update(buffer, 0, read);
        }

        // Update size display
        bytes += read;
        // bytes is this file's offset for checkpoint tests; processed also includes earlier
        // targets, so progress spans the whole run instead of restarting at each file.
        processed += read;

        // Calculate progress (0-100)
        float progress = ProgressMonitor.computeProgress(0, totalFileLength, processed);

        // Update dialog
        taskDialog.setProgress(progress);
      }
      stream.close();
      stream = null;

      // User cancel test
      if (taskDialog.isCancelled())
        return true;

      // Finish digest calculations
      for (int i = 0; i < digests.length; i++) {

        // Finish processing digest
        if (read > 0)
          digests[i].update(buffer, 0, read);

        // Retrieve results
        byte[] array = new byte[digests[i].getDigestSize()];
        // doFinal writes into an array sized by getDigestSize, for example 32 bytes for SHA-256,
        // which becomes 64 hex characters.
        digests[i].doFinal(array, 0);

        // Convert to hexadecimal
        String hex = ArrayUtils.toHex(array, hexCase.equals("upper"));
        // loadOptions restricts hexCase to lower or upper; only upper produces uppercase hex.
        digestData = array;
        digestText = hex;
        digestValues.addElement(digestData);
        digestStrings.addElement(digestText);

        // Show verbose information
        if (writeFiles) {
          // When files are written each digest line is reported only in verbose mode; when none
          // are written it is always reported.
          if (verbose) {
            String algorithm = digests[i].getAlgorithmName();
            report(algorithm + " (" + now.getAbsolutePath() + ")" + " = " + hex);
          }
        } else {
          String algorithm = digests[i].getAlgorithmName();
          report(algorithm + " (" + now.getAbsolutePath() + ")" + " = " + hex);
        }
      }

      // Finish PGP signatures
      for (int i = 0; i < signatureEngines.length; i++) {

        // Finish signature
        if (read > 0)
          signatureEngines[i].update(buffer, 0, read);

        // Set PGP version
        signatureEngines[i].setVersion(pgpVersion);

        // Signature
        pgpData = signatureEngines[i].sign(false);

        // Signature as text
        pgpText = new String(signatureEngines[i].sign(true), b64Charset);

        // Save in vectors
        pgpValues.addElement(pgpData);
        // Both signature forms are stored at the index of their signing key, which the entry loop
        // below relies on.
        pgpStrings.addElement(pgpText);
      }

      // Success
      failed = false;
      ignoreMessage = "";

    } catch (Exception ex) {
      ex.printStackTrace();
      // On any failure all partial results, checkpoints included, are discarded and an error line
      // naming the file is logged; the file still gets failed entries below.
      failed = true;
      String message = Messages.formatMessage(getClass(), "UNEXPECTED_ERROR_CLASS", new String[]{"(%class%)"}, new String[]{ex.getClass().getSimpleName()});
      digestValues.removeAllElements();
      digestStrings.removeAllElements();
      digestIntermediates.removeAllElements();
      pgpValues.removeAllElements();
      pgpStrings.removeAllElements();
      message = Messages.formatMessage(getClass(), "UNEXPECTED_ERROR_FILE", new String[]{"(%file%)"}, new String[]{now.getAbsolutePath()});
      reportEntry(message, "err");
      // With abortOnError the method returns true, which run treats like a cancel; nothing for
      // this file is added to entries or counters.
      if (abortOnError)
        return true;
    }

    // Update digest entries
    calculatedCount += digestValues.size();
    // Counts both digests and signatures; after a failure the lists were emptied, so a failed file
    // adds zero.
    calculatedCount += pgpValues.size();
    // Advancing by the pre-read size keeps the next file's progress starting point consistent even
    // after a failure.
    bytesProcessed += size;

    // Line spacing
    report("");

    // Add result to entries Vector
    int status;
    long duration;
    String message;
    DigestEntry entry;
    for (int i = 0; i < digests.length; i++) {
      // failed guards every elementAt here because the result lists were emptied in the catch; a
      // failed file gets status 2 and null data, a successful one status 1 with its checkpoint
      // list.
      Vector merge = (failed ? null : (Vector) digestIntermediates.elementAt(i));

      // Create entry for algorithm
      duration = new Date().getTime() - digestStart.getTime();
      status = (failed ? 2 : 1);
      digestData = (failed ? null : (byte[]) digestValues.elementAt(i));
      digestText = (failed ? null : (String) digestStrings.elementAt(i));
      message = Messages.getMessage(getClass(), "COMMENT_DIGEST_RESULT");
      // Duration runs from digestStart to the creation of each entry, so later entries of the same
      // file show slightly larger values.
      entry = new DigestEntry(now, null, (String) algorithmNames.elementAt(i), digestData, digestText, duration, status, message, merge, -1L, -1L);
      entries.addElement(entry);
    }
    // Clearing the outer checkpoint list leaves the inner vectors, already handed to the entries,
    // untouched.
    digestValues.removeAllElements();
    digestStrings.removeAllElements();
    digestIntermediates.removeAllElements();
    // One PGPSIG entry per signing key, in signingKeys order, with the same success or failure
    // status as the digests.
    for (int i = 0; i < signatures; i++) {

      // Create entry for signature
      duration = new Date().getTime() - digestStart.getTime();
      status = (failed ? 2 : 1);
      pgpData = (failed ? null : (byte[]) pgpValues.elementAt(i));
      pgpText = (failed ? null : (String) pgpStrings.elementAt(i));
      message = Messages.getMessage(getClass(), "COMMENT_DIGEST_RESULT");
      entry = new DigestEntry(now, null, "PGPSIG", pgpData, pgpText, duration, status, message, null, -1L, -1L);

      // Add signature details
      entry.setUserId(signingKeys[i].getUserIDs()[0]);
      // The label is looked up in keyLabels by the formatted key id; a key without a label gets
      // none.
      String keyId = PgpSignatureReader.formatKeyId(signingKeys[i].getKeyID());
      String keyLabel = (keyLabels != null ? (String) keyLabels.get(keyId) : null);
      if (keyLabel != null)
        entry.setKeyLabel(keyLabel);
      entries.addElement(entry);
    }
    pgpValues.removeAllElements();
    pgpStrings.removeAllElements();

    // Digests calculated
    return false;
  }  // processFile()


  // Generate digest for URL
  private boolean processUrl(FileObject now, Vector entries, Vector algorithmNames, Vector refreshedUrls, KeyPairInformation[] signingKeys) {

    // Digest start time
    Date digestStart = new Date();

    // File I/O
    int read = 0;
    // Works like processFile, but reads the VFS object's content stream and uses totalUrlLength
    // for progress.
    InputStream stream = null;
    boolean failed = false;
    String ignoreMessage = Messages.getMessage(getClass(), "IGNORED");

    // Ignore pattern
    boolean match = false;
    try {
      // Both patterns and the digest-suffix test use the base name, the last segment of the VFS
      // name.
      match = now.getName().getBaseName().replaceFirst(ignorePattern, "").length() == 0;
    } catch (Exception e) {}

    // Skip digest files
    boolean isDigest = CheckPanel.endsWithAnySuffix(now.getName().getBaseName(), digestFilters);

    // Exclude files
    if ((!isTargetUrl(now) && match) || (ignoreDigests && isDigest) || (FileObjects.contains(refreshedUrls, now))) {
      // Skipped URLs get status 3 entries per algorithm with the VFS object in the second slot and
      // a null file; the reason prefers the digest-URL label.
      String message = ignoreMessage + ' ';
      message = message + (isDigest ? Messages.getMessage(getClass(), "DIGEST_URL") : (FileObjects.contains(refreshedUrls, now) ? Messages.getMessage(getClass(), "REFRESH_EXISTS") : Messages.getMessage(getClass(), "FILTER")));
      DigestEntry entry;
      for (int i = 0; i < algorithmNames.size(); i++) {
        entry = new DigestEntry(null, now, (String) algorithmNames.elementAt(i), null, null, 0L, 3, message, null, -1L, -1L);
        entries.addElement(entry);
      }
      if (verbose) {
        message = ignoreMessage + ' ' + String.valueOf(now) + ' ';
        message = message + (isDigest ? Messages.getMessage(getClass(), "DIGEST_URL") : (FileObjects.contains(refreshedUrls, now) ? Messages.getMessage(getClass(), "REFRESH_EXISTS") : Messages.getMessage(getClass(), "FILTER")));
        report(message);
      }
      return false;
    }

    // Digest algorithms
    DigestEngine emitter;
    DigestEngine[] digests = new DigestEngine[algorithmNames.size()];
    for (int i = 0; i < digests.length; i++) {
      emitter = DigestAlgorithms.create((String) algorithmNames.elementAt(i));
      emitter.reset();
      digests[i] = emitter;
    }

    // Result storage
    byte[] digestData;
    String digestText;
    Vector digestValues = new Vector(digests.length);
    Vector digestStrings = new Vector(digests.length);

    // Intermediate storage
    Vector digestIntermediates = new Vector(digests.length);

    // Setup intermediate storage
    for (int i = 0; i < digestIntermediates.capacity(); i++)
      digestIntermediates.addElement(new Vector(0));

    // PGP signatories
    int signatures = (signingKeys != null ? signingKeys.length : 0);

    // PGP result storage
    byte[] pgpData;
    String pgpText;
    Vector pgpValues = new Vector(signatures);
    Vector pgpStrings = new Vector(signatures);

    // Signature text encoding
    String b64Charset = "UTF-8";

    // PGP signatures
    PgpSigner[] signatureEngines = new PgpSigner[signatures];
    for (int i = 0; i < signatureEngines.length; i++) {
      signatureEngines[i] = new PgpSigner();
      signatureEngines[i].init(cryptoManager, signingKeys[i].getUserIDs()[0]);
    }

    // Integration progress limits
    long processed = bytesProcessed;
    // 0L is passed as the fallback size; the value is added to bytesProcessed after the URL.
    long size = FileObjects.getSize(now, 0L);

    // Intermediate processing
    long bytes = 0;
    int intermediateCount = 0;
    long next = -1;
    int max = -1;
    boolean intermediateMode = false;

    // Setup intermediate processing (requires at least one algorithm)
    if ((!writeFiles || xmlTarget || xmlDir) && algorithmNames.size() != 0) {
      // Same checkpoint start as for files: linearBytes - 1 in linear mode, expStarting - 1 in
      // exponential mode.
      if (linearMode && linearBytes != -1) {

        // Initial selected bytes
        next = linearBytes - 1;
        intermediateMode = true;

        // Maximum selected bytes
        max = linearMax;
      } else if (exponentialMode) {

        // Initial selected bytes
        next = expStarting - 1;
        intermediateMode = true;

        // Maximum selected bytes
        max = expMax;
      }
    }

    try {

      // Start reading
      String processingUrl = Messages.getMessage(getClass(), "PROCESSING_URL");
      report(processingUrl + ' ' + FileObjects.toDisplayString(now, null));
      // Opening the content stream may need a remote connection; any error goes to the catch below
      // like a read error.
      stream = now.getContent().getInputStream();
      while (!taskDialog.isCancelled()) {
        read = stream.read(buffer, 0, buffer.length);
        if (read <= 0)
          break;

        //Process enveloped PGP
        for (int i = 0; i < signatureEngines.length; i++)
          signatureEngines[i].update(buffer, 0, read);

        // Merge data
        if (intermediateMode && (max == -1 || intermediateCount < max) && next >= bytes && next < bytes + read) {
          next = updateIntermediates(bytes, read, next, digests, digestIntermediates, max);
          intermediateCount = ((Vector) digestIntermediates.elementAt(0)).size();
        } else {
          for (int i = 0; i < digests.length; i++)
            digests[i].update(buffer, 0, read);
        }

        // Update size display
        bytes += read;
        processed += read;

        // Update progress
        float progress = ProgressMonitor.computeProgress(0, totalUrlLength, processed);
        taskDialog.setProgress(progress);
      }
      stream.close();
      stream = null;

      // User cancel test
      if (taskDialog.isCancelled())
        return true;

      // Finish digest calculations
      for (int i = 0; i < digests.length; i++) {

        // Finish processing digest
        if (read > 0)
          digests[i].update(buffer, 0, read);

        // Retrieve results
        byte[] array = new byte[digests[i].getDigestSize()];
        digests[i].doFinal(array, 0);

        // Convert to hexadecimal
        String hex = ArrayUtils.toHex(array, hexCase.equals("upper"));
        digestData = array;
        digestText = hex;
        digestValues.addElement(digestData);
        digestStrings.addElement(digestText);

        // Show verbose information
        if (writeFiles) {
          if (verbose) {
            String algorithm = digests[i].getAlgorithmName();
            report(algorithm + " (" + FileObjects.toDisplayString(now, null) + ")" + " = " + hex);
          }
        } else {
          String algorithm = digests[i].getAlgorithmName();
          report(algorithm + " (" + FileObjects.toDisplayString(now, null) + ")" + " = " + hex);
        }
      }

      // Finish PGP signatures
      for (int i = 0; i < signatureEngines.length; i++) {

        // Finish signature
        if (read > 0)
          signatureEngines[i].update(buffer, 0, read);

        // Set PGP version
        signatureEngines[i].setVersion(pgpVersion);

        // Signature
        pgpData = signatureEngines[i].sign(false);

        // Signature as text
        pgpText = new String(signatureEngines[i].sign(true), b64Charset);

        // Save in vectors
        pgpValues.addElement(pgpData);
        pgpStrings.addElement(pgpText);
      }

      // Success
      failed = false;
      ignoreMessage = "";

    } catch (Exception ex) {
      ex.printStackTrace();
      failed = true;
      String message = Messages.formatMessage(getClass(), "UNEXPECTED_ERROR_CLASS", new String[]{"(%class%)"}, new String[]{ex.getClass().getSimpleName()});
      digestValues.removeAllElements();
      digestStrings.removeAllElements();
      digestIntermediates.removeAllElements();
      pgpValues.removeAllElements();
      pgpStrings.removeAllElements();
      // The error line names the URL in its display form.
      message = Messages.formatMessage(getClass(), "UNEXPECTED_ERROR_URL", new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(now, null)});
      reportEntry(message, "err");
      if (abortOnError)
        return true;
    }

    // Update digest entries
    calculatedCount += digestValues.size();
    // Only digest results are added to calculatedCount here; signatures for URLs are still
    // recorded as entries below.
    bytesProcessed += size;

    // Line spacing
    report("");

    // Add result to entries Vector
    int status;
    long duration;
    String message;
    DigestEntry entry;

    // Digest entries
    for (int i = 0; i < digests.length; i++) {
      Vector merge = (failed ? null : (Vector) digestIntermediates.elementAt(i));

      //Create entry for bytes
      duration = new Date().getTime() - digestStart.getTime();
      status = (failed ? 2 : 1);
      digestData = (failed ? null : (byte[]) digestValues.elementAt(i));
      digestText = (failed ? null : (String) digestStrings.elementAt(i));
      message = Messages.getMessage(getClass(), "COMMENT_DIGEST_RESULT");
      // URL entries carry the VFS object in the second slot and null for the file.
      entry = new DigestEntry(null, now, (String) algorithmNames.elementAt(i), digestData, digestText, duration, status, message, merge, -1L, -1L);
      entries.addElement(entry);
    }
    digestValues.removeAllElements();
    digestStrings.removeAllElements();
    digestIntermediates.removeAllElements();
    for (int i = 0; i < signatures; i++) {

      // Create entry
      duration = new Date().getTime() - digestStart.getTime();
      status = (failed ? 2 : 1);
      pgpData = (failed ? null : (byte[]) pgpValues.elementAt(i));
      pgpText = (failed ? null : (String) pgpStrings.elementAt(i));
      message = Messages.getMessage(getClass(), "COMMENT_DIGEST_RESULT");
      entry = new DigestEntry(null, now, "PGPSIG", pgpData, pgpText, duration, status, message, null, -1L, -1L);

      // Add signature details
      entry.setUserId(signingKeys[i].getUserIDs()[0]);
      String keyId = PgpSignatureReader.formatKeyId(signingKeys[i].getKeyID());
      String keyLabel = (keyLabels != null ? (String) keyLabels.get(keyId) : null);
      if (keyLabel != null)
        entry.setKeyLabel(keyLabel);
      entries.addElement(entry);
    }
    pgpValues.removeAllElements();
    pgpStrings.removeAllElements();

    // Digests calculated
    return false;
  }  // processUrl()


  // Update intermediate checkpoints
  private long updateIntermediates(long index, int read, long next, DigestEngine[] digests, Vector digestIntermediates, int max) {
    // count is the number of checkpoints already recorded, read from the first algorithm's list;
    // every algorithm gets a checkpoint at the same offsets, so all lists have equal length.
    int count = ((Vector) digestIntermediates.elementAt(0)).size();
    DigestEngine digest = null;
    // Each byte of the buffer goes to every digest one at a time so a checkpoint can be taken
    // exactly after the byte at offset next; index is the target offset of buffer[0].
    for (int i = 0; i < read; i++) {

      // Process byte with all digests
      for (int j = 0; j < digests.length; j++)
        digests[j].update(buffer, i, 1);

      // Target intermediate
      if ((index + i == next) && (max == -1 || count < max)) {

        // Process each digest
        for (int j = 0; j < digests.length; j++) {

          // Clone digest
          digest = DigestAlgorithms.copy(digests[j]);
          String algorithm = digests[j].getAlgorithmName();

          // Get digest value
          byte[] array = new byte[digest.getDigestSize()];
          // doFinal runs on the copy from DigestAlgorithms.copy rather than on digests[j], which
          // keeps receiving the remaining bytes.
          digest.doFinal(array, 0);

          // Show checkpoint value
          String hex = ArrayUtils.toHex(array, hexCase.equals("upper"));

          // Create intermediate
          DigestInfo intermediate = new DigestInfo(algorithm, array, hex, next + 1);

          // Add intermediate to results
          ((Vector) digestIntermediates.elementAt(j)).addElement(intermediate);
          // Each checkpoint stores the length covered, next + 1, so offset 1023 is recorded as
          // 1024 bytes; the field counter grows by one per algorithm per checkpoint.
          intermediateCount++;
        }  // for (int j=0; j<digests.length; j++)

        // Update checkpoint
        if (linearMode)
          next += linearBytes;
        else if (exponentialMode)
          next = ((next + 1) << 1) - 1;

        // Update count any selected
        count++;
      }  // if ((index+i==next) && (max==-1 || count<=max))
    }  // for (int i=0; i<read; i++)
    // Returns the next checkpoint offset. Linear adds linearBytes each time, giving 1023, 2047,
    // 3071 for 1024; exponential doubles the covered length, giving 1023, 2047, 4095, 8191, that
    // is 1024, 2048, 4096 and 8192 bytes. Once the cap is reached, next is returned unchanged.
    return next;
  }  // updateIntermediates()


  // Add digest result and combiner comments (or write digest file)
  private void addFileComments(File now, Vector entries, Vector writtenFiles, Vector algorithmNames, Vector suffixes) {

    // Set contributing digests
    int size = algorithmNames.size();

    // Different algorithm suffixes
    String suffix, algorithm, comment;

    // Status messages
    String[] warning;
    // Writers report warnings into messages as two-element arrays, text then log class, which go
    // to reportEntry and are cleared after each writer step so none is reported twice.
    Vector messages = new Vector(0);

    // Store file processed status messages
    comment = Messages.getMessage(getClass(), "COMMENT_FILE_RESULT");

    // Generate individual digest files
    for (int i = 0; i < size; i++) {
      // Both lists are read at the same index, so suffix i is the extension for algorithm i, for
      // example .sha256 paired with SHA-256.
      algorithm = (String) algorithmNames.elementAt(i);
      suffix = (String) suffixes.elementAt(i);

      // Write digest file to directory
      if (gnuTarget)
        fileResultCount += DigestWriter.writeDigestFile(now, entries, writtenFiles, algorithm, suffix, overwrite, timestamp, messages, verbose, comment);
      // loadOptions rejects gnuTarget together with bsdTarget, so only one of these two writers
      // runs per algorithm; each writer's return value is added to fileResultCount.
      if (bsdTarget)
        fileResultCount += DigestWriter.writeTagFile(now, entries, writtenFiles, algorithm, suffix, overwrite, timestamp, messages, verbose, comment);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
    }

    // PGP per file
    if (pgpTarget) {
      // The PGP signature file is written once per target, independent of the algorithm list,
      // using the ASCII flag and extension from the options.
      fileResultCount += DigestWriter.writePgpSignatureFile(now, entries, writtenFiles, pgpAscii, pgpExtension, overwrite, timestamp, messages, verbose, comment);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
    }

    // XML file (multiple combined digests)
    if (xmlTarget) {
      // One XML summary per target holds all algorithms; the URL prefix is passed only when
      // includeUrl is set, otherwise null.
      fileResultCount += DigestWriter.writeSummaryFile(now, entries, writtenFiles, xmlExtension, overwrite, absolutePath, digestFormat, xmlComment, timestamp, messages, verbose, (includeUrl ? urlPrefix : null), xmlPgp, xmlPgpId, xmlPgpName, xmlPgpEmail, xmlPgpUrl, comment, cryptoManager);
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
    }
  }  // addFileComments()


  // Add digest result and combiner comments (or write digest file)
  private void addUrlComments(FileObject now, Vector entries, Vector writtenUrls, Vector algorithmNames, Vector suffixes) {

    // Set contributing digests
    int size = algorithmNames.size();

    // Different algorithm suffixes
    String suffix, algorithm, comment;

    // Status messages
    String[] warning;
    // Mirrors addFileComments for VFS targets through DigestWriter2, passing urlContext to the
    // GNU, BSD and XML writers and adding their results to urlResultCount.
    Vector messages = new Vector(0);

    // Store URL processed status messages
    comment = Messages.getMessage(getClass(), "COMMENT_URL_RESULT");

    // Generate individual digest files
    for (int i = 0; i < size; i++) {
      algorithm = (String) algorithmNames.elementAt(i);
      suffix = (String) suffixes.elementAt(i);

      // Write digest file to directory
      if (gnuTarget)
        urlResultCount += DigestWriter2.writeDigestFile(now, entries, writtenUrls, algorithm, suffix, overwrite, timestamp, messages, verbose, comment, urlContext);
      if (bsdTarget)
        urlResultCount += DigestWriter2.writeTaggedDigestFile(now, entries, writtenUrls, algorithm, suffix, overwrite, timestamp, messages, verbose, comment, urlContext);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
    }

    // PGP per URL
    if (pgpTarget) {
      urlResultCount += DigestWriter2.writePgpSignatures(now, entries, writtenUrls, pgpAscii, pgpExtension, overwrite, timestamp, messages, verbose, comment);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
    }

    // XML file (multiple combined digests)
    if (xmlTarget) {
      urlResultCount += DigestWriter2.writeSummaryFile(now, entries, writtenUrls, xmlExtension, overwrite, absolutePath, digestFormat, xmlComment, timestamp, messages, verbose, (includeUrl ? urlPrefix : null), xmlPgp, xmlPgpId, xmlPgpName, xmlPgpEmail, xmlPgpUrl, comment, cryptoManager, urlContext);
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();
      messages.removeAllElements();
    }
  }  // addUrlComments()


  // Add digest result group comments
  private void addFileGroups(Vector targets, Vector entries, Vector writtenFiles, Vector algorithmNames, Vector suffixes) {

    // Group processed status messages
    String comment = Messages.getMessage(getClass(), "COMMENT_FILE_RESULT");

    // Group targets by directory
    Hashtable groups = TextUtils.groupFiles(targets);

    // Status messages
    Vector messages = new Vector(0);

    // Group selected files
    Enumeration paths = groups.keys();
    File path;
    String[] warning;
    Vector group;
    // Each key is a directory and each value the vector of targets grouped under it by
    // TextUtils.groupFiles; Hashtable enumeration order is unspecified, so directories are written
    // in no fixed order.
    while (paths.hasMoreElements()) {
      path = (File) paths.nextElement();
      group = (Vector) groups.get(path);

      // Process GNU directories
      if (gnuDir)
        fileResultCount += DigestWriter.writeDigestFiles(path, group, entries, writtenFiles, algorithmNames, suffixes, overwrite, summaryTitle, messages, verbose, comment);

      // Process BSD directories
      if (bsdDir)
        fileResultCount += DigestWriter.writeTagFiles(path, group, entries, writtenFiles, algorithmNames, suffixes, overwrite, summaryTitle, messages, verbose, comment);

      // XML directories
      if (xmlDir)
        fileResultCount += DigestWriter.writeSummaryReport(path, group, entries, writtenFiles, overwrite, summaryTitle, xmlExtension, absolutePath, digestFormat, xmlComment, messages, verbose, (includeUrl ? urlPrefix : null), xmlPgp, xmlPgpId, xmlPgpName, xmlPgpEmail, xmlPgpUrl, comment, cryptoManager);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      // Warnings are flushed once per directory, after all selected per-directory writers have
      // run; each group vector and then the table are emptied, so the grouping cannot be reused
      // after this call.
      messages.removeAllElements();

      // Clean temporary storage
      group.removeAllElements();
    }

    // Clean Hashtable
    groups.clear();
  }  // addFileGroups()


  // Add digest result group comments
  private void addUrlGroups(Vector targets, Vector entries, Vector writtenUrls, Vector algorithmNames, Vector suffixes) {

    // Group processed status messages
    String comment = Messages.getMessage(getClass(), "COMMENT_URL_RESULT");

    // Group targets by directory
    Hashtable groups = TextUtils.groupFileObjects(targets);

    // Status messages
    Vector messages = new Vector(0);

    // Different URL groups
    FileObject path;
    String[] warning;
    Vector group;
    // Same per-directory writing for VFS targets, grouped by TextUtils.groupFileObjects and
    // written with DigestWriter2 and urlContext.
    Enumeration paths = groups.keys();
    while (paths.hasMoreElements()) {
      path = (FileObject) paths.nextElement();
      group = (Vector) groups.get(path);

      // Process GNU directories
      if (gnuDir)
        urlResultCount += DigestWriter2.writeDigestFiles(path, group, entries, writtenUrls, algorithmNames, suffixes, overwrite, summaryTitle, messages, verbose, comment, urlContext);

      // Process BSD directories
      if (bsdDir)
        urlResultCount += DigestWriter2.writeTaggedDigestFiles(path, group, entries, writtenUrls, algorithmNames, suffixes, overwrite, summaryTitle, messages, verbose, comment, urlContext);

      // XML directories
      if (xmlDir)
        urlResultCount += DigestWriter2.writeSummaryFiles(path, group, entries, writtenUrls, overwrite, summaryTitle, xmlExtension, absolutePath, digestFormat, xmlComment, messages, verbose, (includeUrl ? urlPrefix : null), xmlPgp, xmlPgpId, xmlPgpName, xmlPgpEmail, xmlPgpUrl, comment, cryptoManager, urlContext);

      // Add warnings, if any
      for (int j = 0; j < messages.size(); j++) {
        warning = (String[]) messages.elementAt(j);
        reportEntry(warning[0], warning[1]);
      }
      messages.removeAllElements();

      // Clean temporary storage
      group.removeAllElements();
    }

    // Clean Hashtable
    groups.clear();
  }  // addUrlGroups()


  // Add selected algorithms to Vectors
  private void addAlgorithms(Vector algorithmNames, Vector suffixes) {
    // Algorithms are added in this fixed order regardless of how the options were set, each name
    // with its extension at the same index; these names are what DigestAlgorithms.create receives,
    // for example SHA-1 with a hyphen and RIPEMD160 without.
    if (md2Enabled) {
      algorithmNames.addElement("MD2");
      suffixes.addElement(md2Extension);
    }
    if (md4Enabled) {
      algorithmNames.addElement("MD4");
      suffixes.addElement(md4Extension);
    }
    if (md5Enabled) {
      algorithmNames.addElement("MD5");
      suffixes.addElement(md5Extension);
    }
    if (ripemd128Enabled) {
      algorithmNames.addElement("RIPEMD128");
      suffixes.addElement(ripemd128Extension);
    }
    if (ripemd160Enabled) {
      algorithmNames.addElement("RIPEMD160");
      suffixes.addElement(ripemd160Extension);
    }
    if (ripemd256Enabled) {
      algorithmNames.addElement("RIPEMD256");
      suffixes.addElement(ripemd256Extension);
    }
    if (ripemd320Enabled) {
      algorithmNames.addElement("RIPEMD320");
      suffixes.addElement(ripemd320Extension);
    }
    if (sha1Enabled) {
      algorithmNames.addElement("SHA-1");
      suffixes.addElement(sha1Extension);
    }
    if (sha224Enabled) {
      algorithmNames.addElement("SHA-224");
      suffixes.addElement(sha224Extension);
    }
    if (sha256Enabled) {
      algorithmNames.addElement("SHA-256");
      suffixes.addElement(sha256Extension);
    }
    if (sha384Enabled) {
      algorithmNames.addElement("SHA-384");
      suffixes.addElement(sha384Extension);
    }
    if (sha512Enabled) {
      algorithmNames.addElement("SHA-512");
      suffixes.addElement(sha512Extension);
    }
    if (tigerEnabled) {
      algorithmNames.addElement("Tiger");
      suffixes.addElement(tigerExtension);
    }
    if (whirlpoolEnabled) {
      algorithmNames.addElement("Whirlpool");
      suffixes.addElement(whirlpoolExtension);
    }
  }  // addAlgorithms()


  // Confirm too many files or too much data
  private boolean confirmLimits(Vector fileTargets, Vector urlTargets) {

    // Open options store
    DigesterSettings digesterSettings = Messages.getInstance().getSettings();

    // Parent window for dialogs
    CaptureSource parent = (passphraseProvider != null ? passphraseProvider.getParentWindow() : fallbackProvider.getParentWindow());

    // Too many files
    int loadedFiles = FileLimitsPanel.loadMaxFiles("OptionsLimits", ((AppWindow) digesterSettings).getOptions(), 1000);
    // The flag stored under OptionsSuppressed is true while the question should be asked,
    // defaulting to true; after a dialog it is set to the inverse of the no-show check box, so
    // ticking that box stops future prompts.
    boolean maxFiles = PreferenceStore.getBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_FILES", true);
    // The file limit defaults to 1000, so 1001 files trigger the question. The parent window comes
    // from passphraseProvider, or from fallbackProvider when that is null; run calls this method
    // only when at least one of them exists.
    if (fileTargets.size() > loadedFiles && maxFiles) {

      // Create task dialog
      ChoiceDialog askLimits = ChoiceDialog.create(parent);
      // (%count%) is replaced by the number of files found.
      askLimits.setMessage(Messages.formatMessage(getClass(), "ASK_MAX_FILES", new String[]{"(%count%)"}, new String[]{String.valueOf(fileTargets.size())}));
      askLimits.setEscapeKey(27);

      // Enable modal closing
      Messages.getInstance().attachDialog((JDialog) askLimits);

      // Configure "no show" check box
      askLimits.setCheckBox(Messages.getMessage(getClass(), "DIALOG_NO_SHOW"), false);
      askLimits.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_FILES"));

      // Configure options
      askLimits.addButton(3);
      askLimits.addButton(2);
      // A returned value of 1 or -1 counts as declining, and the method returns false without
      // checking the remaining limits.
      askLimits.setDefaultButton(1);

      // Task dialog name
      String dialogName = "GeneratorAskMaxFiles";

      // Register dialog
      Messages.registerDialog(dialogName, askLimits);

      // Show dialog
      int button = askLimits.showDialog();

      // Store show status
      PreferenceStore.setBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_FILES", !askLimits.isCheckBoxSelected());

      // Unregister dialog
      Messages.unregisterDialog(dialogName);

      // Cancelled
      if (button == 1 || button == -1)
        return false;
    }

    // Too much data
    String loadedLength = FileLimitsPanel.loadMaxLength("OptionsLimits", ((AppWindow) digesterSettings).getOptions(), "1G");
    // The byte limit is parsed from text, defaulting to 1G, and compared with totalFileLength.
    long maxLength = ArrayUtils.parseSize(loadedLength);
    boolean lengthLimits = PreferenceStore.getBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_LENGTH", true);
    if (totalFileLength > maxLength && lengthLimits) {

      // Create task dialog
      ChoiceDialog askLength = ChoiceDialog.create(parent);
      askLength.setMessage(Messages.formatMessage(getClass(), "ASK_MAX_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(totalFileLength)}));
      askLength.setEscapeKey(27);

      // Enable modal closing
      Messages.getInstance().attachDialog((JDialog) askLength);

      // Configure "no show" check box
      askLength.setCheckBox(Messages.getMessage(getClass(), "DIALOG_NO_SHOW"), false);
      askLength.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_LENGTH"));

      // Configure options
      askLength.addButton(3);
      askLength.addButton(2);
      askLength.setDefaultButton(1);

      // Task dialog name
      String dialogName = "GeneratorAskMaxLength";

      // Register dialog
      Messages.registerDialog(dialogName, askLength);

      // Show dialog
      int button = askLength.showDialog();

      // Store show status
      PreferenceStore.setBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_LENGTH", !askLength.isCheckBoxSelected());

      // Unregister dialog
      Messages.unregisterDialog(dialogName);

      // Cancelled
      if (button == 1 || button == -1)
        return false;
    }

    // Too many URLs
    int loadedUrls = DownloadOptions.loadMaxUrls("OptionsDownload", ((AppWindow) digesterSettings).getOptions(), 100);
    // The URL count limit defaults to 100 and has its own suppression key, independent of the file
    // limit.
    boolean maxUrls = PreferenceStore.getBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_URLS", true);
    if (urlTargets.size() > loadedUrls && maxUrls) {

      // Create task dialog
      ChoiceDialog askUrls = ChoiceDialog.create(parent);
      askUrls.setMessage(Messages.formatMessage(getClass(), "ASK_MAX_URLS", new String[]{"(%count%)"}, new String[]{String.valueOf(urlTargets.size())}));
      askUrls.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS"));
      askUrls.setEscapeKey(27);

      // Enable modal closing
      Messages.getInstance().attachDialog((JDialog) askUrls);

      // Configure "no show" check box
      askUrls.setCheckBox(Messages.getMessage(getClass(), "DIALOG_NO_SHOW"), false);

      // Configure options
      askUrls.addButton(3);
      askUrls.addButton(2);
      askUrls.setDefaultButton(1);

      // Task dialog name
      String dialogName = "GeneratorMaxURLs";

      // Register dialog
      Messages.registerDialog(dialogName, askUrls);

      // Show dialog
      int button = askUrls.showDialog();

      // Store show status
      PreferenceStore.setBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_URLS", !askUrls.isCheckBoxSelected());

      // Unregister dialog
      Messages.unregisterDialog(dialogName);

      // Cancelled
      if (button == 1 || button == -1)
        return false;
    }

    // Too much data
    String loadedBytes = DownloadOptions.loadMaxUrlsLength("OptionsDownload", ((AppWindow) digesterSettings).getOptions(), "1G");
    // The URL byte limit also defaults to 1G and is compared with totalUrlLength.
    long maxBytes = ArrayUtils.parseSize(loadedBytes);
    boolean byteLimits = PreferenceStore.getBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", true);
    if (totalUrlLength > maxBytes && byteLimits) {

      // Create task dialog
      ChoiceDialog askBytes = ChoiceDialog.create(parent);
      askBytes.setMessage(Messages.formatMessage(getClass(), "ASK_MAX_URLS_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(totalUrlLength)}));
      askBytes.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS_LENGTH"));
      askBytes.setEscapeKey(27);

      // Enable modal closing
      Messages.getInstance().attachDialog((JDialog) askBytes);

      // Configure "no show" check box
      askBytes.setCheckBox(Messages.getMessage(getClass(), "DIALOG_NO_SHOW"), false);

      // Configure options
      askBytes.addButton(3);
      askBytes.addButton(2);
      askBytes.setDefaultButton(1);

      // Task dialog name
      String dialogName = "GeneratorMaxURLsLength";

      // Register dialog
      Messages.registerDialog(dialogName, askBytes);

      // Show dialog
      int button = askBytes.showDialog();

      // Store show status
      PreferenceStore.setBoolean("OptionsSuppressed", ((AppWindow) digesterSettings).getOptions(), "SUPPRESSED_GENERATOR_MAX_URLS_LENGTH", !askBytes.isCheckBoxSelected());

      // Unregister dialog
      Messages.unregisterDialog(dialogName);

      // Cancelled
      if (button == 1 || button == -1)
        return false;
    }
    // Reached only when every limit was under its threshold, suppressed or accepted.
    return true;
  }  // confirmLimits()


  // Targeted file?
  private boolean isTargetFile(File targetFile) {
    // Linear search over the targets named directly, not the expanded list; a hit exempts the file
    // from the ignore pattern. File.equals compares abstract paths, so a different spelling of the
    // same path counts as not targeted.
    File[] files = targetFiles;
    boolean targeted = false;
    File tmp;
    for (int i = 0; i < files.length; i++) {
      tmp = files[i];
      if (tmp.equals(targetFile)) {
        targeted = true;
        break;
      }
    }
    return targeted;
  }  // isTargetFile()


  // Targeted URL?
  private boolean isTargetUrl(FileObject targetUrl) {
    // Same check for VFS objects, using equals against targetUrls.
    FileObject[] files = targetUrls;
    boolean targeted = false;
    FileObject tmp;
    for (int i = 0; i < files.length; i++) {
      tmp = files[i];
      if (tmp.equals(targetUrl)) {
        targeted = true;
        break;
      }
    }
    return targeted;
  }  // isTargetUrl()


  // Newly requested formats
  private int[] selectedFormats(boolean all) {
    // With all false every format code is returned; with all true only codes for enabled outputs.
    // For example, with gnuTarget and xmlDir enabled, all = true gives {1, 8} and all = false
    // gives {1, 2, 3, 4, 5, 7, 8}; code 6 is never produced here.
    int[] formats = new int[0];
    if (!all || gnuTarget)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(1));
    if (!all || gnuDir)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(2));
    if (!all || bsdTarget)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(3));
    if (!all || bsdDir)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(4));
    if (!all || pgpTarget)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(5));
    if (!all || xmlTarget)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(7));
    if (!all || xmlDir)
      formats = (int[]) ArrayUtils.append(formats, Integer.valueOf(8));
    return formats;
  }  // selectedFormats()


  // Show status
  private void reportStatus(int statusLevel, String message) {
    // Like report and reportEntry, appends the line separator and does nothing when no task dialog
    // is attached.
    if (taskDialog != null)
      taskDialog.setStatusMessage(statusLevel, message + ArrayUtils.LINE_SEPARATOR);
  }  // reportStatus()


  // Show line
  private void report(String message) {
    // report("") therefore produces a blank line, used between targets.
    if (taskDialog != null)
      taskDialog.addMessage(message + ArrayUtils.LINE_SEPARATOR);
  }  // report()


  // Show line
  private void reportEntry(String message, String className) {
    // The second argument is the log class; error lines pass err.
    if (taskDialog != null)
      taskDialog.addLogEntry(message + ArrayUtils.LINE_SEPARATOR, className);
  }  // reportEntry()


  // Show line
  private void reportLine(String message) {
    // Unlike report, no line separator is appended.
    if (taskDialog != null)
      taskDialog.addMessage(message);
  }  // reportLine()


  // Load options
  private boolean loadOptions() {

    // No targets specified
    if (targetFiles == null && targetUrls == null) {
      // Fails only when both target arrays are missing; a single missing array is replaced by an
      // empty one so run can loop without null checks.
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_TARGETS"));
      return false;
    }

    // No files specified
    if (targetFiles == null)
      targetFiles = new File[0];

    // No URLs specified
    if (targetUrls == null)
      targetUrls = new FileObject[0];

    // Invalid targets specified
    try {
      // Any null element in either array fails validation before run touches it; the throw only
      // serves to reach the shared error branch.
      File tmpFile;
      File[] tmpFiles = targetFiles;
      for (int i = 0; i < tmpFiles.length; i++) {
        tmpFile = tmpFiles[i];
        if (tmpFile == null)
          throw new IllegalArgumentException();
      }
    } catch (Exception e) {
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_TARGET_FILES"));
      return false;
    }

    // Invalid URL targets specified
    try {
      FileObject tmpUrl;
      FileObject[] tmpUrls = targetUrls;
      for (int i = 0; i < tmpUrls.length; i++) {
        tmpUrl = tmpUrls[i];
        if (tmpUrl == null)
          throw new IllegalArgumentException();
      }
    } catch (Exception e) {
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_TARGET_URLS"));
      return false;
    }

    // Invalid options store
    if (settings == null || settings.isEmpty()) {
      // The check options must be present and non-empty because the digest suffix filters and the
      // refresh scanners are read from them.
      reportStatus(4, Messages.getMessage(getClass(), "MISSING_CHECK_OPTIONS"));
      return false;
    }

    // Retrieve digest filters
    digestFilters = CheckPanel.getEnabledSuffixesWithSettings(settings, false);

    // Save option values
    try {

      // MD2
      md2Enabled = optionsStore.getBoolean("checkBoxMD2");

      // MD4
      md4Enabled = optionsStore.getBoolean("checkBoxMD4");

      // MD5
      md5Enabled = optionsStore.getBoolean("checkBoxMD5");

      // RIPEMD128
      ripemd128Enabled = optionsStore.getBoolean("checkBoxRIPEMD128");

      // RIPEMD160
      ripemd160Enabled = optionsStore.getBoolean("checkBoxRIPEMD160");

      // RIPEMD256
      ripemd256Enabled = optionsStore.getBoolean("checkBoxRIPEMD256");

      // RIPEMD320
      ripemd320Enabled = optionsStore.getBoolean("checkBoxRIPEMD320");

      // SHA1
      sha1Enabled = optionsStore.getBoolean("checkBoxSHA1");

      // SHA224
      sha224Enabled = optionsStore.getBoolean("checkBoxSHA224");

      // SHA256
      sha256Enabled = optionsStore.getBoolean("checkBoxSHA256");

      // SHA384
      sha384Enabled = optionsStore.getBoolean("checkBoxSHA384");

      // SHA512
      sha512Enabled = optionsStore.getBoolean("checkBoxSHA512");

      // Tiger
      tigerEnabled = optionsStore.getBoolean("checkBoxTiger");

      // Whirlpool
      whirlpoolEnabled = optionsStore.getBoolean("checkBoxWhirlpool");

      // MD2 extension
      md2Extension = (String) optionsStore.getValue("textFieldMD2", String.class);

      // MD4 extension
      md4Extension = (String) optionsStore.getValue("textFieldMD4", String.class);

      // MD5 extension
      md5Extension = (String) optionsStore.getValue("textFieldMD5", String.class);

      // RIPEMD128 extension
      ripemd128Extension = (String) optionsStore.getValue("textFieldRIPEMD128", String.class);

      // RIPEMD160 extension
      ripemd160Extension = (String) optionsStore.getValue("textFieldRIPEMD160", String.class);

      // RIPEMD256 extension
      ripemd256Extension = (String) optionsStore.getValue("textFieldRIPEMD256", String.class);

      // RIPEMD320 extension
      ripemd320Extension = (String) optionsStore.getValue("textFieldRIPEMD320", String.class);

      // SHA1 extension
      sha1Extension = (String) optionsStore.getValue("textFieldSHA1", String.class);

      // SHA224 extension
      sha224Extension = (String) optionsStore.getValue("textFieldSHA224", String.class);

      // SHA256 extension
      sha256Extension = (String) optionsStore.getValue("textFieldSHA256", String.class);

      // SHA384 extension
      sha384Extension = (String) optionsStore.getValue("textFieldSHA384", String.class);

      // SHA512 extension
      sha512Extension = (String) optionsStore.getValue("textFieldSHA512", String.class);

      // Tiger extension
      tigerExtension = (String) optionsStore.getValue("textFieldTiger", String.class);

      // Whirlpool extension
      whirlpoolExtension = (String) optionsStore.getValue("textFieldWhirlpool", String.class);

      // Hex-Case
      hexCase = (String) optionsStore.getValue("comboBoxHexCase", String.class);

      // Write digest files
      optionsStore.getBoolean("radioButtonNoFiles");
      // When writeFiles is false, run reports every digest line and shows the results panel; when
      // true, the format checks further down apply.
      writeFiles = optionsStore.getBoolean("radioButtonFiles");

      // GNU targets
      gnuTarget = optionsStore.getBoolean("checkBoxGNUTarget");

      // GNU subdirectories
      gnuDir = optionsStore.getBoolean("checkBoxGNUDir");

      // BSD targets
      bsdTarget = optionsStore.getBoolean("checkBoxBSDTarget");

      // BSD subdirectories
      bsdDir = optionsStore.getBoolean("checkBoxBSDDir");

      // PGP target
      pgpTarget = optionsStore.getBoolean("checkBoxPGPTarget");

      // XML target
      xmlTarget = optionsStore.getBoolean("checkBoxXMLTarget");

      // XML subdirectories
      xmlDir = optionsStore.getBoolean("checkBoxXMLDir");

      // Overwrite files
      overwrite = optionsStore.getBoolean("checkBoxOverwrite");

      // Timestamp
      timestamp = optionsStore.getBoolean("checkBoxTimestamp");

      // Results
      results = optionsStore.getBoolean("checkBoxResults");

      // XML extension
      xmlExtension = (String) optionsStore.getValue("textFieldXMLExtension", String.class);

      // XML comment
      xmlComment = (String) optionsStore.getValue("textFieldXMLComment", String.class);

      // Summary title
      summaryTitle = (String) optionsStore.getValue("textFieldSummary", String.class);

      // Digest format
      digestFormat = (String) optionsStore.getValue("comboBoxDigestFormat", String.class);

      // Include pattern
      includePattern = (String) optionsStore.getValue("textFieldInclude", String.class);

      // Ignore pattern
      ignorePattern = (String) optionsStore.getValue("textFieldIgnore", String.class);

      // Subdirectories
      subdirs = optionsStore.getBoolean("checkBoxSubdirs");

      // Verbosity
      verbose = optionsStore.getBoolean("checkBoxVerbose");

      // PGP ASCII
      pgpAscii = optionsStore.getBoolean("radioButtonPGPASCII");

      // PGP binary
      pgpBinary = optionsStore.getBoolean("radioButtonPGPBinary");

      // PGP extension
      pgpExtension = (String) optionsStore.getValue("textFieldPGPExtension", String.class);

      // PGP version
      pgpVersion = (String) optionsStore.getValue("textFieldPGPVersion", String.class);

      // Absolute path
      absolutePath = optionsStore.getBoolean("checkBoxAbsPath");

      // Include URL
      includeUrl = optionsStore.getBoolean("checkBoxURL");

      // URL prefix
      urlPrefix = (String) optionsStore.getValue("textFieldURL", String.class);

      // XML PGP signatures
      xmlPgp = optionsStore.getBoolean("checkBoxXMLPGP");

      // XML PGP key ID
      xmlPgpId = optionsStore.getBoolean("checkBoxXMLPGPID");

      // XML PGP key name
      xmlPgpName = optionsStore.getBoolean("checkBoxXMLPGPName");

      // XML PGP key e-mail
      xmlPgpEmail = optionsStore.getBoolean("checkBoxXMLPGPeMail");

      // XML PGP URL
      xmlPgpUrl = optionsStore.getBoolean("checkBoxXMLPGPURL");

      // Ignore digest files
      ignoreDigests = optionsStore.getBoolean("checkBoxIgnoreDigests");

      // Intermediate bytes radio button
      optionsStore.getBoolean("radioButtonNoIntermediates");

      // Intermediate linear
      linearMode = optionsStore.getBoolean("radioButtonLinear");

      // Intermediate exponential
      exponentialMode = optionsStore.getBoolean("radioButtonExponential");

      // Intermediate linear selected bytes
      linearBytesText = (String) optionsStore.getValue("textFieldLinearBytes", String.class);

      // Intermediate linear maximum number selected bytes
      linearMaxText = (String) optionsStore.getValue("textFieldLinearMax", String.class);

      // Intermediate exponential initial selected bytes
      expStartingText = (String) optionsStore.getValue("comboBoxExpStarting", String.class);

      // Intermediate exponential maximum number selected bytes
      expMaxText = (String) optionsStore.getValue("textFieldExpMax", String.class);

      // Refresh
      if (refresh) {

        // Write formats
        refreshWriteFormats = optionsStore.getBoolean("radioButtonRefreshWriteFormats");

        // All supported formats
        refreshAllFormats = optionsStore.getBoolean("radioButtonRefreshAllFormats");

        // Remove other digest files
        refreshRemoveOther = optionsStore.getBoolean("checkBoxRefreshRemoveOther");

        // Remove artifacts
        refreshRemoveArtifacts = optionsStore.getBoolean("checkBoxRefreshRemoveArtifacts");

        // Ignore missing artifacts
        refreshIgnoreMissing = optionsStore.getBoolean("checkBoxRefreshIgnoreMissing");

        // Skip timestamps in single file formats
        skipTimestampGnuBsd = optionsStore.getBoolean("checkBoxSkipTimestampGNUBSD");

        // Skip timestamps in PGP signatures
        skipTimestampPgp = optionsStore.getBoolean("checkBoxSkipTimestampPGP");

        // Skip timestamps in XML formats
        skipTimestampXml = optionsStore.getBoolean("checkBoxSkipTimestampXML");

        // Skip file size in XML formats entries
        skipEntrySizeXml = optionsStore.getBoolean("checkBoxSkipEntrySizeXML");

        // Skip timestamps in XML formats entries
        skipEntryTimestampXml = optionsStore.getBoolean("checkBoxSkipEntryTimestampXML");
      }

    } catch (Exception ex) {
      // Any exception thrown by the options store fails the load with INVALID_OPTIONS.
      ex.printStackTrace();
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_OPTIONS"));
      return false;
    }

    // Test include pattern
    if (includePattern.trim().length() > 0 && (!StringUtils.isValidRegex(includePattern))) {
      // Validating here means the later replaceFirst calls in run, processFile and processUrl
      // normally see a valid pattern.
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_INCLUDE_PATTERN"));
      return false;
    }

    // Test ignore pattern
    if (ignorePattern.trim().length() > 0 && (!StringUtils.isValidRegex(ignorePattern))) {
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_IGNORE_PATTERN"));
      return false;
    }

    // Test digest format
    if (!(digestFormat.equals("hex") || digestFormat.equals("base64"))) {
      // Only hex and base64 are accepted for the written digest format.
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_FORMAT"));
      return false;
    }

    // Test hex-case
    if (!(hexCase.equals("lower") || hexCase.equals("upper"))) {
      // Only lower and upper are accepted; processFile and processUrl compare against upper when
      // formatting hex.
      reportStatus(4, Messages.getMessage(getClass(), "INVALID_HEX_CASE"));
      return false;
    }

    // Test file options
    if (writeFiles) {

      // Define one digest file format
      if (!gnuTarget && !gnuDir && !bsdTarget && !bsdDir && !pgpTarget && !xmlTarget && !xmlDir) {
        // Writing files needs at least one of the seven format flags.
        reportStatus(4, Messages.getMessage(getClass(), "INVALID_FILE_FORMAT"));
        return false;
      }

      // Conflicting GNU-BSD formats
      if ((gnuTarget && bsdTarget) || (gnuDir && bsdDir)) {
        // GNU and BSD cannot both be chosen in the same mode, but gnuTarget with bsdDir, or
        // bsdTarget with gnuDir, passes.
        reportStatus(4, Messages.getMessage(getClass(), "INVALID_GNU_BSD"));
        return false;
      }
    }

    // Filter PGP signing keys
    if (signingKeys != null && signingKeys.length >= 1) {

      // Require PGP manager
      if (cryptoManager == null) {
        // Signing needs the key manager for passphrases and signers, so its absence fails the
        // load.
        reportStatus(4, Messages.getMessage(getClass(), "MISSING_CRYPTO_MANAGER"));
        return false;
      }

      // Remove public keys
      KeyPairInformation[] filteredKeys = new KeyPairInformation[0];
      KeyPairInformation tmpKey;
      for (int i = 0; i < signingKeys.length; i++) {
        tmpKey = signingKeys[i];
        // Keys without a private key ring are dropped; three keys of which one is public-only
        // leave two.
        if (tmpKey.getRawPrivateKeyRing() != null)
          filteredKeys = (KeyPairInformation[]) ArrayUtils.append(filteredKeys, tmpKey);
      }
      // When every key was public-only the load fails instead of running without signatures.
      if (filteredKeys.length == 0) {
        reportStatus(4, Messages.getMessage(getClass(), "INVALID_PGP_KEYS"));
        return false;
      }

      // Replace signingKeys array
      signingKeys = filteredKeys;
    }

    // Success
    return true;
  }  // loadOptions()


  // Set options
  public static ProgressMonitor createTask(
    // Task dialog icon
    Icon taskIcon,

    // Target files to process
    File[] targetFiles,

    // Digest task ID
    String taskId,

    // File options
    Options optionsStore,

    // Task window
    TaskHost taskWindow,

    // Passphrase callback
    DialogHost passphraseProvider,

    // Task dialog display mode
    boolean modal,

    // Abort task on errors
    boolean abortOnError,

    // Refresh mode
    boolean refresh,

    // Check options
    Options settings,

    // Target URLs to process
    FileObject[] targetUrls,

    // Existing digests and start time
    Hashtable existingDigests, long refreshStart,

    // Alternate dialog host
    ReportHost fallbackProvider,

    // PGP signing keys
    KeyPairInformation[] signingKeys,

    // Key labels
    Hashtable keyLabels,

    // PGP key manager
    PgpKeyRing cryptoManager,

    // URL context
    FileSystemOptions urlContext) {

    // Log starting targets
    if (targetFiles != null)
      Messages.log(Level.CONFIG, "targetfiles=" + StringUtils.join(targetFiles, ", "));
    // Targets are logged at CONFIG level before the task exists, URLs in their display form.
    if (targetUrls != null) {
      String[] fileNames = new String[targetUrls.length];
      for (int i = 0; i < targetUrls.length; i++) {
        fileNames[i] = FileObjects.toDisplayString(targetUrls[i], null);
      }
      Messages.log(Level.CONFIG, "targeturls=" + StringUtils.join(fileNames, ", "));
    }

    // Runnable target
    int wait = Priorities.getTaskPriority();
    String taskName = Messages.getMessage(DigestGenerator.class, "GENERATING");
    if (refresh)
      taskName = Messages.getMessage(DigestGenerator.class, "REFRESHING");
    String taskDescription = Messages.getMessage(DigestGenerator.class, "DIALOG_DESC");
    // (%id%) in the name and description is replaced by the task id, or removed when none is
    // given; replacement errors keep the original text.
    try {
      taskName = StringUtils.replace(taskName, "(%id%)", (taskId != null ? taskId : ""));
    } catch (Exception ex) {}
    try {
      taskDescription = StringUtils.replace(taskDescription, "(%id%)", (taskId != null ? taskId : ""));
    } catch (Exception ex) {}
    String taskTitle = "[commons] Digest Generator";
    boolean cancel = true;
    boolean showLog = false;
    int merge = 0;
    boolean hide = false;
    boolean range = false;
    boolean percent = true;
    boolean nested = false;
    String taskHelpId = Messages.getHelpId("DIGESTER_HELP_ID_TASK_DIALOG_GENERATOR");

    // Task dialog
    DigestGenerator generator = new DigestGenerator();
    // The monitor receives the generator as its runnable; run reads every field assigned below, so
    // the task has to start only after createTask returns.
    ProgressMonitor taskDialog = new ProgressMonitor(generator, taskName, taskDescription, taskTitle, wait, cancel, showLog, merge, hide, taskIcon, range, percent, true, nested, taskHelpId, modal);
    // The generator reports through the monitor it runs under: cancellation, progress and messages
    // all go through taskDialog.
    generator.taskDialog = taskDialog;

    // Target files
    generator.targetFiles = targetFiles;
    generator.taskId = taskId;

    // File options
    generator.optionsStore = optionsStore;

    // Task window
    generator.taskWindow = taskWindow;

    // Passphrase callback
    generator.passphraseProvider = passphraseProvider;

    // Abort on error
    generator.abortOnError = abortOnError;

    // Refresh mode
    generator.refresh = refresh;

    // Check options
    generator.settings = settings;

    // Target URLs to process
    generator.targetUrls = targetUrls;

    // Existing digests and start time
    generator.existingDigests = existingDigests;
    generator.refreshStart = refreshStart;

    // Alternate dialog host
    generator.fallbackProvider = fallbackProvider;

    // URL context
    generator.urlContext = urlContext;

    // PGP signing keys
    generator.signingKeys = signingKeys;

    // Key labels
    generator.keyLabels = keyLabels;

    // PGP key manager
    generator.cryptoManager = cryptoManager;

    // Task key
    String taskKey = "GenerateTask";

    // Register task name
    Messages.register(taskKey, taskDialog);

    // Return task dialog
    return taskDialog;
  }  // createTask()

}
