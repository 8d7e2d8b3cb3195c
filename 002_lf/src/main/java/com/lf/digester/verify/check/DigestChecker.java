package com.lf.digester.verify.check;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.app.AppWindow;
import com.lf.commons.util.AppContext;
import com.lf.commons.io.KeyServers;
import com.lf.commons.file.FileUtils;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.PgpVerifier;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.crypto.digest.DigestFunction;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialogs.KeyDownloadDialog;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.Priorities;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.filelimits.FileLimitsPanel;
import com.lf.digester.verify.ChecksumFileLoader;

import com.lf.digester.verify.DigestInfo;
import com.lf.digester.verify.FileUtil;
import com.lf.digester.ui.CheckResult;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.DigestTablesPanel;
import com.lf.digester.ui.ParseResult;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.check.CheckTaskListener;

import java.awt.GraphicsEnvironment;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.openpgp.PGPSignature;

/**
 * Controller task for checking digest targets.
 */
public class DigestChecker implements Runnable {

   //------------------------------------------------------------------------------------------------------------------
   // Constants
   //------------------------------------------------------------------------------------------------------------------

   // Digest sources types

   /**
    * Digest source is XML.
    */
   public final static int KIND_XML = 1;

   /**
    * Digest source is Checksum.
    */
   public final static int KIND_CHECKSUM = 2;

   /**
    * Digest source is PGP.
    */
   public final static int KIND_PGP = 3;

   /**
    * Digest source is unknown.
    */
   public final static int KIND_UNKNOWN = 100;

   /**
    * The constant 0xFFFF.
    */
   public final static long MAX_UNSIGNED_SHORT = 65535L;

   //------------------------------------------------------------------------------------------------------------------
   // Class variables
   //------------------------------------------------------------------------------------------------------------------

   /**
    * The task or component monitor.
    */
   protected ProgressMonitor progressTask = null;

   /**
    * The checkable files, may include directories.
    */
   protected File[] checkFiles = null;

   /**
    * The checkable digest file urls, may include directories.
    */
   protected FileObject[] digestUrls = null;

   /**
    * The options of the task.
    */
   protected Options options = null;

   /**
    * The task dialog for presenting the task results in GUI mode.
    */
   protected TaskHost taskDialog = null;

   /**
    * Ignored path suffixes when scanning directories.
    */
   protected Vector ignoredPaths = null;

   /**
    * Whether to print detail messages.
    */
   protected boolean verbose = false;

   /**
    * Whether to abort on the first error.
    */
   protected boolean abortOnError = false;

   /**
    * The main window in GUI mode.
    */
   protected DialogHost fileHost = null;

   /**
    * The main URL editor panel in GUI mode.
    */
   protected ReportHost urlHost = null;

   /**
    * Number of calculated digests.
    */
   protected int digestCount = 0;

   /**
    * The number of intermediate digests calculated.
    */
   protected int intermediateCount = 0;

   /**
    * The sum of target file bytes.
    */
   protected long fileBytes = 0L;

   /**
    * The sum of target URL bytes.
    */
   protected long urlBytes = 0L;

   /**
    * The total sum of target file and URL bytes.
    */
   protected long totalBytes = 0L;

   /**
    * The count of loaded digest files.
    */
   protected long digestFileCount = 0L;

   /**
    * The count of loaded digest URLs.
    */
   protected long digestUrlCount = 0L;

   /**
    * The count of unique target files.
    */
   protected long targetFileCount = 0L;

   /**
    * The count of target URLs.
    */
   protected long targetUrlCount = 0L;

   /**
    * The number of total target bytes actually processed.
    */
   protected long processedBytes = 0L;

   /**
    * A read buffer for input streams.
    */
   protected byte[] buffer = new byte[4096];

   /**
    * Number of matched digest target pairs.
    */
   protected int matchedCount = 0;

   /**
    * Number of mismatched digest target pairs.
    */
   protected int mismatchedCount = 0;

   /**
    * The application context.
    */
   protected AppContext appContext = null;

   /**
    * The URL targets to restrict checking to.
    */
   protected FileObject[] targetUrls = null;

   /**
    * The URL targets to download as global targets.
    */
   protected FileObject[] standaloneUrls = null;

   /**
    * The algorithms to check global targets with.
    */
   protected String[] standaloneAlgos = null;

   /**
    * A cache of remote digest entries.
    */
   protected Hashtable urlCache = null;

   /**
    * The origin date of cached remote digest entries.
    */
   protected long lastModified = -1L;

   /**
    * Whether XML digest sources are included in digest file extensions.
    */
   protected boolean checkXml = false;

   /**
    * Whether OpenPGP signatures are included in digest file extensions.
    */
   protected boolean checkPgp = false;

   /**
    * Whether MD2 digest dump files are included in digest file extensions.
    */
   protected boolean checkMd2 = false;

   /**
    * Whether MD4 digest dump files are included in digest file extensions.
    */
   protected boolean checkMd4 = false;

   /**
    * Whether MD5 digest dump files are included in digest file extensions.
    */
   protected boolean checkMd5 = false;

   /**
    * Whether RIPEMD128 digest dump files are included in digest file extensions.
    */
   protected boolean checkRipemd128 = false;

   /**
    * Whether RIPEMD160 digest dump files are included in digest file extensions.
    */
   protected boolean checkRipemd160 = false;

   /**
    * Whether RIPEMD256 digest dump files are included in digest file extensions.
    */
   protected boolean checkRipemd256 = false;

   /**
    * Whether RIPEMD320 digest dump files are included in digest file extensions.
    */
   protected boolean checkRipemd320 = false;

   /**
    * Whether SHA1 digest dump files are included in digest file extensions.
    */
   protected boolean checkSha1 = false;

   /**
    * Whether SHA224 digest dump files are included in digest file extensions.
    */
   protected boolean checkSha224 = false;

   /**
    * Whether SHA256 digest dump files are included in digest file extensions.
    */
   protected boolean checkSha256 = false;

   /**
    * Whether SHA384 digest dump files are included in digest file extensions.
    */
   protected boolean checkSha384 = false;

   /**
    * Whether SHA512 digest dump files are included in digest file extensions.
    */
   protected boolean checkSha512 = false;

   /**
    * Whether TIGER digest dump files are included in digest file extensions.
    */
   protected boolean checkTiger = false;

   /**
    * Whether WHIRLPOOL digest dump files are included in digest file extensions.
    */
   protected boolean checkWhirlpool = false;

   /**
    * An extension to select XML digest source files.
    */
   protected String xmlExtension = ".digest";

   /**
    * An extension to select PGP digest sources.
    */
   protected String pgpExtension = ".asc .sig";

   /**
    * An extension to select MD2 digest dump files.
    */
   protected String md2Extension = ".md2";

   /**
    * An extension to select MD4 digest dump files.
    */
   protected String md4Extension = ".md4";

   /**
    * An extension to select MD5 digest dump files.
    */
   protected String md5Extension = ".md5";

   /**
    * An extension to select RIPEMD128 digest dump files.
    */
   protected String ripemd128Extension = ".rip128";

   /**
    * An extension to select RIPEMD160 digest dump files.
    */
   protected String ripemd160Extension = "rip160";

   /**
    * An extension to select RIPEMD256 digest dump files.
    */
   protected String ripemd256Extension = "rip256";

   /**
    * An extension to select RIPEMD320 digest dump files.
    */
   protected String ripemd320Extension = "rip320";

   /**
    * An extension to select SHA1 digest dump files.
    */
   protected String sha1Extension = ".sha .sha1";

   /**
    * An extension to select SHA224 digest dump files.
    */
   protected String sha224Extension = ".sha224";

   /**
    * An extension to select SHA256 digest dump files.
    */
   protected String sha256Extension = ".sha256";

   /**
    * An extension to select SHA384 digest dump files.
    */
   protected String sha384Extension = ".sha384";

   /**
    * An extension to select SHA512 digest dump files.
    */
   protected String sha512Extension = ".sha512";

   /**
    * An extension to select TIGER digest dump files.
    */
   protected String tigerExtension = ".tiger";

   /**
    * An extension to select WHIRLPOOL digest dump files.
    */
   protected String whirlpoolExtension = ".wpool";

   /**
    * Whether to interpret Checksum dump files in GNU target format.
    */
   protected boolean gnuTarget = true;

   /**
    * Whether to interpret Checksum dump files in BSD target format.
    */
   protected boolean bsdTarget = true;

   /**
    * Whether to detect PGP content in XML digest sources.
    */
   protected boolean xmlPgp = true;

   /**
    * Whether to verify intermediate digests.
    */
   protected boolean intermediates = true;

   /**
    * Whether to stop on the first intermediate mismatch.
    */
   protected boolean stopOnMismatch = true;

   /**
    * Whether to ask for missing PGP signer keys.
    */
   protected boolean pgpKeyAsk = true;

   /**
    * Whether to ignore missing PGP signer keys.
    */
   protected boolean pgpKeyIgnore = true;

   /**
    * Whether to download missing PGP signer keys.
    */
   protected boolean pgpKeyDownload = true;

   /**
    * Whether to install downloaded PGP signer keys.
    */
   protected boolean pgpKeyInstall = true;

   /**
    * File pattern to include.
    */
   protected String includePattern = "";

   /**
    * File pattern to ignore.
    */
   protected String ignorePattern = "";

   /**
    * Whether to check targets within sub directories.
    */
   protected boolean subdirs = false;

   /**
    * Whether to proceed in global Checksum mode or not.
    */
   protected boolean standalone = false;

   /**
    * The local base download directory in global Checksum mode.
    */
   protected File downloadDir = null;

   /**
    * Whether to overwrite local targets by default.
    */
   protected boolean overwrite = false;

   /**
    * The optional PGP key store.
    */
   protected PgpKeyRing keyStore = null;

   /**
    * The optional temporary PGP key collection.
    */
   protected PgpKeyRing pgpKeys = null;

   // result tables

   /**
    * The digest entries of digest sources loaded as files.
    * Vector&lt;DigestEntry&gt;
    */
   Vector fileTargets = new Vector(0);

   /**
    * The digest entries of digest sources loaded as URLs.
    * Vector&lt;DigestEntry&gt;
    */
   Vector urlTargets = new Vector(0);

   /**
    * The results of digest sources loaded as files.
    * Vector&lt;CheckResult&gt;
    */
   protected Vector fileResults = new Vector(0);

   /**
    * The results of digest sources loaded as URLs.
    * Vector&lt;ParseResult&gt;
    */
   protected Vector urlResults = new Vector(0);

   //------------------------------------------------------------------------------------------------------------------
   // Construction
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Create a digest checker task with default options.
    * NOTE: use create() or createTask() to setup an instance.
    */
   public DigestChecker() {
      // At design time nothing is localized, so a builder can create the instance without message
      // resources.
      if (Beans.isDesignTime()) {
         return; // OK
      }
      Messages.localize(this, getClass());
   }

   //------------------------------------------------------------------------------------------------------------------
   // Dispose
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Dispose this instance.
    */
   @Override
   protected void finalize() throws Throwable {
      // This disposes the options handed to the checker, so the caller must not use them after the
      // checker is collected.
      super.finalize();
      if (options != null) {
         options.dispose();
      }
      if (ignoredPaths != null) {
         ignoredPaths.removeAllElements();
      }
      if (urlCache != null) {
         urlCache.clear();
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   // Lifecycle
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Execute the digest checker task.
    */
   @Override
   public void run() {

      // read options
      if (!readOptions()) {
         // readOptions has already logged the reason as a status.
         return; // abort
      }

      // get Commons UI
      DigesterSettings ui = Messages.getInstance().getSettings();

      // prepare tables for scanning
      Hashtable digestSources = new Hashtable(0); // digest entries => digest source files
      Hashtable urlSources = new Hashtable(0); // digest entries => digest source URLs
      Hashtable fileLookup = new Hashtable(0); // target files => digest entries
      Hashtable urlLookup = new Hashtable(0); // target URLs => digest entries
      intermediateCount = 0;
      try {

         // scan file and url sources
         logInfo(Messages.get(getClass(), "SCANNING"));
         // A false result from scanFiles means cancel. The InterruptedException leads to the
         // CANCELLED status in the catch below.
         if (checkFiles != null && checkFiles.length >= 1) {
            if (!scanFiles(digestSources, fileResults, fileTargets, fileLookup, urlLookup)) {
               throw new InterruptedException();
            }
         }
         if (digestUrls != null && digestUrls.length >= 1) {
            if (!scanUrls(urlSources, urlResults, urlTargets, urlLookup)) {
               throw new InterruptedException();
            }
         }

         // Consider global Checksum targets
         if (standalone && standaloneUrls != null && standaloneUrls.length >= 1) {
            // Each standalone URL gets one entry per requested algorithm, without a reference
            // digest, and checkUrl later stores the computed digest in them. The put replaces any
            // entry vector scanUrls already stored for the same URL. readOptions has already
            // rejected standalone URLs without algorithms.
            for (int i = 0; i < standaloneUrls.length; i++) {
               FileObject fo = standaloneUrls[i];
               Vector who = new Vector(0);
               if (standaloneAlgos != null) {
                  for (int id = 0; id < standaloneAlgos.length; id++) {
                     String algo = standaloneAlgos[id];
                     DigestEntry entry = new DigestEntry(null, fo, algo, null, null, 0L, 1, "", null, -1L, -1L);
                     who.addElement(entry);
                     urlTargets.addElement(entry);
                  }
                  urlLookup.put(fo, who);
               }
            }
         }

         // check limits
         if (!GraphicsEnvironment.isHeadless() && (fileHost != null || urlHost != null)) {
            if (!checkLimits()) {
               throw new InterruptedException();
            }
         }

         // resolve local download files of global targets, get the files not to overwrite
         File[] localized = null;
         if (standalone && !urlLookup.isEmpty()) {
            // createFiles may ask for a download directory and about overwriting. It removes
            // declined URLs from urlLookup, urlSources and the result vectors, and returns their
            // local files. A null result means cancel or no download directory.
            localized = createFiles(urlLookup, urlSources, fileTargets, urlTargets, urlResults);
            if (localized == null) {
               throw new InterruptedException();
            }
         }

         // count URL targets
         if (!urlLookup.isEmpty()) {
            Enumeration en = urlLookup.keys();
            while (en.hasMoreElements()) {
               FileObject fo = (FileObject)en.nextElement();
               Long length = FileObjects.getSize(fo);
               if (length != null) {
                  urlBytes += length;
                  totalBytes += length;
               }
               targetUrlCount += 1;
            }
         }

         // trace counters
         if (verbose) {
            logInfo(Messages.format(getClass(), "DIGEST_FILE_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(digestFileCount)}));
            logInfo(Messages.format(getClass(), "TARGET_FILE_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(targetFileCount)}));
            logInfo(Messages.format(getClass(), "TARGET_FILE_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(fileBytes)}));
            logInfo(Messages.format(getClass(), "DIGEST_URL_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(digestUrlCount)}));
            logInfo(Messages.format(getClass(), "TARGET_URL_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(targetUrlCount)}));
            logInfo(Messages.format(getClass(), "TARGET_URL_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(urlBytes)}));
         }

         // check file targets
         Enumeration en = fileLookup.keys();
         while (en.hasMoreElements()) {
            File file = (File)en.nextElement();
            // A true result means stop: a cancel, a cancelled key dialog, or abortOnError.
            if (writeDigestFileCheck(file, (Vector)fileLookup.get(file), digestSources)) {
               throw new InterruptedException();
            }
         }

         if (!urlLookup.isEmpty()) {
            if (standalone) {

               // write digest sources to local download directory
               writeDigestFiles(urlSources, downloadDir, localized, urlResults);

               // download global files
               en = urlLookup.keys();
               while (en.hasMoreElements()) {
                  FileObject fo = (FileObject)en.nextElement();
                  File file = FileObjects.toLocalFile(downloadDir, fo);
                  Vector who = (Vector)urlLookup.get(fo);

                  // targets not to overwrite are ignored
                  if (ArrayUtils.contains(file, localized)) {
                     String comment = Messages.get(getClass(), "COMMENT_URL_IGNORED");
                     ParseResult pr = new ParseResult(fo, 101, 3, comment, -1, file);
                     urlResults.addElement(pr);
                  } else {
                     if (checkUrl(fo, file, who, urlSources)) {
                        throw new InterruptedException();
                     }

                     // write entries to local URL results
                     String comment = Messages.get(getClass(), "COMMENT_URL_RESULT_DOWNLOAD");
                     ParseResult pr = new ParseResult(fo, 101, 1, comment, -1, file);
                     urlResults.addElement(pr);
                  }
               }
               if (fileHost != null) {
                  fileHost.getParentWindow();
               }

            } else {
               en = urlLookup.keys();
               while (en.hasMoreElements()) {
                  FileObject fo = (FileObject)en.nextElement();
                  if (checkUrl(fo, null, (Vector)urlLookup.get(fo), urlSources)) {
                     throw new InterruptedException();
                  }

                  // write entries to local URL results
                  String comment = Messages.get(getClass(), "COMMENT_URL_RESULT");
                  ParseResult pr = new ParseResult(fo, 101, 1, comment, -1, null);
                  urlResults.addElement(pr);
               }
               if (urlHost != null) {
                  urlHost.getParentWindow();
               }
            }
         }

         // Unlike the log helpers, this call needs a progress task, so run requires an instance
         // with one, as createTask builds.
         progressTask.setProgress(100.0F);

         // compose the report
         int fileCount = fileTargets.size();
         int urlCount = urlTargets.size();
         // These count distinct targets, while fileCount and urlCount count entries.
         int densityFile = fileLookup.size();
         int densityUrl = urlLookup.size();
         String report;
         if (digestCount == 1) {
            report = Messages.format(getClass(), "CALCULATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(digestCount)});
         } else {
            report = Messages.format(getClass(), "CALCULATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(digestCount)});
         }
         if (intermediateCount == 1) {
            report += Messages.format(getClass(), "INTERMEDIATES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(intermediateCount)});
         } else if (intermediateCount >= 2) {
            report += Messages.format(getClass(), "INTERMEDIATES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(intermediateCount)});
         }
         if (densityFile == 1) {
            report += Messages.format(getClass(), "FILES_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(densityFile)});
         } else if (densityFile >= 2) {
            report += Messages.format(getClass(), "FILES_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(densityFile)});
         }
         if (densityUrl == 1) {
            report += Messages.format(getClass(), "URLS_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(densityUrl)});
         } else if (densityUrl >= 2) {
            report += Messages.format(getClass(), "URLS_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(densityUrl)});
         }
         // The report says all matched only with at least one match and no mismatch. With neither,
         // it adds no match phrase.
         boolean matchedAll = false;
         if (matchedCount > 0 && mismatchedCount == 0) {
            report += Messages.get(getClass(), "ALL_MATCHED");
            matchedAll = true;
         } else if (matchedCount == 0 && mismatchedCount > 0) {
            report += Messages.get(getClass(), "ALL_MISMATCHED");
         } else if (matchedCount > 0 && mismatchedCount > 0) {
            report += Messages.format(getClass(), "MATCH_DETAILS", new String[]{"(%matched%)", "(%mismatched%)"}, new String[]{String.valueOf(matchedCount), String.valueOf(mismatchedCount)});
         }

         // show generated results in a task dialog
         if ((fileCount >= 1 || urlCount >= 1 || densityFile >= 1 || densityUrl >= 1) && taskDialog != null) {
            DisplayMessage status = DisplayMessage.create(report, 10000);
            String heading = Messages.get(getClass(), "CHECK_TITLE");
            DigestTablesPanel panel = new DigestTablesPanel(fileTargets, fileResults, urlTargets, urlResults, heading, progressTask.getIcon(), status, true, appContext);
            String helpId = Messages.getHelpId("DIGESTER_HELP_ID_RESULTS_WINDOW_CHECK_TAB");
            if (helpId != null) {
               panel.setHelpId(helpId);
            }
            ui.getSetting("GenerateResults", panel);
            panel.addListener(new CheckTaskListener(this, ui, panel));
            taskDialog.addComponent((TaskComponent)panel);

            // remove the blocking task dialog
            if (CaptureSource.isShowing(taskDialog)) {
               try {
                  taskDialog.getWindow().activate(taskDialog, true);
               } catch (Exception ignore) {
                  // ignored
               }
            }
         }

         // settle overall task status
         int overall;
         // The overall status is 2 when all matched, 4 on any mismatch, and 3 otherwise, which
         // includes no comparison at all.
         if (mismatchedCount > 0) {
            overall = 4;
         } else {
            overall = 3;
         }
         if (matchedAll) {
            overall = 2;
         }
         logStatus(overall, report);
         if (densityFile == 0 && densityUrl == 0) {
            logStatus(3, Messages.get(getClass(), "NO_TARGETS"));
         }

      } catch (Exception ex) {
         // The exact class name is compared, so only InterruptedException itself counts as a
         // cancel. Without a download directory in headless mode, createFiles has already logged
         // status 5 before this cancel status. Any other exception is reported as unexpected and
         // printed.
         if (ex.getClass().getName().equals("java.lang.InterruptedException")) {
            logStatus(6, Messages.get(getClass(), "CANCELLED"));
         } else {
            logStatus(5, Messages.get(getClass(), "UNEXPECTED_ERROR"));
            ex.printStackTrace();
         }
      } finally {

         // free digest entry vectors
         if (fileLookup != null) {
            // Only the per-target vectors and the tables are emptied. fileTargets, urlTargets and
            // the result vectors stay filled, because the results panel and countVerified read
            // them.
            Enumeration en = fileLookup.keys();
            while (en.hasMoreElements()) {
               Vector entries = (Vector)fileLookup.get(en.nextElement());
               entries.removeAllElements();
            }
            fileLookup.clear();
         }
         if (urlLookup != null) {
            Enumeration en = urlLookup.keys();
            while (en.hasMoreElements()) {
               Vector entries = (Vector)urlLookup.get(en.nextElement());
               entries.removeAllElements();
            }
            urlLookup.clear();
         }
         if (digestSources != null) {
            digestSources.clear();
         }
         if (urlSources != null) {
            urlSources.clear();
         }
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   // Internals
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Collect and load the digest source files.
    *
    * @param digestSources table of digest entries to their digest source files
    * @param fileResults vector for collecting the results of the digest sources
    * @param fileTargets vector for collecting the digest entries of the digest sources
    * @param fileLookup table of target files to their digest entries
    * @param urlLookup table of target URLs to their digest entries
    * @return true on success, false on cancel
    */
   private boolean scanFiles(Hashtable digestSources, Vector fileResults, Vector fileTargets, Hashtable fileLookup, Hashtable urlLookup) {

      // collect all file candidate sources
      Vector sources = new Vector(0);
      for (int i = 0; i < checkFiles.length; i++) {
         File openFile = checkFiles[i];
         // Explicit files become sources without the ignoredPaths filter; only directory contents
         // are filtered.
         if (openFile.isFile()) {
            sources.addElement(openFile);
         } else {
            if (openFile.isDirectory()) {
               Messages.log(Level.CONFIG, "Unsafe listFiles() " + openFile);
               File[] openFiles = openFile.listFiles();
               for (int is = 0; is < openFiles.length; is++) {
                  File iofile = openFiles[is];
                  if (iofile.isFile()) {
                     if (FileUtil.acceptsFile(iofile, ignoredPaths)) {
                        sources.addElement(iofile);
                     }
                  } else {
                     if (iofile.isDirectory()) {
                        // Direct children of a given directory are always scanned, and deeper
                        // levels only with subdirs.
                        if (subdirs) { // check subdirectories too
                           // Collection errors are swallowed and the files found so far are kept.
                           // Cancel is tested after each subdirectory.
                           try {
                              FileUtil.collectFilesRecursive(sources, iofile, true, progressTask, ignoredPaths);
                           } catch (Exception ordinary) {
                              // swallowed
                           }
                           if (progressTask.isCancelled()) {
                              return false;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // load every collected digest source
      Vector messages = new Vector(0);
      for (int i = 0; i < sources.size(); i++) {
         File file = (File)sources.elementAt(i);
         int digestType = digestKindOf(file.getAbsolutePath());
         // Global means the source was found inside a directory rather than given.
         // hasEnabledExtension then also requires its algorithm checkbox.
         boolean global = !ArrayUtils.contains(file, checkFiles);
         String defaultAlgorithm = CheckPanel.getAlgorithmName(file.getAbsolutePath(), options);
         boolean selected = hasEnabledExtension(file.getAbsolutePath(), global);
         String defaultStatus = Messages.get(getClass(), "COMMENT_FILE_RESULT");
         // The name is fully qualified because the static loader lives in another class with this
         // same simple name.
         CheckResult cr = com.lf.digester.verify.DigestChecker.checkFile(file, fileTargets, digestSources, digestType, verbose, messages, defaultAlgorithm, gnuTarget, bsdTarget, selected, pgpExtension, xmlPgp, defaultStatus);
         if (cr != null) {
            fileResults.addElement(cr);
            // Status 1 counts a source as loaded.
            if (cr.getStatus() == 1) {
               digestFileCount += 1;
            }
         }
      }
      // Loader messages are text and style pairs, logged only after all sources are loaded.
      for (int i = 0; i < messages.size(); i++) {
         String[] message = (String[])messages.elementAt(i);
         logMessage(message[0], message[1]);
      }
      messages.removeAllElements();
      sources.removeAllElements();

      // apply the include pattern to targets not given explicitly
      for (int i = 0; i < fileTargets.size(); i++) {
         DigestEntry entry = (DigestEntry)fileTargets.elementAt(i);
         File file = entry.getFile();
         if (!isSelected(file)) {
            boolean matched = true;
            if (includePattern != null && includePattern.trim().length() >= 1) {
               try {
                  matched = file.getName().replaceFirst(includePattern, "").length() == 0;
               } catch (Exception ignore) {
               }
            }
            if (!matched) {
               // remove(int) removes by index, and i-- revisits the element that moved into this
               // slot.
               fileTargets.remove(i);
               i--;
            }
         }
      }

      // consolidate identical targets as unique key => entries
      Vector files = new Vector(0);
      Enumeration en = fileTargets.elements();
      while (en.hasMoreElements()) {
         DigestEntry entry = (DigestEntry)en.nextElement();
         File file = entry.getFile();
         FileObject fo = entry.getFileObject();
         // Entries with a local file are keyed by that file; the others go by URL into urlLookup.
         // Bytes and counts are added once per distinct file.
         if (file != null) {
            Vector who = (Vector)fileLookup.get(file);
            if (who == null) {
               who = new Vector(1);
               fileLookup.put(file, who);
            }
            who.addElement(entry);
            if (!files.contains(file)) {
               fileBytes += file.length();
               totalBytes += file.length();
               files.addElement(file);
               targetFileCount += 1;
            }
            continue;
         }
         if (fo != null) {
            Vector who = (Vector)urlLookup.get(fo);
            if (who == null) {
               who = new Vector(1);
               urlLookup.put(fo, who);
            }
            who.addElement(entry);
         }
      }
      files.removeAllElements();

      return true; // OK
   }

   /**
    * Collect and load the digest source URLs.
    *
    * @param urlSources table of digest entries to their digest source URLs
    * @param urlResults vector for collecting the results of the digest sources
    * @param urlTargets vector for collecting the digest entries of the digest sources
    * @param urlLookup table of target URLs to their digest entries
    * @return true on success, false on cancel
    */
   private boolean scanUrls(Hashtable urlSources, Vector urlResults, Vector urlTargets, Hashtable urlLookup) {

      // collect all url candidate sources
      Vector sources = new Vector(0);
      for (int i = 0; i < digestUrls.length; i++) {
         FileObject openFile = digestUrls[i];
         // Explicit URLs become sources unfiltered; folder children pass acceptsFileObject.
         if (FileObjects.isFile(openFile, false)) {
            sources.addElement(openFile);
         } else {
            if (FileObjects.isFolder(openFile, false)) {
               Messages.log(Level.CONFIG, "Unsafe listFiles() " + openFile);
               FileObject[] children = FileObjects.listChildren(openFile, new FileObject[0]);
               for (int is = 0; is < children.length; is++) {
                  FileObject iofile = children[is];
                  if (FileObjects.isFile(iofile, false)) {
                     if (FileUtil.acceptsFileObject(iofile, ignoredPaths)) {
                        sources.addElement(iofile);
                     }
                  } else {
                     if (FileObjects.isFolder(iofile, false)) {
                        if (subdirs) { // check subdirectories too
                           try {
                              FileUtil.collectFileObjectsRecursive(sources, iofile, true, progressTask, ignoredPaths);
                           } catch (Exception ordinary) {
                              // swallowed
                           }
                           if (progressTask.isCancelled()) {
                              return false;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // load remote URL sources, create URL result entries
      Vector messages = new Vector(0);
      for (int i = 0; i < sources.size(); i++) {
         FileObject fo = (FileObject)sources.elementAt(i);
         // As for files, URLs found inside folders need their algorithm checkbox.
         boolean global = !ArrayUtils.contains(fo, digestUrls);
         int digestType = digestKindOf(fo.toString());
         String defaultAlgorithm = CheckPanel.getAlgorithmName(fo.toString(), options);
         boolean selected = hasEnabledExtension(fo.toString(), global);
         String defaultStatus = Messages.get(getClass(), "COMMENT_URL_RESULT");
         ParseResult pr = ChecksumFileLoader.parse(fo, urlTargets, urlSources, digestType, verbose, messages, defaultAlgorithm, gnuTarget, bsdTarget, urlCache, lastModified, selected, pgpExtension, xmlPgp, defaultStatus);
         if (pr != null) {
            urlResults.addElement(pr);
            if (pr.getStatus() == 1) {
               digestUrlCount += 1;
            }
         }
      }
      for (int i = 0; i < messages.size(); i++) {
         String[] message = (String[])messages.elementAt(i);
         logMessage(message[0], message[1]);
      }
      messages.removeAllElements();
      sources.removeAllElements();

      // restrict URL targets only if filter is set
      if (targetUrls != null && targetUrls.length >= 1) {
         for (int i = 0; i < urlTargets.size(); i++) {
            DigestEntry entry = (DigestEntry)urlTargets.elementAt(i);
            if (!ArrayUtils.contains(entry.getFileObject(), targetUrls)) {
               urlTargets.removeElementAt(i);
               i--;
               urlSources.remove(entry);
            }
         }
      }

      // consolidate targets as unique key => entries
      Vector uniqueUrls = new Vector(0);
      Enumeration en = urlTargets.elements();
      while (en.hasMoreElements()) {
         DigestEntry entry = (DigestEntry)en.nextElement();
         FileObject fo = entry.getFileObject();
         Vector who = (Vector)urlLookup.get(fo);
         if (who == null) {
            who = new Vector(1);
            urlLookup.put(fo, who);
         }
         who.addElement(entry);
         if (!uniqueUrls.contains(fo)) {
            uniqueUrls.addElement(fo);
         }
      }
      uniqueUrls.removeAllElements();

      return true; // OK
   }

   /**
    * Resolve the local download files for global Checksum mode and drop the targets not to overwrite.
    *
    * @param urlLookup table of target URLs to their digest entries
    * @param urlSources table of digest entries to their digest source URLs
    * @param fileTargets digest entries loaded from files
    * @param urlTargets digest entries loaded from URLs
    * @param urlResults results of digest sources loaded from URLs
    * @return the local files not to overwrite, null on cancel or error
    */
   private File[] createFiles(Hashtable urlLookup, Hashtable urlSources, Vector fileTargets, Vector urlTargets, Vector urlResults) {

      // get Commons UI
      File[] localized = null;
      DigesterSettings ui = Messages.getInstance().getSettings();

      // get base directory
      if (downloadDir == null || !downloadDir.exists() || !downloadDir.isDirectory()) {
         if (GraphicsEnvironment.isHeadless() || fileHost == null && urlHost == null) {
            logStatus(5, Messages.get(getClass(), "COMMENT_NO_DOWNLOAD_DIR"));
            return null; // abort
         }
         File[] others = FileChooserDialog.chooseFiles(fileHost != null ? fileHost.getParentWindow() : urlHost.getParentWindow(),
            Messages.get(getClass(), "DOWNLOAD_DIALOG_TITLE"), Messages.getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHECKER_DOWNLOADS"), null, true, null, 1, false, null, ui, "FileDialogCheckerDownloads", FileChooserDialog.MODE_DIRECTORIES, null, null, null, null);
         if (others == null) {
            return null; // cancelled
         }
         downloadDir = others[0];
      }

      // resolve URLs to local files
      // Hashtable file => url
      Hashtable downloads = new Hashtable(0);
      // targets lists each local file once, and the first URL that maps to a file owns it in
      // downloads.
      File[] targets = new File[0];
      Enumeration en = urlLookup.keys();
      while (en.hasMoreElements()) {
         FileObject fo = (FileObject)en.nextElement();
         File file = FileObjects.toLocalFile(downloadDir, fo);
         // A URL without a local mapping throws, and run reports it as an unexpected error.
         if (file == null) {
            throw new IllegalArgumentException();
         }
         if (!ArrayUtils.contains(file, targets)) {
            targets = (File[])ArrayUtils.append(targets, file);
            downloads.put(file, fo);
         }
      }
      // Digest source URLs are mapped too, so overwriting them is asked about together with the
      // targets.
      en = urlSources.keys();
      while (en.hasMoreElements()) {
         FileObject fo = (FileObject)urlSources.get(en.nextElement());
         File file = FileObjects.toLocalFile(downloadDir, fo);
         if (file == null) {
            throw new IllegalArgumentException();
         }
         if (!ArrayUtils.contains(file, targets)) {
            targets = (File[])ArrayUtils.append(targets, file);
            downloads.put(file, fo);
         }
      }

      // ask to overwrite
      if (!downloads.isEmpty()) {
         File[] targets2;
         // With a window, the dialog returns the files to write, or null on cancel. Headless, the
         // overwrite option writes all files; without it, existing files are kept and only new
         // ones are written.
         if (!GraphicsEnvironment.isHeadless() && (fileHost != null || urlHost != null)) {
            String helpId = Environment.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
            targets2 = ChoiceDialog.askOverwrite(fileHost != null ? fileHost.getParentWindow() : urlHost.getParentWindow(), targets, helpId);
            if (targets2 == null) {
               return null; // cancelled
            }
         } else {
            if (overwrite) {
               targets2 = targets;
            } else {
               targets2 = new File[0];
               for (int i = 0; i < targets.length; i++) {
                  File local = targets[i];
                  if (local.isFile() && local.exists()) {
                     if (verbose) {
                        // Each backslash is doubled before the path goes into the message, so
                        // C:\dl\a.iso becomes C:\\dl\\a.iso. The same escape is used for every
                        // path below.
                        String escaped = String.valueOf(local).replaceAll("([\\\\])", "\\\\\\\\");
                        logInfo(Messages.format(getClass(), "IGNORE_OVERWRITE", new String[]{"(%file%)"}, new String[]{escaped}));
                     }
                  } else {
                     targets2 = (File[])ArrayUtils.append(targets2, local);
                  }
               }
            }
         }

         // remove all associations on not-overwritten targets
         localized = new File[0];
         // Each declined file joins localized, and its URL leaves the lookup vectors, urlSources,
         // both target vectors and urlResults.
         for (int i = 0; i < targets.length; i++) {
            File file = targets[i];
            if (!ArrayUtils.contains(file, targets2)) {
               if (!ArrayUtils.contains(file, localized)) {
                  localized = (File[])ArrayUtils.append(localized, file);
               }

               // eliminate the URL from all tables
               FileObject fo = (FileObject)downloads.get(file);
               Enumeration en2 = urlLookup.keys();
               while (en2.hasMoreElements()) {
                  Vector who = (Vector)urlLookup.get((FileObject)en2.nextElement());
                  for (int id = 0; id < who.size(); id++) {
                     DigestEntry entry = (DigestEntry)who.elementAt(id);
                     if (entry.getFileObject().equals(fo)) {
                        fileTargets.remove(entry);
                        urlTargets.remove(entry);
                        who.removeElementAt(id);
                        id--;
                     }
                  }
               }
               Enumeration en3 = urlSources.keys();
               while (en3.hasMoreElements()) {
                  DigestEntry entry = (DigestEntry)en3.nextElement();
                  if (((FileObject)urlSources.get(entry)).equals(fo)) {
                     urlSources.remove(entry);
                     fileTargets.remove(entry);
                     urlTargets.remove(entry);
                  }
               }
               for (int ir = 0; ir < urlResults.size(); ir++) {
                  if (((ParseResult)urlResults.elementAt(ir)).getTarget().equals(fo)) {
                     urlResults.removeElementAt(ir);
                     ir--;
                  }
               }
            }
         }
         downloads.clear();

         // drop entries no longer contained in the result vectors
         en = urlLookup.keys();
         while (en.hasMoreElements()) {
            FileObject fo = (FileObject)en.nextElement();
            Vector who = (Vector)urlLookup.get(fo);
            if (!who.isEmpty()) {
               for (int ir = 0; ir < who.size(); ir++) {
                  DigestEntry entry = (DigestEntry)who.elementAt(ir);
                  if (!fileTargets.contains(entry) && !urlTargets.contains(entry)) {
                     who.removeElementAt(ir);
                     ir--;
                  }
               }
            }
            if (who.isEmpty()) {
               urlLookup.remove(fo);
            }
         }
      }
      // When called from run, urlLookup is non-empty, so downloads is too. Null therefore reaches
      // run only on cancel or a missing directory.
      return localized;
   }

   /**
    * Ask to continue when the configured limits are exceeded.
    *
    * @return false on cancel
    */
   private boolean checkLimits() {

      // get Commons UI
      DigesterSettings ui = Messages.getInstance().getSettings();
      CaptureSource content = null;
      if (fileHost != null) {
         content = fileHost.getParentWindow();
      } else if (urlHost != null) {
         content = urlHost.getParentWindow();
      }

      // check file limits
      int maxFiles = FileLimitsPanel.loadMaxFiles("OptionsLimits", ((AppWindow)ui).getPreferences(), 1000);
      boolean maxFilesFlag = PreferenceStore.flag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_FILES", true);
      if (targetFileCount > maxFiles && maxFilesFlag) {
         ChoiceDialog dlg = ChoiceDialog.create(content);
         dlg.setMessage(Messages.format(getClass(), "ASK_MAX_FILES", new String[]{"(%count%)"}, new String[]{String.valueOf(targetFileCount)}));
         dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_FILES"));
         // 27 is the key code of Escape.
         dlg.setEscapeKey(27);
         Messages.getInstance().showDialog((JDialog)dlg);
         dlg.setCheckBox(Messages.get(getClass(), "DIALOG_NO_SHOW"), false);
         dlg.addButton(3);
         dlg.addButton(2);
         dlg.setDefaultButton(1);
         String handle = "CheckerMaxFiles";
         Messages.register(handle, dlg);
         int multicase = dlg.getResult();
         // The flag is stored on every close, cancel included. Ticking the checkbox stores false,
         // which skips this dialog in later runs.
         PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_FILES", !dlg.isCheckBoxSelected());
         Messages.unregister(handle); // close
         // Any other result goes on to the next limit.
         if (multicase == 1 || multicase == -1) { // Cancel, Close
            return false;
         }
      }
      // parseSize turns the stored size text into the number compared with fileBytes.
      long maxLength = ArrayUtils.parseSize(FileLimitsPanel.loadMaxLength("OptionsLimits", ((AppWindow)ui).getPreferences(), "1G"));
      boolean maxLengthFlag = PreferenceStore.flag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_LENGTH", true);
      if (fileBytes > maxLength && maxLengthFlag) {
         ChoiceDialog dlg = ChoiceDialog.create(content);
         dlg.setMessage(Messages.format(getClass(), "ASK_MAX_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(fileBytes)}));
         dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_LENGTH"));
         dlg.setEscapeKey(27);
         Messages.getInstance().showDialog((JDialog)dlg);
         dlg.setCheckBox(Messages.get(getClass(), "DIALOG_NO_SHOW"), false);
         dlg.addButton(3);
         dlg.addButton(2);
         dlg.setDefaultButton(1);
         String handle = "CheckerMaxLength";
         Messages.register(handle, dlg);
         int multicase = dlg.getResult();
         PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_LENGTH", !dlg.isCheckBoxSelected());
         Messages.unregister(handle); // close
         if (multicase == 1 || multicase == -1) { // Cancel, Close
            return false;
         }
      }

      // check URL limits
      int maxUrls = DownloadOptions.getInt("OptionsDownload", ((AppWindow)ui).getPreferences(), 100);
      boolean maxUrlsFlag = PreferenceStore.flag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_URLS", true);
      if (targetUrlCount > maxUrls && maxUrlsFlag) {
         ChoiceDialog dlg = ChoiceDialog.create(content);
         dlg.setMessage(Messages.format(getClass(), "ASK_MAX_URLS", new String[]{"(%count%)"}, new String[]{String.valueOf(targetUrlCount)}));
         dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS"));
         dlg.setEscapeKey(27);
         Messages.getInstance().showDialog((JDialog)dlg);
         dlg.setCheckBox(Messages.get(getClass(), "DIALOG_NO_SHOW"), false);
         dlg.addButton(3);
         dlg.addButton(2);
         dlg.setDefaultButton(1);
         String handle = "CheckerMaxURLs";
         Messages.register(handle, dlg);
         int multicase = dlg.getResult();
         PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_URLS", !dlg.isCheckBoxSelected());
         Messages.unregister(handle); // close
         if (multicase == 1 || multicase == -1) { // Cancel, Close
            return false;
         }
      }
      long maxUrlLength = ArrayUtils.parseSize(DownloadOptions.getSize("OptionsDownload", ((AppWindow)ui).getPreferences(), "1G"));
      boolean maxUrlLengthFlag = PreferenceStore.flag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_URLS_LENGTH", true);
      if (urlBytes > maxUrlLength && maxUrlLengthFlag) {
         ChoiceDialog dlg = ChoiceDialog.create(content);
         dlg.setMessage(Messages.format(getClass(), "ASK_MAX_URLS_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(urlBytes)}));
         dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS_LENGTH"));
         dlg.setEscapeKey(27);
         Messages.getInstance().showDialog((JDialog)dlg);
         dlg.setCheckBox(Messages.get(getClass(), "DIALOG_NO_SHOW"), false);
         dlg.addButton(3);
         dlg.addButton(2);
         dlg.setDefaultButton(1);
         String handle = "CheckerMaxURLsLength";
         Messages.register(handle, dlg);
         int multicase = dlg.getResult();
         PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow)ui).getPreferences(), "SUPPRESSED_CHECKER_MAX_URLS_LENGTH", !dlg.isCheckBoxSelected());
         Messages.unregister(handle); // close
         if (multicase == 1 || multicase == -1) { // Cancel, Close
            return false;
         }
      }
      return true;
   }

   /**
    * The kind is decided by extension, tested in this order: XML, PGP, then the checksum fields.
    * An extension listed in more than one field gets the first kind; a path without an extension
    * gives KIND_UNKNOWN.
    */
   private int digestKindOf(String path) {
      String name = FileUtils.getExtension(new File(path));
      if (name != null) {
         name = name.toLowerCase();
         if (matchesToken(xmlExtension, name)) {
            return KIND_XML;
         }
         if (matchesToken(pgpExtension, name)) {
            return KIND_PGP;
         }
         if (matchesToken(md2Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(md4Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(md5Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(ripemd128Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(ripemd160Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(ripemd256Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(ripemd320Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(sha1Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(sha224Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(sha256Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(sha384Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(sha512Extension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(tigerExtension, name)) {
            return KIND_CHECKSUM;
         }
         if (matchesToken(whirlpoolExtension, name)) {
            return KIND_CHECKSUM;
         }
      }
      return KIND_UNKNOWN;
   }

   /**
    * Explicitly given sources (global false) need only a known extension, while sources found in
    * directories also need the checkbox of their kind. A path without an extension is never
    * enabled.
    */
   private boolean hasEnabledExtension(String path, boolean global) {
      String filename = FileUtils.getExtension(new File(path));
      if (filename != null) {
         filename = filename.toLowerCase();
         return matchesToken(xmlExtension, filename) && (!global || checkXml) || matchesToken(pgpExtension, filename) && (!global || checkPgp) || matchesToken(md2Extension, filename) && (!global || checkMd2) || matchesToken(md4Extension, filename) && (!global || checkMd4) || matchesToken(md5Extension, filename) && (!global || checkMd5) || matchesToken(ripemd128Extension, filename) && (!global || checkRipemd128) || matchesToken(ripemd160Extension, filename) && (!global || checkRipemd160) || matchesToken(ripemd256Extension, filename) && (!global || checkRipemd256) || matchesToken(ripemd320Extension, filename) && (!global || checkRipemd320) || matchesToken(sha1Extension, filename) && (!global || checkSha1) || matchesToken(sha224Extension, filename) && (!global || checkSha224) || matchesToken(sha256Extension, filename) && (!global || checkSha256) || matchesToken(sha384Extension, filename) && (!global || checkSha384) || matchesToken(sha512Extension, filename) && (!global || checkSha512) || matchesToken(tigerExtension, filename) && (!global || checkTiger) || matchesToken(whirlpoolExtension, filename) && (!global || checkWhirlpool);
      } else {
         return false;
      }
   }

   /**
    * Check whether one of the blank or tab separated extensions equals the given lower case value.
    */
   public static boolean matchesToken(String validExtension, String digestFile) {
      // The field is split on single blanks or tabs, and each token is normalised and lower-cased
      // before the compare, so the value passed in must already be lower case. ".sha .sha1" yields
      // the tokens ".sha" and ".sha1".
      String[] values = validExtension.split("[ \t]");
      if (values != null && values.length > 0) {
         String[] otherwise = values;
         for (int i = 0; i < otherwise.length; i++) {
            String value = otherwise[i];
            String fixed = com.lf.commons.io.TextUtils.normalizeExtension(value).toLowerCase();
            if (fixed.equals(digestFile)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Calculate the digests of a target file and compare them with its digest entries.
    *
    * @return true to stop checking
    */
   private boolean writeDigestFileCheck(File sourceFile, Vector entries, Hashtable lookupTable) {
      DigestFunction[] digests;
      int bytesRead = 0;
      Date timer = new Date();

      // filter targets by the ignore pattern
      boolean ignored = false;
      try {
         // The file counts as ignored only when the first match of the ignore pattern covers the
         // whole name. A regex error leaves it not ignored.
         ignored = sourceFile.getName().replaceFirst(ignorePattern, "").length() == 0;
      } catch (Exception ignore) {
      }
      // Files given explicitly are checked even when the ignore pattern matches. Ignored entries
      // get status 3, and no counter changes.
      if (!isSelected(sourceFile) && ignored) {
         String comment = Messages.get(getClass(), "IGNORED");
         comment += ' ' + Messages.get(getClass(), "FILTER");
         for (int i = 0; i < entries.size(); i++) {
            DigestEntry entry = (DigestEntry)entries.elementAt(i);
            entry.setStatus(3);
            entry.setComment(comment);
            if (verbose) {
               String escaped = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               logInfo(Messages.format(getClass(), "IGNORED_MSG", new String[]{"(%file%)"}, new String[]{escaped}));
            }
         }
         // An ignored target never stops the check.
         return false;
      }

      // init signature verifiers and collect the distinct algorithms
      Vector indexed = new Vector(0);
      Hashtable verification = new Hashtable(0);
      for (int i = 0; i < entries.size(); i++) {
         DigestEntry entry = (DigestEntry)entries.elementAt(i);
         String algorithm = entry.getAlgorithm();
         // PGPSIG entries carry the armored signature text in their hex digest field, and only the
         // first signature read from it is used. A parse failure sets status 2 and leaves the
         // entry out of verification, so no bytes are fed to it.
         if (algorithm.equals("PGPSIG")) {
            try {
               String armored = entry.getHexDigest();
               PGPSignature signature = PgpSignatureReader.readSignatures(new ByteArrayInputStream(armored.getBytes("UTF-8")))[0];
               PgpVerifier pgpVerifier = new PgpVerifier();
               pgpVerifier.init(pgpKeys, signature);
               verification.put(entry, pgpVerifier);
            } catch (Exception ex) {
               entry.setStatus(2);
               entry.setComment(Messages.get(getClass(), "INVALID_PGP_SIGNATURE"));
               String escaped = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               logInfo(Messages.format(getClass(), "INVALID_PGP_SIGNATURE_MSG", new String[]{"(%file%)"}, new String[]{escaped}));
            }
         } else {
            // Every other algorithm gets one digest per target, however many entries name it.
            if (!indexed.contains(entry.getAlgorithm())) {
               indexed.addElement(entry.getAlgorithm());
            }
         }
      }

      // init distinct digests if any
      int size = indexed.size();
      digests = new DigestFunction[size];
      for (int i = 0; i < size; i++) {
         digests[i] = DigestAlgorithms.create((String)indexed.elementAt(i));
         digests[i].reset();
      }
      indexed.removeAllElements();

      // collect the zero based offsets of intermediate digests
      Vector steps = new Vector(0);
      if (intermediates) {
         for (int i = 0; i < entries.size(); i++) {
            DigestEntry entry = (DigestEntry)entries.elementAt(i);
            Vector digestSteps = entry.getIntermediates();
            if (digestSteps != null && !digestSteps.isEmpty()) {
               for (int ip = 0; ip < digestSteps.size(); ip++) {
                  DigestInfo digestInfo = (DigestInfo)digestSteps.elementAt(ip);
                  if (!steps.contains(digestInfo.getPosition() - 1L)) {
                     steps.addElement(digestInfo.getPosition() - 1L);
                  }
               }
            }
         }
      }

      // resolve the signer keys
      if (!verification.isEmpty()) {
         if (resolveSignerKeys(verification, lookupTable)) {
            return true;
         }
      }
      Vector result = new Vector(size); // preserve digest order
      // processedSoFar only drives the progress bar. processedBytes grows only after a complete
      // read, by the file length, so a failed read adds no partial bytes to it.
      long processedSoFar = processedBytes;
      long fileLength = sourceFile.length();
      long readBytes = 0L;
      String abnormalTerminationMessage = null;
      try {
         String processing = Messages.get(getClass(), "PROCESSING");
         logInfo(processing + ' ' + sourceFile.getAbsolutePath());
         FileInputStream fis = new FileInputStream(sourceFile);
         // Cancel is tested before every read; a cancelled loop is caught by the test after it.
         while (!progressTask.isCancelled()) {
            bytesRead = fis.read(buffer, 0, buffer.length);
            if (bytesRead <= 0) {
               break;
            }

            // update signature verifiers
            for (int id = 0; id < entries.size(); id++) {
               DigestEntry dir = (DigestEntry)entries.elementAt(id);
               PgpVerifier pgpVerifier = (PgpVerifier)verification.get(dir);
               if (pgpVerifier != null) {
                  pgpVerifier.update(buffer, 0, bytesRead);
               }
            }

            // digest all content, byte by byte where intermediates are due
            if (intermediates && hasOffsetIn(steps, readBytes, bytesRead)) {
               // This returns false, so the mismatch only ends this file; verifyIntermediates has
               // already set the statuses, and run goes on with the next file. With stopOnMismatch
               // off, a true result is not acted on here and reading continues without the dropped
               // digest.
               if (verifyIntermediates(readBytes, bytesRead, digests, entries, timer, lookupTable, null) && stopOnMismatch) {
                  result.removeAllElements();
                  steps.removeAllElements();
                  return false;
               }
            } else {
               for (int id = 0; id < digests.length; id++) {
                  if (digests[id] != null) {
                     digests[id].update(buffer, 0, bytesRead);
                  }
               }
            }
            readBytes += bytesRead;
            processedSoFar += bytesRead;

            // update task progress
            float pc = ProgressMonitor.computeProgress(0L, totalBytes, processedSoFar);
            progressTask.setProgress(pc);
         }
         fis.close();

         // check cancel at EOF
         if (progressTask.isCancelled()) {
            // On cancel no entry is compared, so every entry keeps the status it had.
            return true;
         }

         // collect result digests for equality check
         for (int i = 0; i < digests.length; i++) {
            if (digests[i] != null) {
               if (bytesRead > 0) {
                  digests[i].update(buffer, 0, bytesRead);
               }
               byte[] hexbytes = new byte[digests[i].getLength()];
               digests[i].finish(hexbytes, 0);
               result.addElement(hexbytes);
            }
         }
         // digestCount counts finished digests, one per distinct algorithm, not one per entry.
         digestCount += result.size();
         processedBytes += fileLength;

         logInfo("");
      } catch (Exception ex) {
         ex.printStackTrace();
         String m1 = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
         String m2;
         // A failure on a file that no longer exists reports ERROR_FILE; any other exception
         // reports its class name. Either message is set on every entry of the file below.
         if (!sourceFile.exists()) {
            abnormalTerminationMessage = Messages.get(getClass(), "ERROR_FILE");
            m2 = Messages.format(getClass(), "ERROR_FILE_MSG", new String[]{"(%file%)"}, new String[]{m1});
         } else {
            abnormalTerminationMessage = Messages.get(getClass(), "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ex.getClass().getSimpleName());
            m2 = Messages.format(getClass(), "UNEXPECTED_ERROR_MSG", new String[]{"(%file%)"}, new String[]{m1});
         }
         logInfo(m2);
      }

      // compare the results with the digest entries
      for (int i = 0; i < entries.size(); i++) {
         DigestEntry entry = (DigestEntry)entries.elementAt(i);

         // abnormal termination fails all entries
         if (abnormalTerminationMessage != null) {
            // This covers PGP entries too, whatever status they had before reading.
            entry.setStatus(2);
            entry.setComment(abnormalTerminationMessage);
            continue;
         }

         // PGP signature verification
         if (entry.getAlgorithm().equals("PGPSIG")) {
            // Status 2 (unreadable signature) and status 6 (signer key ignored) were set before
            // reading and stay final.
            if (entry.getStatus() == 2 || entry.getStatus() == 6) {
               continue; // skip if already determined
            }

            PgpVerifier pgpVerifier = (PgpVerifier)verification.get(entry);
            // Entries without a verifier, a key ID or a key in pgpKeys keep their status and add
            // to no counter.
            if (pgpVerifier == null) {
               continue;
            }
            String keyId = entry.getKeyId();
            if (keyId == null) {
               continue;
            }
            KeyPairInformation key = pgpKeys.findKey(keyId);
            if (key == null) {
               continue;
            }

            try {
               if (!pgpVerifier.verify()) {
                  // A false result from verify() is turned into an exception, so a failed
                  // signature and a verifier error both take the mismatch path in the catch.
                  throw new NullPointerException(); // handled as mismatch below
               }
               entry.setStatus(4);
               entry.setComment(Messages.get(getClass(), "COMMENT_GO"));
               matchedCount += 1;

               // notify when verbose
               if (verbose) {
                  String m3 = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                  String m42 = ((File)lookupTable.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "COMMENT_GO_MSG_PGP_SIGNATURE", new String[]{"(%target%)", "(%key%)", "(%file%)"}, new String[]{m3, key.getUserIDs()[0], m42}));
               }
            } catch (Exception ex) {
               entry.setStatus(5);
               entry.setComment(Messages.get(getClass(), "COMMENT_NOGO_PGP_SIGNATURE"));
               mismatchedCount += 1;

               String m3 = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               String m42 = ((File)lookupTable.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               String msg2 = Messages.format(getClass(), "COMMENT_NOGO_PGP_SIGNATURE_MSG", new String[]{"(%target%)", "(%key%)", "(%file%)"}, new String[]{m3, key.getUserIDs()[0], m42});
               logMessage(msg2, "err");

               if (abortOnError) {
                  return true;
               }
            }

            // complete counters
            digestCount += 1;
            entry.setElapsed(new Date().getTime() - timer.getTime());
            continue;
         }
         // The result vector holds only the digests still non-null at the end of the file, in
         // array order. The index into it is therefore the count of non-null digests before the
         // match. For digests [MD5, null, SHA1] the result is [MD5 bytes, SHA1 bytes], and a SHA1
         // entry reads index 1.
         int digestIndex = -1;
         int resultIndex = 0;
         for (int j = 0; j < digests.length; j++) {
            if (digests[j] != null && digests[j].getName().equals(entry.getAlgorithm())) {
               digestIndex = resultIndex;
               break;
            }
            if (digests[j] != null) {
               resultIndex++;
            }
         }
         // A match sets status 4 and a mismatch sets status 5; both record the time elapsed since
         // the start of this target.
         if (digestIndex != -1) {
            if (FileUtil.bytesEqual((byte[])result.elementAt(digestIndex), entry.getDigest())) {
               entry.setStatus(4);
               entry.setComment(Messages.get(getClass(), "COMMENT_GO"));
               matchedCount += 1;

               // notify when verbose
               if (verbose) {
                  String hex = ArrayUtils.toHex((byte[])result.elementAt(digestIndex), false);
                  String m2 = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                  String m3 = ((File)lookupTable.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "COMMENT_GO_MSG", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%file%)"}, new String[]{entry.getAlgorithm(), m2, hex, m3}));
               }
            } else {
               entry.setStatus(5);
               entry.setComment(Messages.get(getClass(), "COMMENT_NOGO"));
               mismatchedCount += 1;

               String hex = ArrayUtils.toHex((byte[])result.elementAt(digestIndex), false);
               String escapedPath = sourceFile.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               String m5 = ((File)lookupTable.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
               String msg2 = Messages.format(getClass(), "COMMENT_NOGO_MSG", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%file%)"}, new String[]{entry.getAlgorithm(), escapedPath, hex, entry.getHexDigest(), m5});
               logMessage(msg2, "err");

               if (abortOnError) {
                  return true;
               }
            }

            // complete counters
            entry.setElapsed(new Date().getTime() - timer.getTime());
         }
      }
      result.removeAllElements();
      steps.removeAllElements();
      verification.clear();
      return false; // continue checking further targets
   }

   /**
    * Calculate the digests of a target URL, optionally download it, and compare them with its digest entries.
    *
    * @return true to stop checking
    */
   private boolean checkUrl(FileObject url, File optionalResult, Vector entries, Hashtable lookupTable) {
      DigestFunction[] digests;
      int bytesRead = 0;
      Date timer = new Date();

      // init signature verifiers and collect the distinct algorithms
      Vector indexed = new Vector(0);
      Hashtable verification = new Hashtable(0);
      for (int i = 0; i < entries.size(); i++) {
         DigestEntry entry = (DigestEntry)entries.elementAt(i);
         String algorithm = entry.getAlgorithm();
         if (algorithm.equals("PGPSIG")) {
            try {
               String armored = entry.getHexDigest();
               PGPSignature signature = PgpSignatureReader.readSignatures(new ByteArrayInputStream(armored.getBytes("UTF-8")))[0];
               PgpVerifier pgpVerifier = new PgpVerifier();
               pgpVerifier.init(pgpKeys, signature);
               verification.put(entry, pgpVerifier);
            } catch (Exception ex) {
               entry.setStatus(2);
               entry.setComment(Messages.get(getClass(), "INVALID_PGP_SIGNATURE"));
               logInfo(Messages.format(getClass(), "INVALID_PGP_SIGNATURE_MSG_URL", new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)}));
            }
         } else {
            if (!indexed.contains(entry.getAlgorithm())) {
               indexed.addElement(entry.getAlgorithm());
            }
         }

         // assign the optional local download file
         if (optionalResult != null) {
            // Every entry of the URL, PGP ones included, points at the local download file, so the
            // results show that file.
            entry.setFile(optionalResult);
         }
      }

      // init distinct digests if any
      int size = indexed.size();
      digests = new DigestFunction[size];
      for (int i = 0; i < size; i++) {
         digests[i] = DigestAlgorithms.create((String)indexed.elementAt(i));
         digests[i].reset();
      }
      indexed.removeAllElements();

      // collect the zero based offsets of intermediate digests
      Vector steps = new Vector(0);
      if (intermediates) {
         for (int i = 0; i < entries.size(); i++) {
            DigestEntry entry = (DigestEntry)entries.elementAt(i);
            Vector digestSteps = entry.getIntermediates();
            if (digestSteps != null && !digestSteps.isEmpty()) {
               for (int ip = 0; ip < digestSteps.size(); ip++) {
                  DigestInfo digestInfo = (DigestInfo)digestSteps.elementAt(ip);
                  if (!steps.contains(digestInfo.getPosition() - 1L)) {
                     steps.addElement(digestInfo.getPosition() - 1L);
                  }
               }
            }
         }
      }

      // resolve the signer keys
      if (!verification.isEmpty()) {
         if (resolveSignerKeys(verification, lookupTable)) {
            return true;
         }
      }

      // start updating digests
      Vector result = new Vector(size); // preserve digest order
      long processedSoFar = processedBytes;
      // The size may be null. In that case progress is not updated and processedBytes does not
      // grow for this URL.
      Long urlLength = FileObjects.getSize(url);
      long readBytes = 0L;
      boolean abortResult = false;
      String abnormalTerminationMessage = null;
      OutputStream target = null;
      InputStream source = null;
      try {
         if (optionalResult != null) {
            String m2 = String.valueOf(optionalResult).replaceAll("([\\\\])", "\\\\\\\\");
            logInfo(Messages.format(getClass(), "DOWNLOADING", new String[]{"(%url%)", "(%file%)"}, new String[]{FileObjects.toDisplayString(url, null), m2}));
         }
         // The stream is opened before the download file is created, so an unreachable URL leaves
         // no local file behind.
         source = url.getContent().getInputStream();

         // create the local download file
         if (optionalResult != null) {
            Messages.log(Level.CONFIG, "Writing local target file  " + optionalResult);
            // FileOutputStream replaces an existing file. createFiles has already removed URLs
            // whose local file is not to be overwritten.
            target = new FileOutputStream(optionalResult);
         }
         while (!progressTask.isCancelled()) {
            bytesRead = source.read(buffer, 0, buffer.length);
            if (bytesRead <= 0) {
               break;
            }

            // update signature verifiers
            for (int id = 0; id < entries.size(); id++) {
               DigestEntry dir = (DigestEntry)entries.elementAt(id);
               PgpVerifier pgpVerifier = (PgpVerifier)verification.get(dir);
               if (pgpVerifier != null) {
                  pgpVerifier.update(buffer, 0, bytesRead);
               }
            }

            // digest all content, byte by byte where intermediates are due
            if (intermediates && hasOffsetIn(steps, readBytes, bytesRead)) {
               // Unlike the file path, this returns true, which ends the whole check in run. The
               // partial download is deleted first.
               if (verifyIntermediates(readBytes, bytesRead, digests, entries, timer, null, lookupTable) && stopOnMismatch) {
                  result.removeAllElements();
                  steps.removeAllElements();

                  // close the download stream and delete the file
                  try {
                     // The empty catch also absorbs the case where target is null because nothing
                     // is downloaded.
                     target.close();
                  } catch (Exception exception) {
                  }
                  if (optionalResult != null) {
                     try {
                        optionalResult.delete();
                        return true;
                     } catch (Exception exception) {
                        return true;
                     }
                  }
                  return true;
               }
            } else {
               for (int id = 0; id < digests.length; id++) {
                  if (digests[id] != null) {
                     digests[id].update(buffer, 0, bytesRead);
                  }
               }
            }
            readBytes += bytesRead;
            processedSoFar += bytesRead;

            // update task progress
            if (urlLength != null) {
               float pc = ProgressMonitor.computeProgress(0L, totalBytes, processedSoFar);
               progressTask.setProgress(pc);
            }

            // write download
            if (target != null) {
               target.write(buffer, 0, bytesRead);
            }
         }
         // The file is flushed and closed before the cancel test, so the cancel branch deletes a
         // closed file.
         if (target != null) {
            target.flush();
         }
         try {
            target.close();
         } catch (Exception exception) {
         }

         // check cancel at EOF
         if (progressTask.isCancelled()) {

            // close the download stream and delete the file
            try {
               target.close();
            } catch (Exception exception) {
            }
            if (optionalResult != null) {
               try {
                  optionalResult.delete();
                  return true;
               } catch (Exception exception) {
                  return true;
               }
            }
            return true;
         }

         // collect result digests for equality check
         for (int i = 0; i < digests.length; i++) {
            if (digests[i] != null) {
               if (bytesRead > 0) {
                  digests[i].update(buffer, 0, bytesRead);
               }
               byte[] hexbytes = new byte[digests[i].getLength()];
               digests[i].finish(hexbytes, 0);
               result.addElement(hexbytes);
            }
         }
         digestCount += result.size();
         if (urlLength != null) {
            processedBytes += urlLength;
         }
         logInfo("");
      } catch (Exception ex) {
         // This marks the failure. With abortOnError the method returns below before any entry
         // gets status 2.
         abortResult = true;
         ex.printStackTrace();
         String m2;
         if (!FileObjects.exists(url, false)) {
            abnormalTerminationMessage = Messages.get(getClass(), "ERROR_URL");
            m2 = Messages.format(getClass(), "ERROR_URL_MSG", new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
         } else {
            abnormalTerminationMessage = Messages.get(getClass(), "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ex.getClass().getSimpleName());
            m2 = Messages.format(getClass(), "UNEXPECTED_ERROR_MSG_URL", new String[]{"(%url%)"}, new String[]{FileObjects.toDisplayString(url, null)});
         }
         logInfo(m2);

         // close the download stream and delete the file
         try {
            target.close();
         } catch (Exception exception) {
         }
         if (optionalResult != null) {
            try {
               optionalResult.delete();
            } catch (Exception exception) {
            }
         }
      } finally {
         // The source is closed on every path, early returns included.
         if (source != null) {
            try {
               source.close();
            } catch (Exception exception) {
            }
         }
      }
      if (abortResult && abortOnError) {
         return true;
      }

      // compare the results with the digest entries
      for (int i = 0; i < entries.size(); i++) {
         DigestEntry entry = (DigestEntry)entries.elementAt(i);

         // abnormal termination fails all entries
         if (abnormalTerminationMessage != null) {
            entry.setStatus(2);
            entry.setComment(abnormalTerminationMessage);
            continue;
         }

         // PGP signature verification for URLs
         if (entry.getAlgorithm().equals("PGPSIG")) {
            if (entry.getStatus() == 2 || entry.getStatus() == 6) {
               continue; // skip if already determined
            }

            PgpVerifier pgpVerifier = (PgpVerifier)verification.get(entry);
            if (pgpVerifier == null) {
               continue;
            }
            String keyId = entry.getKeyId();
            if (keyId == null) {
               continue;
            }
            KeyPairInformation key = pgpKeys.findKey(keyId);
            if (key == null) {
               continue;
            }

            try {
               if (!pgpVerifier.verify()) {
                  throw new NullPointerException(); // handled as mismatch below
               }
               entry.setStatus(4);
               entry.setComment(Messages.get(getClass(), "COMMENT_GO"));
               matchedCount += 1;

               // notify when verbose
               if (verbose) {
                  // lookupTable maps an entry to its source URL. Standalone entries have none and
                  // show the target URL itself.
                  String m2 = (optionalResult != null) ? optionalResult.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  String m3 = FileObjects.toDisplayString((lookupTable.get(entry) != null) ? (FileObject)lookupTable.get(entry) : url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "COMMENT_GO_MSG_PGP_SIGNATURE_URL", new String[]{"(%target%)", "(%key%)", "(%url%)"}, new String[]{m2, key.getUserIDs()[0], m3}));
               }
            } catch (Exception ex) {
               entry.setStatus(5);
               entry.setComment(Messages.get(getClass(), "COMMENT_NOGO_PGP_SIGNATURE"));
               mismatchedCount += 1;

               String m = (optionalResult != null) ? optionalResult.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(url, null).replaceAll("([\\\\])", "\\\\\\\\");
               String m2 = FileObjects.toDisplayString((lookupTable.get(entry) != null) ? (FileObject)lookupTable.get(entry) : url, null).replaceAll("([\\\\])", "\\\\\\\\");
               String msg2 = Messages.format(getClass(), "COMMENT_NOGO_PGP_SIGNATURE_MSG_URL", new String[]{"(%target%)", "(%key%)", "(%url%)"}, new String[]{m, key.getUserIDs()[0], m2});
               logMessage(msg2, "err");

               if (abortOnError) {
                  return true;
               }
            }

            // complete counters
            digestCount += 1;
            entry.setElapsed(new Date().getTime() - timer.getTime());
            continue;
         }
         // This uses the same mapping as for files: the number of non-null digests before the
         // match gives the result index. The index stays -1 when, for example, the digest of the
         // algorithm was dropped after an intermediate mismatch.
         int digestIndex = -1;
         int resultIndex = 0;
         for (int j = 0; j < digests.length; j++) {
            if (digests[j] != null && digests[j].getName().equals(entry.getAlgorithm())) {
               digestIndex = resultIndex;
               break;
            }
            if (digests[j] != null) {
               resultIndex++;
            }
         }
         if (digestIndex != -1) {
            if (FileUtil.bytesEqual((byte[])result.elementAt(digestIndex), entry.getDigest())) {
               entry.setStatus(4);
               entry.setComment(Messages.get(getClass(), "COMMENT_GO"));
               matchedCount += 1;

               // notify when verbose
               if (verbose) {
                  String hex = ArrayUtils.toHex((byte[])result.elementAt(digestIndex), false);
                  String m2 = (optionalResult != null) ? optionalResult.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  String m3 = FileObjects.toDisplayString((lookupTable.get(entry) != null) ? (FileObject)lookupTable.get(entry) : url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "COMMENT_GO_MSG_URL", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%url%)"}, new String[]{entry.getAlgorithm(), m2, hex, m3}));
               }
            } else if (entry.getDigest() != null) {

               // mismatch if the source contained a reference digest
               entry.setStatus(5);
               entry.setComment(Messages.get(getClass(), "COMMENT_NOGO"));
               mismatchedCount += 1;

               String hex = ArrayUtils.toHex((byte[])result.elementAt(digestIndex), false);
               String escapedUrl = (optionalResult != null) ? optionalResult.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(url, null).replaceAll("([\\\\])", "\\\\\\\\");
               String m5 = FileObjects.toDisplayString((lookupTable.get(entry) != null) ? (FileObject)lookupTable.get(entry) : url, null).replaceAll("([\\\\])", "\\\\\\\\");
               String msg2 = Messages.format(getClass(), "COMMENT_NOGO_MSG_URL", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%url%)"}, new String[]{entry.getAlgorithm(), escapedUrl, hex, entry.getHexDigest(), m5});
               logMessage(msg2, "err");

               if (abortOnError) {
                  return true;
               }
            } else {

               // store the calculated digest
               entry.setDigest((byte[])result.elementAt(digestIndex));
               String hex = ArrayUtils.toHex((byte[])result.elementAt(digestIndex), false);
               entry.setHexDigest(hex);

               // notify and continue
               if (verbose) {
                  String m2 = (optionalResult != null) ? optionalResult.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  String m3 = FileObjects.toDisplayString((lookupTable.get(entry) != null) ? (FileObject)lookupTable.get(entry) : url, null).replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "COMMENT_URL_DOWNLOADED", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%url%)"}, new String[]{entry.getAlgorithm(), m2, hex, m3}));
               }
            }

            // complete counters
            entry.setElapsed(new Date().getTime() - timer.getTime());
         }
      }
      result.removeAllElements();
      steps.removeAllElements();
      verification.clear();
      return false; // continue checking further targets
   }

   /**
    * Look up the signer keys of the PGP signatures, optionally download and install missing keys.
    *
    * @param verification table of digest entries to their signature verifiers
    * @param lookupTable table of digest entries to their digest source files or URLs
    * @return true on cancel
    */
   private boolean resolveSignerKeys(Hashtable verification, Hashtable lookupTable) {
      Hashtable keySearch = new Hashtable(0); // FileObject => DigestEntry
      String[] preview = new String[0];
      CaptureSource content = null;
      if (fileHost != null) {
         content = fileHost.getParentWindow();
      } else if (urlHost != null) {
         content = urlHost.getParentWindow();
      }

      // assemble set of missing keys
      Enumeration en = verification.keys();
      while (en.hasMoreElements()) {
         DigestEntry entry = (DigestEntry)en.nextElement();
         PgpVerifier pgpVerifier = (PgpVerifier)verification.get(entry);
         if (pgpVerifier == null) {
            continue;
         }

         // check signing key locally
         PGPSignature signature = pgpVerifier.getSignature();
         if (signature == null) {
            continue;
         }
         KeyPairInformation key = null;
         // The long key ID of the signature is formatted into the form findKey and the log
         // messages use.
         String keyId = PgpSignatureReader.formatKeyId(signature.getKeyID());
         try {
            if (keyId != null) {
               key = pgpKeys.findKey(keyId);
            }
         } catch (Exception exception) {
         }
         // A key already present locally only supplies the user ID shown for the entry.
         if (key != null) {
            entry.setUserId(key.getUserIDs()[0]);
            continue;
         }

         // collect the key URLs of missing keys
         boolean ignoreKey = false;
         // By precedence, downloading is off when neither asking nor downloading is chosen, or
         // when the default key server is disabled. In that case the entry is marked as ignored
         // only if pgpKeyIgnore is set. Otherwise it stays unmarked, and the comparison later
         // skips it because its key is not found.
         if (!pgpKeyAsk && !pgpKeyDownload || !KeyServers.getDefault().isEnabled()) {
            if (pgpKeyIgnore) {
               ignoreKey = true;
            }
         } else {
            // A missing or unresolvable key URL marks the entry ignored, whatever pgpKeyIgnore
            // says.
            String keyUrl = entry.getKeyUrl();
            if (keyUrl != null) {
               FileObject fileObject = FileObjects.resolveFile(null, keyUrl);
               if (fileObject != null) {
                  keySearch.put(fileObject, entry);
                  preview = (String[])ArrayUtils.append(preview, keyUrl);
               } else { // invalid URL
                  ignoreKey = true;
               }
            } else { // no key URL
               ignoreKey = true;
            }
         }
         // Status 6 makes both comparison loops skip the entry; its verifier still receives the
         // content.
         if (ignoreKey) {
            entry.setStatus(6);
            entry.setComment(Messages.get(getClass(), "UNKNOWN_PGP_KEY_IGNORE"));

            // notify missing keys
            if (!PgpKeyRing.isAvailable()) {
               Environment ctx = Environment.getInstance();
               logInfo(ctx.getSettings().getMessage("COMMONS-0025", ctx.getLanguage(), true));
            }
            if (verbose) {
               Object object = lookupTable.get(entry); // File or URL
               String msg;
               if (object instanceof File) {
                  String m2 = ((File)object).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                  msg = Messages.format(getClass(), "UNKNOWN_PGP_KEY_IGNORE_MSG", new String[]{"(%key%)", "(%file%)"}, new String[]{keyId, m2});
               } else {
                  String fo = FileObjects.toDisplayString((FileObject)object, null).replaceAll("([\\\\])", "\\\\\\\\");
                  msg = Messages.format(getClass(), "UNKNOWN_PGP_KEY_IGNORE_MSG_URL", new String[]{"(%key%)", "(%url%)"}, new String[]{keyId, fo});
               }
               logInfo(msg);
            }
         }
      }

      // ask to download and install missing keys
      FileObject[] targets = null;
      Boolean installKeys = null;
      if (!keySearch.isEmpty()) {
         // Without the ask option, a display and a host window, every collected key URL is
         // downloaded without a dialog.
         if (pgpKeyAsk && !GraphicsEnvironment.isHeadless() && content != null) {
            String windowTitle = Messages.get(getClass(), "PGP_KEY_DOWNLOAD_DIALOG_TITLE");
            String dialogTitle = Messages.get(getClass(), "PGP_KEY_DOWNLOAD_DIALOG_BORDER");
            String checkbox = Messages.get(getClass(), "PGP_KEY_DOWNLOAD_DIALOG_FLAG");
            KeyDownloadDialog dd = KeyDownloadDialog.create(content, windowTitle, dialogTitle);
            dd.setEscapeKey(27);
            Messages.getInstance().showDialog((JDialog)dd);
            dd.setKeyServers(KeyServers.getDefault());
            dd.setCheckBox(checkbox, pgpKeyInstall);

            // add URLs and show dialog
            String handle = "CheckerDownloadURLs";
            Messages.register(handle, dd);
            dd.setUrls(preview, true);
            int check = dd.getResult();
            Messages.unregister(handle); // close

            // retrieve install flag
            installKeys = dd.isInstallRequested();
            if (check == 2 || check == -1) {
               return true; // cancelled
            }
            targets = dd.getSelectedUrls();
         } else {
            targets = new FileObject[0];
            Enumeration en2 = keySearch.keys();
            while (en2.hasMoreElements()) {
               targets = (FileObject[])ArrayUtils.append(targets, en2.nextElement());
            }
         }
      }

      // temporary key ring for downloading keys
      PgpKeyRing batchKeyRing = null;
      try {
         // The batch ring only stages downloaded keys. If it can't be created, no key is
         // downloaded and the entries stay unresolved.
         batchKeyRing = new PgpKeyRing("changeit", null);
      } catch (Exception ordinary) {
         // ignore for continued download handling
      }

      // download and install requested keys, continue on errors
      if (targets != null && targets.length >= 1 && batchKeyRing != null) {
         for (int i = 0; i < targets.length; i++) {
            FileObject fo = targets[i];
            try {
               DigestEntry entry = (DigestEntry)keySearch.get(fo);
               String keyId = PgpSignatureReader.formatKeyId(((PgpVerifier)verification.get(entry)).getSignature().getKeyID());

               // notify downloaded key
               if (!PgpKeyRing.isAvailable()) {
                  Environment ctx = Environment.getInstance();
                  logInfo(ctx.getSettings().getMessage("COMMONS-0025", ctx.getLanguage(), true));
               }
               if (verbose) {
                  String m2 = FileObjects.toDisplayString(fo, null).replaceAll("([\\\\])", "\\\\\\\\");
                  logInfo(Messages.format(getClass(), "UNKNOWN_PGP_KEY_DOWNLOAD_MSG", new String[]{"(%key%)", "(%url%)"}, new String[]{keyId, m2}));
               }

               // download the signer key
               batchKeyRing.addKeyFile(KeyServers.getDefault().cached(fo));

               // assign signer's user ID
               entry.setUserId(batchKeyRing.findKey(keyId).getUserIDs()[0]);

               // transfer the public key to the temporary key collection
               byte[] publicKey = batchKeyRing.exportKeys(new String[]{keyId}, false, true, true);
               // Keys move from the batch ring into pgpKeys, the collection the comparison looks
               // keys up in, and the verifier is initialised again with it. This runs before the
               // first content read, so the verifier afterwards receives all bytes.
               pgpKeys.importKeys(publicKey);
               ((PgpVerifier)verification.get(entry)).init(pgpKeys, ((PgpVerifier)verification.get(entry)).getSignature());  // now with the key

               // optionally install it to the key store
               if ((installKeys != null ? installKeys.booleanValue() : pgpKeyInstall) && keyStore != null) {
                  if (verbose) {
                     logInfo(Messages.format(getClass(), "UNKNOWN_PGP_KEY_INSTALL_MSG", new String[]{"(%key%)"}, new String[]{keyId}));
                  }
                  try {
                     keyStore.importKeys(publicKey);
                  } catch (Exception ex) {
                     logInfo(Messages.format(getClass(), "UNKNOWN_PGP_KEY_INSTALL_ERROR_MSG", new String[]{"(%key%)"}, new String[]{keyId}));
                  }
               }
            } catch (Exception ignore) {
               // Any failure for one key URL closes the batch ring, and the loop goes on with the
               // next URL.
               batchKeyRing.close();
            }
         }
      }

      keySearch.clear();
      return false; // no cancel
   }

   //
   // Checking
   //

   /**
    * Update the digests byte by byte and compare the intermediate digests due at the read positions.
    *
    * @return true to stop checking
    */
   private boolean verifyIntermediates(long fileIndex, int readCount, DigestFunction[] digests, Vector fileEntries, Date timer, Hashtable optionalFiles, Hashtable optionalUrls) {
      // Each byte goes to all live digests before the positions are tested, so a test at offset n
      // sees n + 1 bytes. fileIndex is the offset of buffer[0] within the target.
      for (int ip = 0; ip < readCount; ip++) {
         for (int id = 0; id < digests.length; id++) {
            if (digests[id] != null) {
               digests[id].update(buffer, ip, 1);
            }
         }
         for (int i = 0; i < fileEntries.size(); i++) {
            DigestEntry entry = (DigestEntry)fileEntries.elementAt(i);
            Vector positions = entry.getIntermediates();
            if (positions != null && !positions.isEmpty()) {
               int digestIndex = 0;
               for (int id = 0; id < positions.size(); id++) {
                  DigestInfo digestInfo = (DigestInfo)positions.elementAt(id);
                  // The ordinal counts every intermediate of the entry from 1, so the third one
                  // listed is reported as 3, whichever one fires.
                  digestIndex += 1;
                  // Intermediate positions are 1-based byte counts, so position p is tested right
                  // after the byte at zero-based offset p - 1 has been fed. Position 4096 fires at
                  // fileIndex 0 and ip 4095, covering exactly the first 4096 bytes.
                  if (fileIndex + ip != digestInfo.getPosition() - 1L) {
                     continue;
                  }
                  long recordedIndex = digestInfo.getPosition();

                  // calculate the intermediate digest by a copy
                  byte[] digest = null;
                  int digestIndex2 = -1;
                  for (int id2 = 0; id2 < digests.length; id2++) {
                     if (digests[id2] != null && digests[id2].getName().equals(digestInfo.getAlgorithm())) {
                        digestIndex2 = id2;
                        // A copy is finished, so the running digest continues unchanged.
                        DigestFunction fc = DigestAlgorithms.copy(digests[id2]);
                        digest = new byte[fc.getLength()];
                        fc.finish(digest, 0);
                        intermediateCount += 1;
                     }
                  }
                  // When no live digest of that algorithm exists, for example one dropped earlier,
                  // the position is passed over.
                  if (digest == null || FileUtil.bytesEqual(digest, digestInfo.getDigest())) {
                     continue;
                  }

                  // mismatch: stop all entries
                  if (stopOnMismatch) {
                     for (int termIndex = 0; termIndex < fileEntries.size(); termIndex++) {
                        DigestEntry entry2 = (DigestEntry)fileEntries.elementAt(termIndex);
                        entry2.setStatus(5);
                        if (entry2 == entry) {
                           entry2.setComment(Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO", new String[]{"(%index%)", "(%pos%)"}, new String[]{String.valueOf(digestIndex), String.valueOf(recordedIndex)}));
                           mismatchedCount += 1;
                           String hex = ArrayUtils.toHex(digest, false);
                           String msg;
                           // optionalFiles is passed for file targets and optionalUrls for URL
                           // targets; each maps entries to their digest source.
                           if (optionalFiles != null) {
                              String m2 = entry.getFile().getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                              String m3 = ((File)optionalFiles.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                              msg = Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO_MSG", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%file%)", "(%index%)", "(%pos%)"}, new String[]{digestInfo.getAlgorithm(), m2, hex, digestInfo.getHexDigest(), m3, String.valueOf(digestIndex), String.valueOf(recordedIndex)});
                           } else {
                              String m2 = (entry.getFile() != null) ? entry.getFile().getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(entry.getFileObject(), null).replaceAll("([\\\\])", "\\\\\\\\");
                              msg = Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO_MSG_URL", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%url%)", "(%index%)", "(%pos%)"}, new String[]{digestInfo.getAlgorithm(), m2, hex, digestInfo.getHexDigest(), FileObjects.toDisplayString((FileObject)optionalUrls.get(entry), null), String.valueOf(digestIndex), String.valueOf(recordedIndex)});
                           }
                           logMessage(msg, "err");
                           if (abortOnError) {
                              return true;
                           }
                        } else { // display context message
                           String msg = Messages.get(getClass(), "COMMENT_INTERMEDIATE_STOPPED");
                           entry2.setComment(msg);
                           if (verbose) {
                              logInfo(msg);
                           }
                        }

                        // complete counters
                        entry2.setElapsed(new Date().getTime() - timer.getTime());
                     }
                     // This true result makes the read loop stop when stopOnMismatch is set.
                     return true;
                  }

                  // mismatch: drop this digest, others continue
                  digests[digestIndex2] = null;
                  entry.setStatus(5);
                  entry.setComment(Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO", new String[]{"(%index%)", "(%pos%)"}, new String[]{String.valueOf(digestIndex), String.valueOf(recordedIndex)}));
                  mismatchedCount += 1;
                  entry.setElapsed(new Date().getTime() - timer.getTime());

                  // log mismatch
                  String hex = ArrayUtils.toHex(digest, false);
                  String msg;
                  if (optionalFiles != null) {
                     String m2 = entry.getFile().getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                     String m3 = ((File)optionalFiles.get(entry)).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                     msg = Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO_MSG", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%file%)", "(%index%)", "(%pos%)"}, new String[]{digestInfo.getAlgorithm(), m2, hex, digestInfo.getHexDigest(), m3, String.valueOf(digestIndex), String.valueOf(recordedIndex)});
                  } else {
                     String m2 = (entry.getFile() != null) ? entry.getFile().getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\") : FileObjects.toDisplayString(entry.getFileObject(), null).replaceAll("([\\\\])", "\\\\\\\\");
                     msg = Messages.format(getClass(), "COMMENT_INTERMEDIATE_NOGO_MSG_URL", new String[]{"(%algo%)", "(%target%)", "(%hextarget%)", "(%hexdigest%)", "(%url%)", "(%index%)", "(%pos%)"}, new String[]{digestInfo.getAlgorithm(), m2, hex, digestInfo.getHexDigest(), FileObjects.toDisplayString((FileObject)optionalUrls.get(entry), null), String.valueOf(digestIndex), String.valueOf(recordedIndex)});
                  }
                  logMessage(msg, "err");
                  if (abortOnError) {
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * The window is half-open, so readIndex 4096 with 4096 bytes covers offsets 4096 to 8191.
    */
   private static boolean hasOffsetIn(Vector steps, long readIndex, int readCount) {
      Enumeration en = steps.elements();
      while (en.hasMoreElements()) {
         long offset = ((Long)en.nextElement()).longValue();
         if (offset >= readIndex && offset < readIndex + readCount) {
            return true;
         }
      }
      return false;
   }

   /**
    * Check whether the file is one of the files given for checking.
    *
    * @param checkFile the file to check
    * @return true if the file was given explicitly
    */
   private boolean isSelected(File checkFile) {
      // checkFiles is never null after readOptions. File.equals compares paths as given, so
      // another spelling of the same file is not selected.
      File[] files = checkFiles;
      for (int i = 0; i < files.length; i++) {
         File file = files[i];
         if (file.equals(checkFile)) {
            return true;
         }
      }
      return false;
   }

   //------------------------------------------------------------------------------------------------------------------
   // Helpers
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Collect the target URLs of a digest source URL.
    */
   public FileObject[] collectTargets(FileObject fo) {
      // Only existing, readable files with an enabled extension are parsed, into throwaway tables.
      // XML and PGP sources also need their checkbox; checksum kinds do not.
      FileObject[] targets = new FileObject[0];
      boolean checkable = FileObjects.isFile(fo, false);
      boolean resolved = FileObjects.exists(fo, false);
      boolean validContents = FileObjects.isReadable(fo, false);
      boolean enabled = hasEnabledExtension(fo.toString(), false);
      int kind = digestKindOf(fo.toString());
      if (kind != KIND_UNKNOWN && checkable && resolved && validContents && enabled) {
         Vector others = new Vector(0);
         Hashtable pool = new Hashtable(0);
         String defaultStatus = Messages.get(getClass(), "COMMENT_URL_RESULT");
         if (kind == KIND_XML) {
            if (checkXml) {
               ChecksumFileLoader.parseXmlFile(fo, others, pool, null, urlCache, lastModified, xmlPgp, defaultStatus);
            }
         } else if (kind == KIND_PGP) {
            if (checkPgp) {
               ChecksumFileLoader.parsePgpFile(fo, others, pgpExtension, pool, null, urlCache, lastModified, defaultStatus);
            }
         } else {
            ChecksumFileLoader.parseHashFile(fo, others, pool, CheckPanel.getAlgorithmName(fo.toString(), options), gnuTarget, bsdTarget, null, urlCache, lastModified, defaultStatus);
         }
         for (int i = 0; i < others.size(); i++) {
            DigestEntry entry = (DigestEntry)others.elementAt(i);
            FileObject target = entry.getFileObject();
            if (!ArrayUtils.contains(target.toString(), targets)) {
               targets = (FileObject[])ArrayUtils.append(targets, target);
            }
         }
         others.removeAllElements();
         pool.clear();
      }
      return targets;
   }

   /**
    * Write the loaded digest sources to the download directory.
    * Files listed as not to overwrite are NOT written.
    *
    * @param urlSources table of digest entries to their digest source URLs
    * @param base local download directory
    * @param localized local files not to overwrite
    * @param urlResults a vector of ParseResult objects
    */
   private void writeDigestFiles(Hashtable urlSources, File base, File[] localized, Vector urlResults) {
      // Several entries share one source URL, so each local file is handled once. A write error
      // marks the results of that URL and the loop goes on.
      Vector writtenFiles = new Vector(0);
      Enumeration en = urlSources.keys();
      while (en.hasMoreElements()) {
         FileObject fo = (FileObject)urlSources.get(en.nextElement());
         File written = FileObjects.toLocalFile(base, fo);
         if (written == null || writtenFiles.contains(written)) {
            continue;
         }
         writtenFiles.addElement(written);
         if (!ArrayUtils.contains(written, localized)) {
            Messages.log(Level.CONFIG, "Writing local digest file  " + written);
            if (verbose) {
               String m2 = String.valueOf(written).replaceAll("([\\\\])", "\\\\\\\\");
               logInfo(Messages.format(getClass(), "WRITING_DIGEST_FILE", new String[]{"(%file%)"}, new String[]{m2}));
            }
            try {
               FileUtils.writeFile(written.toString(), FileUtils.readBytes(fo));

               // assign the written file to the results of the URL
               for (int i = 0; i < urlResults.size(); i++) {
                  ParseResult pr = (ParseResult)urlResults.elementAt(i);
                  if (pr.getTarget().equals(fo)) {
                     pr.setFile(written);
                  }
               }
            } catch (Exception ignore) {
               ignore.printStackTrace();

               // mark the results of the URL
               for (int i = 0; i < urlResults.size(); i++) {
                  ParseResult pr = (ParseResult)urlResults.elementAt(i);
                  if (pr.getTarget().equals(fo)) {
                     pr.setComment(Messages.get(getClass(), "COMMENT_WRITE_ERROR"));
                  }
               }
            }
         } else {
            // Declined files keep their local content, and the results of the URL get status 3.
            Messages.log(Level.CONFIG, "Writing local digest file  " + written + " (not overwritten)");

            // mark the results of the URL as ignored
            for (int i = 0; i < urlResults.size(); i++) {
               ParseResult pr = (ParseResult)urlResults.elementAt(i);
               if (pr.getTarget().equals(fo)) {
                  pr.setStatus(3);
                  pr.setComment(Messages.get(getClass(), "COMMENT_URL_IGNORED"));
               }
            }
         }
      }
      writtenFiles.removeAllElements();
   }

   //------------------------------------------------------------------------------------------------------------------
   // Results
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Report a status line to the progress task if any.
    *
    * @param kind the status
    * @param message the message to show
    */
   private void logStatus(int kind, String message) {
      // All log helpers drop messages when there is no progress task, as in instances from create.
      if (progressTask != null) {
         progressTask.setStatusMessage(kind, message + ArrayUtils.LINE_SEPARATOR);
      }
   }

   /**
    * Write a message line to the progress task if any.
    *
    * @param message the message to show
    */
   private void logInfo(String message) {
      if (progressTask != null) {
         progressTask.addMessage(message + ArrayUtils.LINE_SEPARATOR);
      }
   }

   /**
    * Write a message line in the given style to the progress task if any.
    *
    * @param message the message line
    * @param kind the style keyword
    */
   private void logMessage(String message, String kind) {
      if (progressTask != null) {
         progressTask.addLogEntry(message + ArrayUtils.LINE_SEPARATOR, kind);
      }
   }

   /**
    * Write a message without line end to the progress task if any.
    *
    * @param message the message to display
    */
   private void logRaw(String message) {
      if (progressTask != null) {
         progressTask.addMessage(message);
      }
   }

   /**
    * Return the number of positively verified existing files or URL targets.
    */
   public int countVerified() {
      // This counts status 4 entries whose target still exists at call time. File entries test the
      // local file, the others their URL.
      int verified = 0;
      if (fileTargets != null) {
         for (int i = 0; i < fileTargets.size(); i++) {
            DigestEntry entry = (DigestEntry)fileTargets.elementAt(i);
            if (entry.getStatus() == 4 && (entry.getFile() != null ? entry.getFile().exists() : FileObjects.exists(entry.getFileObject(), false))) {
               verified += 1;
            }
         }
      }
      if (urlTargets != null) {
         for (int i = 0; i < urlTargets.size(); i++) {
            DigestEntry entry = (DigestEntry)urlTargets.elementAt(i);
            if (entry.getStatus() == 4 && FileObjects.exists(entry.getFileObject(), false)) {
               verified += 1;
            }
         }
      }
      return verified;
   }

   //------------------------------------------------------------------------------------------------------------------
   // Options
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Validate the inputs and read the options before checking starts.
    */
   private boolean readOptions() {

      // count inputs
      int fileCount = 0;
      int urlCount = 0;
      int asyncCount = 0;
      // Null inputs become empty arrays so later code can use their length; null elements are not
      // counted.
      if (checkFiles != null) {
         File[] files = checkFiles;
         for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null) {
               fileCount += 1;
            }
         }
      } else {
         checkFiles = new File[0];
      }
      if (digestUrls != null) {
         FileObject[] urls = digestUrls;
         for (int i = 0; i < urls.length; i++) {
            FileObject fo = urls[i];
            if (fo != null) {
               urlCount += 1;
            }
         }
      } else {
         digestUrls = new FileObject[0];
      }
      // Standalone URLs count as URL input.
      if (standaloneUrls != null) {
         FileObject[] urls = standaloneUrls;
         for (int i = 0; i < urls.length; i++) {
            FileObject fo = urls[i];
            if (fo != null) {
               asyncCount += 1;
               urlCount += 1;
            }
         }
      }
      // Status 4 and false make run stop before scanning.
      if (fileCount == 0 && urlCount == 0) {
         logStatus(4, Messages.get(getClass(), "INVALID_DIGEST_FILES"));
         return false;
      }
      if (standalone && asyncCount >= 1 && (standaloneAlgos == null || standaloneAlgos.length == 0)) {
         logStatus(4, Messages.get(getClass(), "INVALID_ALGOS"));
         return false;
      }

      // read options
      try {
         // Any option that can't be read aborts with INVALID_OPTIONS. Fields read before the
         // failure keep their new values.
         checkXml = options.getBoolean("checkBoxXMLExtension");
         checkPgp = options.getBoolean("checkBoxPGPExtension");
         checkMd2 = options.getBoolean("checkBoxMD2");
         checkMd4 = options.getBoolean("checkBoxMD4");
         checkMd5 = options.getBoolean("checkBoxMD5");
         checkRipemd128 = options.getBoolean("checkBoxRIPEMD128");
         checkRipemd160 = options.getBoolean("checkBoxRIPEMD160");
         checkRipemd256 = options.getBoolean("checkBoxRIPEMD256");
         checkRipemd320 = options.getBoolean("checkBoxRIPEMD320");
         checkSha1 = options.getBoolean("checkBoxSHA1");
         checkSha224 = options.getBoolean("checkBoxSHA224");
         checkSha256 = options.getBoolean("checkBoxSHA256");
         checkSha384 = options.getBoolean("checkBoxSHA384");
         checkSha512 = options.getBoolean("checkBoxSHA512");
         checkTiger = options.getBoolean("checkBoxTiger");
         checkWhirlpool = options.getBoolean("checkBoxWhirlpool");
         xmlExtension = (String)options.getValue("textFieldXMLExtension", String.class);
         pgpExtension = (String)options.getValue("textFieldPGPExtension", String.class);
         md2Extension = (String)options.getValue("textFieldMD2", String.class);
         md4Extension = (String)options.getValue("textFieldMD4", String.class);
         md5Extension = (String)options.getValue("textFieldMD5", String.class);
         ripemd128Extension = (String)options.getValue("textFieldRIPEMD128", String.class);
         ripemd160Extension = (String)options.getValue("textFieldRIPEMD160", String.class);
         ripemd256Extension = (String)options.getValue("textFieldRIPEMD256", String.class);
         ripemd320Extension = (String)options.getValue("textFieldRIPEMD320", String.class);
         sha1Extension = (String)options.getValue("textFieldSHA1", String.class);
         sha224Extension = (String)options.getValue("textFieldSHA224", String.class);
         sha256Extension = (String)options.getValue("textFieldSHA256", String.class);
         sha384Extension = (String)options.getValue("textFieldSHA384", String.class);
         sha512Extension = (String)options.getValue("textFieldSHA512", String.class);
         tigerExtension = (String)options.getValue("textFieldTiger", String.class);
         whirlpoolExtension = (String)options.getValue("textFieldWhirlpool", String.class);
         gnuTarget = options.getBoolean("checkBoxGNUTarget");
         bsdTarget = options.getBoolean("checkBoxBSDTarget");
         xmlPgp = options.getBoolean("checkBoxXMLPGP");
         intermediates = options.getBoolean("checkBoxIntermediates");
         stopOnMismatch = options.getBoolean("checkBoxMismatch");
         pgpKeyAsk = options.getBoolean("radioButtonPGPKeyAsk");
         pgpKeyIgnore = options.getBoolean("radioButtonPGPKeyIgnore");
         pgpKeyDownload = options.getBoolean("radioButtonPGPKeyDownload");
         pgpKeyInstall = options.getBoolean("checkBoxPGPKeyInstall");
         includePattern = (String)options.getValue("textFieldInclude", String.class);
         ignorePattern = (String)options.getValue("textFieldIgnore", String.class);
         subdirs = options.getBoolean("checkBoxSubdirs");
         verbose = options.getBoolean("checkBoxVerbose");
      } catch (Exception ignore) {
         ignore.printStackTrace();
         logStatus(4, Messages.get(getClass(), "INVALID_OPTIONS"));
         return false;
      }

      // verify optional pattern fields
      if (includePattern.trim().length() > 0 && !StringUtils.isValidRegex(includePattern)) {
         logStatus(4, Messages.get(getClass(), "INVALID_INCLUDE_PATTERN"));
         return false;
      }
      if (ignorePattern.trim().length() > 0 && !StringUtils.isValidRegex(ignorePattern)) {
         logStatus(4, Messages.get(getClass(), "INVALID_IGNORE_PATTERN"));
         return false;
      }
      return true;
   }

   //------------------------------------------------------------------------------------------------------------------
   // Task Controllers
   //------------------------------------------------------------------------------------------------------------------

   /**
    * Create a digest checker without progress task and set it up.
    *
    * @param checkFiles the files or folders to check
    * @param options the task options
    * @param taskDialog the task dialog for showing results in GUI mode or null
    * @param fileHost the main window or null
    * @param urlHost the main URL editor panel or null
    * @param abortOnError whether to stop checking at the first error
    * @param digestUrls the checkable digest file urls or null
    * @param appContext the current application context
    * @param urlCache (optional) a cache of remote digest entries or null
    * @param lastModified (optional) the origin date of cached remote digest entries
    * @param keyStore an optional preloaded PGP keystore
    * @return the digest checker
    */
   public static DigestChecker create(File[] checkFiles, Options options, TaskHost taskDialog, DialogHost fileHost, ReportHost urlHost, boolean abortOnError, FileObject[] digestUrls, AppContext appContext, Hashtable urlCache, long lastModified, PgpKeyRing keyStore) {
      // The checker has no progress task. The result of readOptions is not used here, and run
      // reads the options again.
      DigestChecker checker = new DigestChecker();
      checker.progressTask = null;
      checker.checkFiles = checkFiles;
      checker.options = options;
      checker.taskDialog = taskDialog;
      checker.fileHost = fileHost;
      checker.urlHost = urlHost;
      checker.abortOnError = abortOnError;
      checker.digestUrls = digestUrls;
      checker.appContext = appContext;
      checker.urlCache = urlCache;
      checker.lastModified = lastModified;
      checker.keyStore = keyStore;
      // pgpKeys is a separate collection merged from keyStore. Downloaded keys go into it, and
      // keyStore receives them only when installing is chosen. Without a keyStore, pgpKeys stays
      // null.
      if (keyStore != null) {
         try {
            checker.pgpKeys = new PgpKeyRing("changeit", null);
            checker.pgpKeys.merge(checker.keyStore);
         } catch (Exception ignore) {
            // skip current
         }
      }
      checker.ignoredPaths = CheckPanel.getSuffixesFromSettings(options, false);
      checker.readOptions();
      return checker;
   }

   /**
    * Create a digest checker task with complete parameters and set it up.
    *
    * @param working the icon associated to the task
    * @param checkFiles the files or folders to check
    * @param options the task options
    * @param taskDialog the task dialog for presenting results in GUI mode or null
    * @param fileHost the main window or null
    * @param debugURLs passed on to the progress task
    * @param abortOnError whether to stop checking at the first error
    * @param digestUrls the checkable digest file urls or null
    * @param appContext the current application context
    * @param targetUrls the URL targets to restrict checking to, or null for all
    * @param urlHost the main URL editor panel or null
    * @param standaloneUrls the target URLs to check in global Checksum mode
    * @param standaloneAlgos the algorithms to check the global targets with
    * @param urlCache (optional) a cache of remote digest entries or null
    * @param lastModified (optional) the origin date of cached remote digest entries
    * @param standalone whether to proceed in global Checksum mode or not
    * @param downloadDir the local base download directory in global Checksum mode
    * @param overwrite whether to overwrite local targets by default
    * @param keyStore an optional preloaded PGP keystore
    * @return the digest checker task ready to run
    */
   public static ProgressMonitor createTask(Icon working, File[] checkFiles, Options options, TaskHost taskDialog, DialogHost fileHost, boolean debugURLs, boolean abortOnError, FileObject[] digestUrls, AppContext appContext, FileObject[] targetUrls, ReportHost urlHost, FileObject[] standaloneUrls, String[] standaloneAlgos, Hashtable urlCache, long lastModified, boolean standalone, File downloadDir, boolean overwrite, PgpKeyRing keyStore) {
      if (checkFiles != null) {
         Messages.log(Level.CONFIG, "DigestChecker files=" + StringUtils.join(checkFiles, ", "));
      }
      if (digestUrls != null) {
         String[] urls = new String[digestUrls.length];
         for (int i = 0; i < digestUrls.length; i++) {
            urls[i] = FileObjects.toDisplayString(digestUrls[i], null);
         }
         Messages.log(Level.CONFIG, "DigestChecker digesturls=" + StringUtils.join(urls, ", "));
      }
      if (targetUrls != null) {
         String[] urls = new String[targetUrls.length];
         for (int i = 0; i < targetUrls.length; i++) {
            urls[i] = FileObjects.toDisplayString(targetUrls[i], null);
         }
         Messages.log(Level.CONFIG, "DigestChecker targeturls=" + StringUtils.join(urls, ", "));
      }
      if (standaloneUrls != null) {
         String[] urls = new String[standaloneUrls.length];
         for (int i = 0; i < standaloneUrls.length; i++) {
            urls[i] = FileObjects.toDisplayString(standaloneUrls[i], null);
         }
         Messages.log(Level.CONFIG, "DigestChecker standaloneurls=" + StringUtils.join(urls, ", "));
      }
      if (standaloneAlgos != null) {
         Messages.log(Level.CONFIG, "DigestChecker standalonealgos=" + StringUtils.join(standaloneAlgos, ", "));
      }

      // get default task parameters
      int shutdown = Priorities.getTaskPriority();
      // The task id is the name of the first file, else the display form of the first digest URL,
      // else empty.
      String id = checkFiles != null && checkFiles.length > 0 ? checkFiles[0].getName() : digestUrls != null && digestUrls.length > 0 ? FileObjects.toDisplayString(digestUrls[0], null) : "";
      String caption = Messages.format(DigestChecker.class, "CHECKING", new String[]{"(%id%)"}, new String[]{id});
      String name = "[commons] Digest Checker";
      boolean showHourglass = true;
      boolean exitOnFail = false;
      int menubuttonCaptions = 0;
      boolean reusable = false;
      boolean singleton = false;
      boolean modal = false;
      boolean userCancellable = true;
      boolean background = false;
      String helpId = Messages.getHelpId("DIGESTER_HELP_ID_TASK_DIALOG_CHECKER");

      // compose task
      DigestChecker checker = new DigestChecker();
      ProgressMonitor task = new ProgressMonitor(checker, caption, caption, name, shutdown, showHourglass, exitOnFail, menubuttonCaptions, reusable, working, singleton, modal, userCancellable, background, helpId, debugURLs);
      checker.progressTask = task;
      checker.checkFiles = checkFiles;
      checker.options = options;
      checker.taskDialog = taskDialog;
      checker.fileHost = fileHost;
      checker.urlHost = urlHost;
      checker.abortOnError = abortOnError;
      checker.digestUrls = digestUrls;
      checker.appContext = appContext;
      checker.targetUrls = targetUrls;
      checker.standaloneUrls = standaloneUrls;
      checker.standaloneAlgos = standaloneAlgos;
      checker.urlCache = urlCache;
      checker.lastModified = lastModified;
      checker.standalone = standalone;
      checker.downloadDir = downloadDir;
      checker.overwrite = overwrite;
      checker.keyStore = keyStore;
      if (keyStore != null) {
         try {
            checker.pgpKeys = new PgpKeyRing("changeit", null);
            checker.pgpKeys.merge(checker.keyStore);
         } catch (Exception ignore) {
            // skip current
         }
      }
      checker.ignoredPaths = CheckPanel.getSuffixesFromSettings(options, false);
      // The task is registered under a fixed handle. readOptions is not called here; run calls it
      // first.
      Messages.register("CheckTask", task);
      return task;
   }
}
