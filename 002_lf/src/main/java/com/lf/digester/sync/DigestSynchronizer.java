/*
 * Copies source files and virtual file system objects to one or more named targets, and can skip
 * those whose size, timestamp, digests or manifest entries already match. createTask builds the
 * task together with its ProgressMonitor. run() first checks the input with validateInput and may
 * run digest-generator templates. It then expands each source into individual files, maps every
 * file to a destination per target, creates directories, decides which items to copy, and copies
 * them through transferEntry. Each row of the sources map lines up by position with targetNames,
 * and most helpers find a target by that position. The progress totals and bytesCopied are
 * instance fields that run() and transferEntry both update, and all logging goes through the
 * monitor held in dialog.
 */
package com.lf.digester.sync;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.app.AppWindow;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Checksums;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.Priorities;
import com.lf.commons.util.VectorMap;
import com.lf.commons.vfs.FileObjects;
import org.apache.commons.vfs2.FileSystemOptions;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.filelimits.FileLimitsPanel;
import com.lf.digester.verify.DigestFileCache;
import com.lf.digester.verify.DigestInfo;
import com.lf.digester.verify.DigestVerifier;
import com.lf.digester.verify.FileUtil;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.generator.DigestGenerator;
import com.lf.digester.generator.PgpKeyPanel;
import com.lf.digester.ui.DigestEntry;
import com.lf.digester.ui.DigestItem;
import com.lf.digester.ui.TransferResultsPanel;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;

public class DigestSynchronizer implements Runnable {
    /**
     * Monitor assigned by createTask. Every log helper and cancellation check goes through it, and
     * run() calls it without a null check, so a task must come from createTask or be given a
     * monitor before it runs.
     */
    protected ProgressMonitor dialog = null;
    protected String taskId = null;
    /**
     * Each key is a source File or FileObject. Each value is an Object[] of destinations, one per
     * name in targetNames and in the same order. validateInput rejects rows whose lengths differ
     * from each other or from targetNames.
     */
    protected VectorMap sources = null;
    /**
     * Target column names. They also key fileResults, targetMap and the per-target template
     * tables, so each must be non-empty (validateInput checks this).
     */
    protected String[] targetNames = null;
    protected Options options = null;
    protected TaskHost taskHost = null;
    /**
     * Not passed to createTask. validateInput sets it from checkBoxVerbose, so it stays false
     * until validation reaches the options phase.
     */
    protected boolean verbose = false;
    protected boolean failOnError = false;
    /**
     * Name of a generator template to run over the sources before the copy; it must be a key of
     * templateOptions.
     */
    protected String sourceTemplate = null;
    protected boolean templateRefresh = false;
    /**
     * Maps target name to template name. targetTemplateRefresh must then hold a Boolean under the
     * same target names, or validateInput fails.
     */
    protected Hashtable targetTemplates = null;
    protected Hashtable targetTemplateRefresh = null;
    /**
     * When true, run() swaps roles: the column named by templateKey becomes the only source and
     * the original sources become a single target named by the empty string.
     */
    protected boolean useSourceTemplate = false;
    protected String templateKey = null;
    protected Options digestSettings = null;
    /**
     * Path suffixes taken from digestSettings in validateInput. A source whose path ends in one is
     * marked excluded and is not skipped by the up-to-date check. A target path ending in one is
     * examined in removeUnchanged.
     */
    protected Vector excludedPaths = null;
    protected DialogHost ownerFrame = null;
    protected ReportHost ownerDialog = null;
    /**
     * Maps template name to the Options passed to DigestGenerator and PgpKeyPanel. validateInput
     * requires every named template to be a key here.
     */
    protected Hashtable templateOptions = null;
    /**
     * Handed unchanged to every DigestVerifier built for URL sources and targets.
     */
    protected Hashtable intermediateDigests = null;
    /**
     * Reused by every transferEntry call, so each read moves at most 4096 bytes before progress is
     * updated and cancellation is checked again.
     */
    protected byte[] copyBuffer = new byte[4096];
    /**
     * Passed to each DigestVerifier; -1 is the value when createTask is not given another.
     */
    protected long entryLimit = -1L;
    /**
     * Byte totals for local files and FileObjects. run() computes them twice: once before
     * confirmLimits over every expanded file, and again over only the items that will be copied.
     * transferEntry uses them as the denominators for progress.
     */
    protected long totalFileLength = 0L;
    protected long totalUrlLength = 0L;
    /**
     * Running count of bytes from entries that finished copying. transferEntry starts each entry's
     * progress from it and adds the entry's size only on success.
     */
    protected long bytesCopied = 0L;

    /**
     * Clears the collections this task holds and disposes options when the object is collected.
     * createTask stores the caller's references directly, so this empties the caller's sources map
     * and template tables too. Any Throwable, including one from super.finalize, leaves through
     * rethrow without being wrapped.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
            if (this.sources != null) {
                this.sources.clear();
            }

            if (this.options != null) {
                this.options.dispose();
            }

            if (this.targetTemplates != null) {
                this.targetTemplates.clear();
            }

            if (this.targetTemplateRefresh != null) {
                this.targetTemplateRefresh.clear();
            }

            if (this.excludedPaths != null) {
                this.excludedPaths.removeAllElements();
            }

            if (this.templateOptions != null) {
                this.templateOptions.clear();
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Performs the whole job on the calling thread. The steps are: validate; optionally run
     * templates; expand sources; apply the include pattern; total the sizes and confirm limits;
     * map destinations; create directories; choose the items to copy (through the digest caches
     * when optimizing, otherwise all of them); prune and filter; optionally preview; copy; then
     * report. Cancellation anywhere is signalled by throwing InterruptedException, which the catch
     * below logs as cancelled.
     */
    @Override
    public void run() {
        // validateInput has already logged why the input was rejected, so nothing else runs and no
        // collections are created.
        if (!this.validateInput()) {
            return;
        }
        // The two cache tables are only built when checkDuplicates is true. They stay null
        // otherwise, which removeUnchanged and the finally block both allow for.
        Hashtable fileCaches = null;
        Hashtable urlCaches = null;
        Vector orderedFormats = new Vector(0);
        // Keys are individual expanded files or FileObjects. Each value is the original sources
        // key the file came from, which buildDigests needs in order to rebase the file onto that
        // key's destinations.
        VectorMap srcDestMap = new VectorMap(0);
        Hashtable targetMap = null;

        try {
            String includePattern = (String) this.options.get("textFieldInclude", String.class);
            String excludePattern = (String) this.options.get("textFieldIgnore", String.class);
            // Controls recursion. Without it, a directory source contributes only its direct
            // files; with it, each subdirectory is walked through FileUtil.collectFiles or
            // collectFileObjects.
            boolean includes = this.options.isSelected("checkBoxSubdirs");
            // Only changes the wording of the summary logged in the non-optimizing branch; it does
            // not alter which items are copied.
            boolean firstTransfer = this.options.isSelected("radioButtonTransferAll");
            boolean optimize = this.options.isSelected("radioButtonOptimize");
            boolean checkSizes = this.options.isSelected("checkBoxFileSizes");
            boolean checkTimestamp = this.options.isSelected("checkBoxTimestamps");
            boolean checkDigests = this.options.isSelected("checkBoxDigests");
            boolean checkSignatures = this.options.isSelected("checkBoxSignatures");
            boolean checkXMLSizes = this.options.isSelected("checkBoxXMLFileSizes");
            boolean checkXMLTimestamp = this.options.isSelected("checkBoxXMLTimestamps");
            boolean checkIntermediates = this.options.isSelected("checkBoxIntermediates");
            boolean gnuTimestamp = this.options.isSelected("checkBoxTimestampGNUBSD");
            boolean pgpTimestamp = this.options.isSelected("checkBoxTimestampPGP");
            boolean xmlTimestamp = this.options.isSelected("checkBoxTimestampXML");
            boolean xmlSizes = this.options.isSelected("checkBoxEntrySizeXML");
            boolean xmlSizesTimestamp = this.options.isSelected("checkBoxEntryTimestampXML");
            // displayResults and preselect decide whether the results panel and the preview dialog
            // are shown; both also need a non-headless environment and an owner.
            boolean displayResults = this.options.isSelected("checkBoxResults");
            boolean overwrite = this.options.isSelected("checkBoxOverwrite");
            boolean timestamp = this.options.isSelected("checkBoxApplySourceTimestamps");
            boolean preselect = this.options.isSelected("checkBoxPreview");
            boolean targetGNU = this.options.isSelected("checkBoxGNUTarget");
            boolean dirGNU = this.options.isSelected("checkBoxGNUDir");
            boolean targetBSD = this.options.isSelected("checkBoxBSDTarget");
            boolean dirBSD = this.options.isSelected("checkBoxBSDDir");
            boolean targetXML = this.options.isSelected("checkBoxXMLTarget");
            boolean dirXML = this.options.isSelected("checkBoxXMLDir");
            // Working copies of the fields, so that the role swap below changes only these locals
            // and leaves the task's own configuration unchanged.
            VectorMap inputEntries = this.sources;
            String[] inputTargets = this.targetNames;
            String customTemplate = this.sourceTemplate;
            boolean templateRefresh = this.templateRefresh;
            Hashtable customTargetTemplates = this.targetTemplates;
            Hashtable targetTemplateFlags = this.targetTemplateRefresh;
            if (this.useSourceTemplate && this.templateKey != null) {
                if (this.verbose) {
                    this.log(Messages.get(this.getClass(), "FLIP_SOURCE_TARGET"));
                }

                // The chosen target column becomes the only source, the original sources become the target
                inputEntries = TemplateStore.getMappingForColumn(this.sources, this.templateKey, this.targetNames);
                // A single target whose name is the empty string, so the per-target template
                // tables below are keyed by the empty string as well.
                inputTargets = new String[]{""};
                // The swapped source inherits the template, and its refresh flag, that was
                // configured for the chosen target column.
                customTemplate = this.targetTemplates != null ? (String) this.targetTemplates.get(this.templateKey) : null;
                Boolean refreshFlag = this.targetTemplateRefresh != null ? (Boolean) this.targetTemplateRefresh.get(this.templateKey) : null;
                templateRefresh = refreshFlag != null && refreshFlag;
                // When a source template exists, it becomes the template of the single empty-named
                // target, together with its refresh flag. Otherwise there are no target templates
                // at all.
                customTargetTemplates = this.sourceTemplate != null ? new VectorMap(0) : null;
                targetTemplateFlags = this.sourceTemplate != null ? new VectorMap(0) : null;
                if (this.sourceTemplate != null) {
                    customTargetTemplates.put("", this.sourceTemplate);
                    targetTemplateFlags.put("", this.templateRefresh);
                }
            }

            // Templates run first, before any scanning, so digest files they produce or refresh
            // already exist when the digest caches read them later.
            if (customTemplate != null || customTargetTemplates != null && !customTargetTemplates.isEmpty()) {
                this.log(Messages.get(this.getClass(), "EXECUTING_TEMPLATES"));
                PgpKeyRing pgpKeyRing = Messages.instance().getKeyRing();
                // No file system options are supplied, so each generator task receives null here.
                FileSystemOptions authenticator = null;
                String refreshLabel = Messages.get(this.getClass(), "TEMPLATE_REFRESH");
                if (customTemplate != null) {
                    String executeMessage = Messages.format(this.getClass(), "SOURCE_TEMPLATE", new String[]{"(%name%)"}, new String[]{customTemplate});
                    this.log(executeMessage + (templateRefresh ? ' ' + refreshLabel : ""));
                    Hashtable templateErrors = new Hashtable(0);
                    // Key IDs listed under panelKeys in this template's Options. Errors met while
                    // loading are collected in templateErrors, which is passed on to the
                    // generator.
                    String[] keyIds = PgpKeyPanel.loadKeyIds("panelKeys", (Options) this.templateOptions.get(customTemplate), templateErrors);
                    // Keeps only the ring's keys whose formatted ID is in keyIds. For example, a
                    // ring with keys A, B and C and a template listing only B gives filteredKeys =
                    // [B].
                    KeyPairInformation[] templateKeys = pgpKeyRing.listKeys(null);
                    KeyPairInformation[] filteredKeys = new KeyPairInformation[0];
                    for (KeyPairInformation keyPairInfo : templateKeys) {
                        if (ArrayUtils.contains(PgpSignatureReader.formatKeyId(keyPairInfo.getKeyID()), keyIds)) {
                            filteredKeys = (KeyPairInformation[]) ArrayUtils.append(filteredKeys, keyPairInfo);
                        }
                    }

                    // Each filtered key is looked up again by its formatted ID through findKey.
                    // Keys that findKey does not return are dropped, so templateSigningKeys can be
                    // shorter than filteredKeys.
                    KeyPairInformation[] templateSigningKeys = new KeyPairInformation[0];
                    if (filteredKeys.length >= 1) {
                        for (KeyPairInformation keyPairInfo : filteredKeys) {
                            KeyPairInformation signingKey = pgpKeyRing.findKey(PgpSignatureReader.formatKeyId(keyPairInfo.getKeyID()));
                            if (signingKey != null) {
                                templateSigningKeys = (KeyPairInformation[]) ArrayUtils.append(templateSigningKeys, signingKey);
                            }
                        }
                    }

                    // Builds a generator task over the source files and URLs, with this task's
                    // owners and settings. It is attached to this monitor's task and run
                    // synchronously through getTask().run(), so the copy does not start until the
                    // generator returns.
                    ProgressMonitor templateTask = DigestGenerator.createTask(null, this.sourceFiles(inputEntries), customTemplate, (Options) this.templateOptions.get(customTemplate), null, this.ownerFrame, this.dialog.getTask() != null, this.failOnError, templateRefresh, this.digestSettings, this.sourceUrls(inputEntries), null, -1L, this.ownerDialog, templateSigningKeys, templateErrors, pgpKeyRing, authenticator);
                    templateTask.attach(this.dialog.getTask());
                    templateTask.getTask().run();
                }

                if (customTargetTemplates != null) {
                    // Only target names that have an entry in customTargetTemplates run a
                    // template. Names without one are passed over.
                    for (String targetName : inputTargets) {
                        String targetTemplate = (String) customTargetTemplates.get(targetName);
                        // A missing refresh flag is treated as false, both in the log suffix and
                        // in the refresh argument passed to the generator.
                        Boolean targetRefresh = (Boolean) targetTemplateFlags.get(targetName);
                        if (targetTemplate != null) {
                            String executeMsg = Messages.format(this.getClass(), "TARGET_TEMPLATE", new String[]{"(%name%)"}, new String[]{targetTemplate});
                            this.log(executeMsg + (targetRefresh != null && targetRefresh ? ' ' + refreshLabel : ""));
                            Hashtable targetErrors = new Hashtable(0);
                            String[] targetKeyIds = PgpKeyPanel.loadKeyIds("panelKeys", (Options) this.templateOptions.get(targetTemplate), targetErrors);
                            KeyPairInformation[] targetKeyRings = pgpKeyRing.listKeys(null);
                            KeyPairInformation[] targetKeys = new KeyPairInformation[0];
                            for (KeyPairInformation targetKeyPair : targetKeyRings) {
                                if (ArrayUtils.contains(PgpSignatureReader.formatKeyId(targetKeyPair.getKeyID()), targetKeyIds)) {
                                    targetKeys = (KeyPairInformation[]) ArrayUtils.append(targetKeys, targetKeyPair);
                                }
                            }

                            KeyPairInformation[] targetSigningKeys = new KeyPairInformation[0];
                            if (targetKeys.length >= 1) {
                                for (KeyPairInformation targetKeyPair : targetKeys) {
                                    KeyPairInformation signingKey = pgpKeyRing.findKey(PgpSignatureReader.formatKeyId(targetKeyPair.getKeyID()));
                                    if (signingKey != null) {
                                        targetSigningKeys = (KeyPairInformation[]) ArrayUtils.append(targetSigningKeys, signingKey);
                                    }
                                }
                            }

                            // The generator works on this target's own column of destinations,
                            // collected by filesForName and urlsForName, rather than on the
                            // sources.
                            ProgressMonitor targetGeneratorTask = DigestGenerator.createTask(null, this.filesForName(targetName, inputEntries, inputTargets), targetTemplate, (Options) this.templateOptions.get(targetTemplate), null, this.ownerFrame, this.dialog.getTask() != null, this.failOnError, targetRefresh != null && targetRefresh, this.digestSettings, this.urlsForName(targetName, inputEntries, inputTargets), null, -1L, this.ownerDialog, targetSigningKeys, targetErrors, pgpKeyRing, authenticator);
                            targetGeneratorTask.attach(this.dialog.getTask());
                            targetGeneratorTask.getTask().run();
                        }
                    }
                }
            }

            this.log(Messages.get(this.getClass(), "SCANNING_TRANSFER"));
            Vector fileList = new Vector(0);
            Vector urlList = new Vector(0);
            // Expands each source key. A plain file maps to itself. A directory contributes its
            // direct files and, when includes is set, everything collected under each
            // subdirectory. In every case the value is the original key. For example, directory D
            // holding file a and subdirectory S containing b (with includes) gives {a→D, b→D}.
            Enumeration sourceKeys = inputEntries.keys();

            while (sourceKeys.hasMoreElements()) {
                Object sourceEntry = sourceKeys.nextElement();
                if (sourceEntry instanceof File) {
                    File entryFile = (File) sourceEntry;
                    if (entryFile.isFile()) {
                        srcDestMap.put(entryFile, sourceEntry);
                        continue;
                    }
                    if (entryFile.isDirectory()) {
                        for (File dirEntry : entryFile.listFiles()) {
                            if (dirEntry.isFile()) {
                                srcDestMap.put(dirEntry, sourceEntry);
                            } else if (dirEntry.isDirectory() && includes) {
                                try {
                                    // The scratch list is emptied before each subdirectory. If
                                    // collectFiles throws, the exception is ignored and whatever
                                    // it had already added is still mapped.
                                    fileList.removeAllElements();
                                    FileUtil.collectFiles(fileList, dirEntry, this.dialog);
                                } catch (Exception ex) {
                                }

                                for (File dirFile : (Vector<File>) fileList) {
                                    srcDestMap.put(dirFile, sourceEntry);
                                }

                                // Cancellation is checked once per walked subdirectory, not once
                                // per file.
                                if (this.dialog.isCancelled()) {
                                    throw new InterruptedException();
                                }
                            }
                        }
                    }
                    // A File that is neither a regular file nor a directory, such as a missing
                    // path, adds nothing.
                    continue;
                }
                // Same expansion for FileObject sources, using the FileObjects helpers with false
                // as their second argument.
                if (sourceEntry instanceof FileObject) {
                    FileObject entryObject = (FileObject) sourceEntry;
                    if (FileObjects.isFile(entryObject, false)) {
                        srcDestMap.put(entryObject, sourceEntry);
                        continue;
                    }
                    if (FileObjects.isFolder(entryObject, false)) {
                        for (FileObject contentEntry : FileObjects.listChildren(entryObject)) {
                            if (FileObjects.isFile(contentEntry, false)) {
                                srcDestMap.put(contentEntry, sourceEntry);
                            } else if (FileObjects.isFolder(contentEntry, false) && includes) {
                                try {
                                    urlList.removeAllElements();
                                    FileUtil.collectFileObjects(urlList, contentEntry, this.dialog);
                                } catch (Exception ex) {
                                }

                                for (FileObject childEntry : (Vector<FileObject>) urlList) {
                                    srcDestMap.put(childEntry, sourceEntry);
                                }

                                if (this.dialog.isCancelled()) {
                                    throw new InterruptedException();
                                }
                            }
                        }
                    }
                }
            }

            // Both scratch lists are emptied here because they are reassigned to fresh vectors
            // from filesIn and urlsIn a few lines later.
            fileList.removeAllElements();
            urlList.removeAllElements();
            // A blank include pattern disables this filter. Otherwise each expanded file whose
            // name does not match is removed from srcDestMap. If StringUtils.matches throws,
            // include stays true and the file is kept.
            if (includePattern != null && includePattern.trim().length() >= 1) {
                Vector dirFiles = new Vector(0);

                for (Object urlEntry : srcDestMap.keyList()) {
                    if (urlEntry instanceof File && ((File) urlEntry).isFile()) {
                        boolean include = true;

                        try {
                            include = StringUtils.matches(((File) urlEntry).getName(), includePattern);
                        } catch (Exception ex) {
                        }

                        if (!include) {
                            dirFiles.addElement(urlEntry);
                        }
                        continue;
                    }
                    if (urlEntry instanceof FileObject && FileObjects.isFile((FileObject) urlEntry, false)) {
                        boolean include = true;

                        try {
                            include = StringUtils.matches(((FileObject) urlEntry).getName().getBaseName(), includePattern);
                        } catch (Exception ex) {
                        }

                        if (!include) {
                            dirFiles.addElement(urlEntry);
                        }
                    }
                }

                // Files that fail the pattern are gathered during the scan over keyList and
                // removed from srcDestMap in this separate pass.
                for (Object fileEntry : dirFiles) {
                    srcDestMap.remove(fileEntry);
                }

                dirFiles.removeAllElements();
            }

            // These totals feed confirmLimits and the verbose counts. They cover every expanded
            // file, before any up-to-date check.
            this.totalFileLength = 0L;
            this.totalUrlLength = 0L;
            this.bytesCopied = 0L;
            fileList = this.filesIn(srcDestMap);
            urlList = this.urlsIn(srcDestMap);

            for (File fileEntry : (Vector<File>) fileList) {
                if (fileEntry.isFile()) {
                    this.totalFileLength += fileEntry.length();
                }
            }

            for (FileObject fileObj : (Vector<FileObject>) urlList) {
                // A FileObject whose size cannot be read contributes 0 rather than stopping the
                // scan.
                Long urlLength = FileObjects.getSize(fileObj);
                this.totalUrlLength += urlLength != null ? urlLength : 0L;
            }

            if (this.verbose) {
                this.log(Messages.format(this.getClass(), "FILE_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(fileList.size())}));
                this.log(Messages.format(this.getClass(), "FILE_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(this.totalFileLength)}));
                this.log(Messages.format(this.getClass(), "URL_COUNT", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(urlList.size())}));
                this.log(Messages.format(this.getClass(), "URL_TOTAL_LENGTH", new String[]{"(%COUNT%)"}, new String[]{String.valueOf(this.totalUrlLength)}));
            }

            // Limits are only confirmed with a display and at least one owner to parent the
            // dialogs. A refusal throws InterruptedException and is reported as a cancellation.
            if (!GraphicsEnvironment.isHeadless() && (this.ownerFrame != null || this.ownerDialog != null) && !this.confirmLimits(fileList, urlList)) {
                throw new InterruptedException();
            }

            // One result Vector per target name, filled with DigestItem objects. It is the single
            // record of what gets copied and of each item's status and comment.
            Hashtable fileResults = new Hashtable(0);
            for (String targetName : inputTargets) {
                fileResults.put(targetName, new Vector(1));
            }

            targetMap = new Hashtable(0);
            // After this call, targetMap maps each target name to a table from each srcDestMap key
            // to its destination in that target.
            this.buildDigests(srcDestMap, targetMap, inputEntries, inputTargets);
            this.log(Messages.get(this.getClass(), "CREATING_DIRECTORIES"));
            Vector processedDirectories = new Vector(0);

            // Directory keys, if any, are created on every target, one level at a time through
            // mkdir or createFolder. Errors from those calls are ignored, and only an existence
            // check decides failure. With failOnError, the failure becomes an
            // IllegalArgumentException, which the catch below reports as an unexpected error.
            for (Object directoryEntry : srcDestMap.keyList()) {
                if (directoryEntry instanceof File && ((File) directoryEntry).isDirectory()
                        || directoryEntry instanceof FileObject && FileObjects.isFolder((FileObject) directoryEntry, false)) {
                    for (String createdDirTarget : inputTargets) {
                        Object nextTarget = this.targetFromTable(directoryEntry, createdDirTarget, targetMap);
                        if (nextTarget instanceof File) {
                            File nextDir = (File) nextTarget;

                            try {
                                nextDir.mkdir();
                            } catch (Exception ex) {
                            }

                            if (!nextDir.exists()) {
                                this.logTagged(Messages.format(this.getClass(), "MKDIR_ERROR", new String[]{"(%name%)", "(%dir%)"}, new String[]{createdDirTarget, FileUtils.toDisplayPath(nextDir.getAbsolutePath())}), "err");
                                if (this.failOnError) {
                                    throw new IllegalArgumentException();
                                }
                            }
                        } else if (nextTarget instanceof FileObject) {
                            FileObject fileObj = (FileObject) nextTarget;

                            try {
                                fileObj.createFolder();
                            } catch (Exception ex) {
                            }

                            if (!FileObjects.exists(fileObj, false)) {
                                this.logTagged(Messages.format(this.getClass(), "MKDIR_ERROR", new String[]{"(%name%)", "(%dir%)"}, new String[]{createdDirTarget, FileObjects.getPath(fileObj, null)}), "err");
                                if (this.failOnError) {
                                    throw new IllegalArgumentException();
                                }
                            }
                        }
                    }

                    processedDirectories.addElement(directoryEntry);
                }
                if (this.dialog.isCancelled()) {
                    throw new InterruptedException();
                }
            }

            // Handled directories are removed from srcDestMap and from every target table, so that
            // only files reach the comparison and copy stages.
            for (Object directoryEntry : processedDirectories) {
                srcDestMap.remove(directoryEntry);

                for (String createdDirTarget : inputTargets) {
                    ((Hashtable) targetMap.get(createdDirTarget)).remove(directoryEntry);
                }
            }

            processedDirectories.removeAllElements();
            // orderedFormats receives algorithm names in a fixed order; formats receives the codes
            // of the enabled digest-file types.
            int[] formats = this.collectFormats(orderedFormats);
            // Without any GNU, BSD or XML type, the algorithm list is cleared. For example,
            // enabling only checkBoxPGPTarget leaves formats = [5] with no algorithm names.
            if (!targetGNU && !dirGNU && !targetBSD && !dirBSD && !targetXML && !dirXML) {
                orderedFormats.removeAllElements();
            }

            boolean xmlMaps = targetXML || dirXML;
            // Comparison only happens when optimize is selected, at least one format is enabled,
            // and at least one check applies. The XML manifest checks count only when an XML type
            // is enabled. For example, optimize with formats [1] and checkSizes gives true;
            // without optimize, every file is queued.
            boolean checkDuplicates = optimize && formats.length >= 1 && (checkSizes || checkTimestamp || checkDigests || checkSignatures || xmlMaps && (checkXMLSizes || checkXMLTimestamp || checkIntermediates));
            if (checkDuplicates) {
                this.log(Messages.get(this.getClass(), "SCANNING_DIGESTS"));
                // Digest caches over the source roots: DigestFileCache for local files and
                // DigestVerifier for URLs. Both are built with the same suffixes, formats and
                // timestamp flags as the target caches below, so their results can be compared.
                Vector suffixes = CheckPanel.getSuffixesFromSettings(this.digestSettings, false);
                Vector filePathList = StringUtils.toVector(this.sourceFiles(inputEntries));
                String fileComment = Messages.get(this.getClass(), "COMMENT_FILE_RESULT");
                DigestFileCache fileVerifier = new DigestFileCache(filePathList, includes, formats, this.verbose, this.digestSettings, suffixes, this.dialog, fileComment);
                fileVerifier.selectBestMatches(fileList, orderedFormats, gnuTimestamp, pgpTimestamp, xmlTimestamp, xmlSizes, xmlSizesTimestamp, false, true, checkSignatures);
                this.log(Messages.format(this.getClass(), "SOURCE_FILE_RESULTS", new String[]{"(%digests%)"}, new String[]{String.valueOf(fileVerifier.countAllDigests())}));
                filePathList.removeAllElements();
                Vector urlPathList = StringUtils.toVector(this.sourceUrls(inputEntries));
                String urlComment = Messages.get(this.getClass(), "COMMENT_URL_RESULT");
                DigestVerifier urlVerifier = new DigestVerifier(urlPathList, includes, formats, this.verbose, this.digestSettings, suffixes, this.dialog, this.intermediateDigests, this.entryLimit, urlComment);
                urlVerifier.collectMatches(urlList, orderedFormats, gnuTimestamp, pgpTimestamp, xmlTimestamp, xmlSizes, xmlSizesTimestamp, false, true, checkSignatures);
                this.log(Messages.format(this.getClass(), "SOURCE_URL_RESULTS", new String[]{"(%digests%)"}, new String[]{String.valueOf(urlVerifier.countDigests())}));
                urlPathList.removeAllElements();
                fileCaches = new Hashtable(0);
                urlCaches = new Hashtable(0);

                // Builds one file cache and one URL cache per target from that target's
                // destination files and roots. They are stored by target name for isUpToDate and
                // removeUnchanged.
                for (String targetName : inputTargets) {
                    Vector targetFileList = this.filesInTable((Hashtable) targetMap.get(targetName));
                    Vector targetPathList = StringUtils.toVector(this.filesForName(targetName, inputEntries, inputTargets));
                    String targetComment = Messages.get(this.getClass(), "COMMENT_FILE_RESULT");
                    DigestFileCache targetVerifier = new DigestFileCache(targetPathList, includes, formats, this.verbose, this.digestSettings, suffixes, this.dialog, targetComment);
                    targetVerifier.selectBestMatches(targetFileList, orderedFormats, gnuTimestamp, pgpTimestamp, xmlTimestamp, xmlSizes, xmlSizesTimestamp, false, true, checkSignatures);
                    this.log(Messages.format(this.getClass(), "TARGET_FILE_RESULTS", new String[]{"(%digests%)", "(%name%)"}, new String[]{String.valueOf(targetVerifier.countAllDigests()), targetName}));
                    targetPathList.removeAllElements();
                    fileCaches.put(targetName, targetVerifier);
                    Vector targetUrlList = this.urlsInTable((Hashtable) targetMap.get(targetName));
                    Vector targetUrlPathList = StringUtils.toVector(this.urlsForName(targetName, inputEntries, inputTargets));
                    String targetUrlComment = Messages.get(this.getClass(), "COMMENT_URL_RESULT");
                    DigestVerifier targetUrlVerifier = new DigestVerifier(targetUrlPathList, includes, formats, this.verbose, this.digestSettings, suffixes, this.dialog, this.intermediateDigests, this.entryLimit, targetUrlComment);
                    targetUrlVerifier.collectMatches(targetUrlList, orderedFormats, gnuTimestamp, pgpTimestamp, xmlTimestamp, xmlSizes, xmlSizesTimestamp, false, true, checkSignatures);
                    this.log(Messages.format(this.getClass(), "TARGET_URL_RESULTS", new String[]{"(%digests%)", "(%name%)"}, new String[]{String.valueOf(targetUrlVerifier.countDigests()), targetName}));
                    targetUrlPathList.removeAllElements();
                    urlCaches.put(targetName, targetUrlVerifier);
                    targetFileList.removeAllElements();
                    targetUrlList.removeAllElements();
                    if (this.dialog.isCancelled()) {
                        throw new InterruptedException();
                    }
                }

                // An item is left out only when its source is not excluded and isUpToDate finds no
                // difference. Sources with an excluded suffix are always queued, with the excluded
                // flag set.
                for (String createdDirTarget : inputTargets) {
                    for (Object directoryEntry : srcDestMap.keyList()) {
                        Object nextTarget = this.targetFromTable(directoryEntry, createdDirTarget, targetMap);
                        String sourcePath;
                        if (directoryEntry instanceof File) {
                            sourcePath = ((File) directoryEntry).getAbsolutePath();
                        } else {
                            sourcePath = FileObjects.getPath((FileObject) directoryEntry, null);
                        }

                        boolean excluded = CheckPanel.endsWithAnySuffix(sourcePath, this.excludedPaths);
                        if (!excluded && this.isUpToDate(directoryEntry, nextTarget, fileVerifier, urlVerifier, (DigestFileCache) fileCaches.get(createdDirTarget), (DigestVerifier) urlCaches.get(createdDirTarget), checkSizes, checkTimestamp, checkDigests, checkSignatures, checkXMLSizes, checkXMLTimestamp, checkIntermediates, xmlMaps)) {
                            continue;
                        }

                        // The first argument is 1 when source and target were swapped and 0
                        // otherwise. Size, timing and status all start at zero.
                        DigestItem digestItem = new DigestItem(this.useSourceTemplate ? 1 : 0, directoryEntry, nextTarget, 0L, 0L, 0, null, excluded);
                        ((Vector) fileResults.get(createdDirTarget)).addElement(digestItem);
                        if (this.dialog.isCancelled()) {
                            throw new InterruptedException();
                        }
                    }
                }
            } else {
                // Without comparison, every expanded file is queued for every target, each marked
                // excluded according to the suffix list.
                for (String targetName : inputTargets) {
                    for (Object directoryEntry : srcDestMap.keyList()) {
                        String sourcePath;
                        if (directoryEntry instanceof File) {
                            sourcePath = ((File) directoryEntry).getAbsolutePath();
                        } else {
                            sourcePath = FileObjects.getPath((FileObject) directoryEntry, null);
                        }

                        boolean excluded = CheckPanel.endsWithAnySuffix(sourcePath, this.excludedPaths);
                        Object nextTarget = this.targetFromTable(directoryEntry, targetName, targetMap);
                        DigestItem digestItem = new DigestItem(this.useSourceTemplate ? 1 : 0, directoryEntry, nextTarget, 0L, 0L, 0, null, excluded);
                        ((Vector) fileResults.get(targetName)).addElement(digestItem);
                        if (this.dialog.isCancelled()) {
                            throw new InterruptedException();
                        }
                    }
                }

                // Explains why everything is being sent. The first matching reason wins:
                // transfer-all selected, then no algorithms, then no formats. When none applies,
                // no reason is appended.
                String transferStatement = "";
                if (firstTransfer) {
                    transferStatement = ' ' + Messages.get(this.getClass(), "TRANSFER_ALL_OPTION");
                } else if (orderedFormats.isEmpty()) {
                    transferStatement = ' ' + Messages.get(this.getClass(), "TRANSFER_ALL_NO_ALGOS");
                } else if (formats.length == 0) {
                    transferStatement = ' ' + Messages.get(this.getClass(), "TRANSFER_ALL_NO_FORMATS");
                }

                this.log(Messages.get(this.getClass(), "TRANSFER_ALL") + transferStatement);
            }

            // The URL count is taken before the list is cleared; it is the denominator in each
            // per-target URL summary.
            int urlTotal = urlList.size();
            fileList.removeAllElements();
            urlList.removeAllElements();
            // Only prunes when caches exist. Without optimization, fileCaches and urlCaches are
            // null and no item is removed.
            this.removeUnchanged(fileResults, fileCaches, urlCaches, srcDestMap);
            this.applyFilter(fileResults, excludePattern, inputEntries);
            // The preview is offered only when something remains to copy. Declining it cancels the
            // whole job.
            if (preselect && this.countEntries(fileResults) >= 1 && !GraphicsEnvironment.isHeadless() && (this.ownerFrame != null || this.ownerDialog != null)) {
                CaptureSource dialogParent = null;
                if (this.ownerFrame != null) {
                    dialogParent = this.ownerFrame.getParentWindow();
                } else if (this.ownerDialog != null) {
                    dialogParent = this.ownerDialog.getParentWindow();
                }

                if (!CustomTransferPanel.showTransferDialog(fileResults, dialogParent, inputTargets)) {
                    throw new InterruptedException();
                }
            }

            // The totals are recomputed over only the items that will be copied, so progress is
            // measured against them. A file sent to two targets counts twice; for example, a
            // 10-byte file and two targets give totalFileLength = 20.
            this.totalFileLength = 0L;
            this.totalUrlLength = 0L;
            for (String targetName : inputTargets) {
                Vector items = (Vector) fileResults.get(targetName);
                if (items != null) {
                    for (DigestItem digestItem : (Vector<DigestItem>) items) {
                        if (digestItem.getStatus() == 4) {
                            continue;
                        }
                        Object source = digestItem.getSource();
                        if (source instanceof File) {
                            if (((File) source).isFile()) {
                                this.totalFileLength += ((File) source).length();
                            }
                            continue;
                        }
                        if (source instanceof FileObject) {
                            Long urlLen = FileObjects.getSize((FileObject) source);
                            this.totalUrlLength += urlLen != null ? urlLen : 0L;
                        }
                    }
                }
            }

            // Copies item by item. A result of -1 means cancelled mid-copy. A result of 3 aborts
            // only with failOnError. copiedEntries counts read-only items that reached status 1.
            int copiedEntries = 0;
            for (String targetName : inputTargets) {
                Vector items = (Vector) fileResults.get(targetName);
                if (items != null) {
                    for (DigestItem digestItem : (Vector<DigestItem>) items) {
                        if (digestItem.getStatus() == 4) {
                            continue;
                        }
                        int transferResult = this.transferEntry(digestItem, overwrite, timestamp);
                        if (transferResult == -1) {
                            throw new InterruptedException();
                        }

                        if (transferResult == 3 && this.failOnError) {
                            throw new IllegalStateException();
                        }

                        if (transferResult == 1 && digestItem.isReadOnly()) {
                            copiedEntries++;
                        }

                        if (this.dialog.isCancelled()) {
                            throw new InterruptedException();
                        }
                    }
                }
            }

            // Progress is forced to 100 so the monitor ends complete even when some bytes were
            // skipped or totals were estimates.
            processedDirectories.removeAllElements();
            this.dialog.setProgress(100.0F);
            int transferredEntries = 0;
            // For each target, logs its copied-file count against srcDestMap.size(), which by now
            // holds only files left after filtering and pruning. transferredEntries accumulates
            // file and URL counts across all targets.
            for (String targetName : inputTargets) {
                int fileCount = this.countTransferredFiles((Vector) fileResults.get(targetName));
                int runningCount = transferredEntries + fileCount;
                String fileStatement;
                if (fileCount == 1) {
                    fileStatement = Messages.format(this.getClass(), "TRANSFERRED_FILES_SINGLE", new String[]{"(%name%)", "(%count%)", "(%total%)"}, new String[]{targetName, String.valueOf(fileCount), String.valueOf(srcDestMap.size())});
                } else {
                    fileStatement = Messages.format(this.getClass(), "TRANSFERRED_FILES_MULTI", new String[]{"(%name%)", "(%count%)", "(%total%)"}, new String[]{targetName, String.valueOf(fileCount), String.valueOf(srcDestMap.size())});
                }

                int urlCount = this.countTransferredUrls((Vector) fileResults.get(targetName));
                transferredEntries = runningCount + urlCount;
                // A URL clause is appended only when at least one URL item was counted; zero adds
                // nothing.
                if (urlCount == 1) {
                    fileStatement = fileStatement + Messages.format(this.getClass(), "TRANSFERRED_URLS_SINGLE", new String[]{"(%count%)", "(%total%)"}, new String[]{String.valueOf(urlCount), String.valueOf(urlTotal)});
                } else if (urlCount >= 2) {
                    fileStatement = fileStatement + Messages.format(this.getClass(), "TRANSFERRED_URLS_MULTI", new String[]{"(%count%)", "(%total%)"}, new String[]{String.valueOf(urlCount), String.valueOf(urlTotal)});
                }

                this.log(fileStatement);
            }

            String transferStatement;
            if (transferredEntries == 1) {
                transferStatement = Messages.format(this.getClass(), "TRANSFERRED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(transferredEntries)});
            } else {
                transferStatement = Messages.format(this.getClass(), "TRANSFERRED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(transferredEntries)});
            }

            String resultStatement;
            if (copiedEntries == 1) {
                resultStatement = transferStatement + Messages.format(this.getClass(), "UPDATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(copiedEntries)});
            } else {
                resultStatement = transferStatement + Messages.format(this.getClass(), "UPDATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(copiedEntries)});
            }

            // When comparison ran, the summary also notes that the remaining targets were already
            // up to date.
            if (checkDuplicates) {
                resultStatement = resultStatement + Messages.get(this.getClass(), "TARGETS_UPTODATE");
            }

            DigesterSettings digesterSettings = Messages.instance().getSettings();
            // The results tab needs displayResults, at least one item not in status 4, and a task
            // host.
            if (displayResults && this.countEntries(fileResults) >= 1 && this.taskHost != null) {
                DisplayMessage statusNotifier = DisplayMessage.create(resultStatement, 10000);
                String resultTabTitle = Messages.get(this.getClass(), "SYNC_TITLE");

                try {
                    resultTabTitle = StringUtils.replace(resultTabTitle, "(%id%)", this.taskId != null ? this.taskId : "");
                } catch (Exception ex) {
                }

                TransferResultsPanel resultsPanel = new TransferResultsPanel(fileResults, inputTargets, resultTabTitle, this.dialog.getTask(), statusNotifier);
                String resultLabel = Messages.helpId("DIGESTER_HELP_ID_RESULTS_WINDOW_TRANSFER_TAB");
                if (resultLabel != null) {
                    resultsPanel.setHelpId(resultLabel);
                }

                // The panel is stored in the settings under TransferResults, and a listener that
                // can run templates is attached before the panel is added to the host.
                digesterSettings.storeSetting("TransferResults", resultsPanel);
                resultsPanel.setListener(new TemplateRunListener(this, digesterSettings, resultsPanel));
                this.taskHost.addComponent((TaskComponent) resultsPanel);
                // Activation is attempted only while the host is showing, and any failure to
                // activate is ignored.
                if (CaptureSource.isShowing(this.taskHost)) {
                    try {
                        this.taskHost.getWindow().activate(this.taskHost, true);
                    } catch (Exception ex) {
                    }
                }
            }

            this.logWithLevel(2, resultStatement);
            if (this.ownerFrame != null) {
                this.ownerFrame.getParentWindow();
            }

            if (this.ownerDialog != null) {
                this.ownerDialog.getParentWindow();
            }
        } catch (Exception e) {
            // Comparing the class name matches InterruptedException exactly. Every cancellation
            // path above throws that class, and all of them end here with the cancelled message.
            if (e.getClass().getName().equals("java.lang.InterruptedException")) {
                this.logWithLevel(6, Messages.get(this.getClass(), "CANCELLED"));
                return;
            }

            // Any other exception ends the job with a generic message and a stack trace, including
            // the IllegalArgumentException and IllegalStateException thrown for failOnError.
            this.logWithLevel(5, Messages.get(this.getClass(), "UNEXPECTED_ERROR"));
            e.printStackTrace();
            return;
        } finally {
            // Clears the working maps whether the job finished, was cancelled or failed.
            // fileResults is not cleared, because the results panel may still hold it.
            orderedFormats.removeAllElements();
            if (fileCaches != null) {
                fileCaches.clear();
            }

            if (urlCaches != null) {
                urlCaches.clear();
            }

            if (targetMap != null) {
                targetMap.clear();
            }

            if (srcDestMap != null) {
                srcDestMap.clear();
            }

        }

    }

    /**
     * Copies one item and returns its resulting status. Only items still at status 0 are copied.
     * Any other status (for example, 4 set by applyFilter) is returned unchanged, so a repeated
     * call does not copy again. Status 1 means copied, 3 means failed, 4 means skipped, and -1
     * means cancellation during the copy.
     */
    private int transferEntry(DigestItem item, boolean overwrite, boolean timestamp) {
        if (item.getStatus() != 0) {
            return item.getStatus();
        }
        Date startTime = new Date();
        File sourceFile = null;
        File targetFile = null;
        FileObject sourceObject = null;
        FileObject targetObject = null;
        String sourcePath;
        if (item.getSource() instanceof File) {
            sourceFile = (File) item.getSource();
            sourcePath = sourceFile.getAbsolutePath();
        } else {
            sourceObject = (FileObject) item.getSource();
            sourcePath = FileObjects.getPath(sourceObject, null);
        }

        String targetPath;
        if (item.getTarget() instanceof File) {
            targetFile = (File) item.getTarget();
            targetPath = targetFile.getAbsolutePath();
        } else {
            targetObject = (FileObject) item.getTarget();
            targetPath = FileObjects.getPath(targetObject, null);
        }

        String ignoredLabel = Messages.get(this.getClass(), "IGNORED");
        // Existence is checked with whichever of the two target forms is set.
        boolean targetExists = targetFile != null && targetFile.exists() || targetObject != null && FileObjects.exists(targetObject, false);
        // Without overwrite, an existing target is marked 4 with an ignored comment. This status
        // keeps it out of later counts and totals.
        if (!overwrite && targetExists) {
            item.setStatus(4);
            String fileLabel = Messages.get(this.getClass(), "FILE_EXISTS");
            String urlLabel = Messages.get(this.getClass(), "URL_EXISTS");
            item.setComment(ignoredLabel + ' ' + (sourceFile != null ? fileLabel : urlLabel));
            if (this.verbose) {
                this.log(ignoredLabel + ' ' + FileUtils.toDisplayPath(sourcePath) + ' ' + (sourceFile != null ? fileLabel : urlLabel));
            }

            return item.getStatus();
        }
        // Progress continues from the bytes of earlier entries. For example, with totalFileLength
        // 300 and bytesCopied 100, reading 50 bytes reports progress for 150 of 300.
        long accumulatedCopied = this.bytesCopied;
        // A FileObject whose size cannot be read contributes 0 to bytesCopied.
        long currentEntrySize = sourceFile != null ? sourceFile.length() : FileObjects.getSize(sourceObject, 0L);

        try {
            if (sourceFile != null) {
                // Read-only items are only logged in verbose mode; ordinary items always log their
                // source.
                if (item.isReadOnly()) {
                    if (this.verbose) {
                        this.log(Messages.get(this.getClass(), "UPDATING_DIGEST_FILE") + ' ' + targetPath);
                    }
                } else {
                    this.log(Messages.get(this.getClass(), "TRANSFERRING_FILE") + ' ' + sourcePath);
                }

                FileInputStream input = new FileInputStream(sourceFile);
                // The target is written through a FileOutputStream or through the FileObject's
                // content stream, whichever target form the item holds.
                OutputStream output = targetFile != null ? new FileOutputStream(targetFile) : targetObject.getContent().getOutputStream();

                // Cancellation is checked before each buffer. Stopping leaves the streams to be
                // closed below, and then -1 is returned without changing the status.
                while (!this.dialog.isCancelled()) {
                    int bufferReadLength = input.read(this.copyBuffer, 0, this.copyBuffer.length);
                    if (bufferReadLength <= 0) {
                        break;
                    }

                    output.write(this.copyBuffer, 0, bufferReadLength);
                    accumulatedCopied += (long) bufferReadLength;
                    float progress = ProgressMonitor.computeProgress(0L, this.totalFileLength, accumulatedCopied);
                    this.dialog.setProgress(progress);
                }

                input.close();
                output.flush();
                output.close();
                // Applies the source's modification time after the streams are closed.
                if (timestamp) {
                    if (targetFile != null) {
                        targetFile.setLastModified(sourceFile.lastModified());
                    } else {
                        FileObjects.setLastModified(targetObject, sourceFile.lastModified());
                    }
                }
            } else {
                if (item.isReadOnly()) {
                    if (this.verbose) {
                        this.log(Messages.get(this.getClass(), "UPDATING_DIGEST_URL") + ' ' + targetPath);
                    }
                } else {
                    this.log(Messages.get(this.getClass(), "TRANSFERRING_URL") + ' ' + FileUtils.toDisplayPath(sourcePath));
                }

                InputStream input = sourceObject.getContent().getInputStream();
                OutputStream output = targetFile != null ? new FileOutputStream(targetFile) : targetObject.getContent().getOutputStream();

                while (!this.dialog.isCancelled()) {
                    int bufferLength = input.read(this.copyBuffer, 0, this.copyBuffer.length);
                    if (bufferLength <= 0) {
                        break;
                    }

                    output.write(this.copyBuffer, 0, bufferLength);
                    accumulatedCopied += (long) bufferLength;
                    float progress = ProgressMonitor.computeProgress(0L, this.totalUrlLength, accumulatedCopied);
                    this.dialog.setProgress(progress);
                }

                input.close();
                output.flush();
                output.close();
                if (timestamp) {
                    if (targetFile != null) {
                        // getLastModified returns a Long, which is unboxed here for
                        // File.setLastModified.
                        targetFile.setLastModified(FileObjects.getLastModified(sourceObject));
                    } else {
                        FileObjects.setLastModified(targetObject, FileObjects.getLastModified(sourceObject).longValue());
                    }
                }
            }

            // Returns -1 without changing the status; run() turns this into a cancellation.
            if (this.dialog.isCancelled()) {
                return -1;
            }

            item.setStatus(1);
            item.setDuration(new Date().getTime() - startTime.getTime());
            item.setComment(Messages.get(this.getClass(), "COMMENT_TRANSFER"));
        } catch (Exception e) {
            e.printStackTrace();
            String errorComment = Messages.format(this.getClass(), "UNEXPECTED_ERROR_CLASS", new String[]{"(%class%)"}, new String[]{e.getClass().getSimpleName()});
            item.setStatus(3);
            item.setComment(errorComment);
            String errorMessage;
            if (sourceFile != null) {
                errorMessage = Messages.format(this.getClass(), "UNEXPECTED_ERROR_FILE", new String[]{"(%file%)"}, new String[]{FileUtils.toDisplayPath(sourcePath)});
            } else {
                errorMessage = Messages.format(this.getClass(), "UNEXPECTED_ERROR_URL", new String[]{"(%url%)"}, new String[]{FileUtils.toDisplayPath(sourcePath)});
            }

            this.logTagged(errorMessage, "err");
            return item.getStatus();
        }

        // The full entry size is added here, even when fewer bytes were read, so the next entry's
        // progress starts from an exact total.
        this.bytesCopied += currentEntrySize;
        // An empty line separates entries in the monitor's log.
        this.log("");
        return item.getStatus();
    }

    /**
     * Counts differences between one source and its target and reports up to date only when the
     * count is zero. Each enabled check adds one for every mismatching or missing value, so the
     * count is never used as anything but zero or non-zero. With every check off it returns false,
     * so the item is copied.
     */
    private boolean isUpToDate(Object source, Object target, DigestFileCache sourceFileCache, DigestVerifier sourceUrlCache, DigestFileCache targetFileCache, DigestVerifier targetUrlCache, boolean checkSizes, boolean checkTimestamp, boolean checkLocalDigests, boolean checkLocalSignatures, boolean checkXMLSizes, boolean checkXMLTimestamp, boolean checkIntermediates, boolean includeXML) {
        if (!checkSizes && !checkTimestamp && !checkLocalDigests && !checkLocalSignatures && !checkXMLSizes && !checkXMLTimestamp && !checkIntermediates) {
            return false;
        }
        File sourceFile = null;
        File targetFile = null;
        FileObject sourceObject = null;
        FileObject targetObject = null;
        String sourcePath;
        if (source instanceof File) {
            sourceFile = (File) source;
            sourcePath = sourceFile.getAbsolutePath();
        } else {
            sourceObject = (FileObject) source;
            sourcePath = FileObjects.getPath(sourceObject, null);
        }

        String targetPath;
        if (target instanceof File) {
            targetFile = (File) target;
            targetPath = targetFile.getAbsolutePath();
        } else {
            targetObject = (FileObject) target;
            targetPath = FileObjects.getPath(targetObject, null);
        }

        int differenceFlags = 0;
        // A FileObject whose size cannot be read is taken as size 0 on that side.
        long sourceSize = sourceFile != null ? sourceFile.length() : FileObjects.getSize(sourceObject, 0L);
        long targetSize = targetFile != null ? targetFile.length() : FileObjects.getSize(targetObject, 0L);
        if (checkSizes && sourceSize != targetSize) {
            ++differenceFlags;
            if (this.verbose) {
                this.log(Messages.format(this.getClass(), "COMPARE_FILE_SIZE", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
            }
        }

        // A FileObject timestamp that cannot be read is taken as -1, so a readable and an
        // unreadable timestamp always differ.
        long sourceLastModified = sourceFile != null ? sourceFile.lastModified() : FileObjects.lastModifiedOr(sourceObject, -1L);
        long targetLastModified = targetFile != null ? targetFile.lastModified() : FileObjects.lastModifiedOr(targetObject, -1L);
        if (checkTimestamp && sourceLastModified != targetLastModified) {
            ++differenceFlags;
            if (this.verbose) {
                this.log(Messages.format(this.getClass(), "COMPARE_FILE_TIMESTAMP", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
            }
        }

        // Compares the size each manifest records with the actual size. A result of -1 or -2 from
        // the cache counts as a difference, as does any other mismatch. Source and target each add
        // at most one, so this block adds 0 to 2.
        if (includeXML && checkXMLSizes) {
            int previousDifferenceCount = differenceFlags;
            long sourceManifestSize = sourceFile != null ? sourceFileCache.getEntrySize(sourceFile) : sourceUrlCache.getEntrySize(sourceObject);
            if (sourceManifestSize == -1L) {
                ++differenceFlags;
            } else if (sourceManifestSize == -2L) {
                ++differenceFlags;
            } else if (sourceManifestSize != sourceSize) {
                ++differenceFlags;
            }

            long targetManifestSize = targetFile != null ? targetFileCache.getEntrySize(targetFile) : targetUrlCache.getEntrySize(targetObject);
            if (targetManifestSize == -1L) {
                ++differenceFlags;
            } else if (targetManifestSize == -2L) {
                ++differenceFlags;
            } else if (targetManifestSize != targetSize) {
                ++differenceFlags;
            }

            if (previousDifferenceCount != differenceFlags && this.verbose) {
                this.log(Messages.format(this.getClass(), "COMPARE_XML_SIZE", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
            }
        }

        if (includeXML && checkXMLTimestamp) {
            int previousDifferenceCount = differenceFlags;
            // The manifest timestamp is compared with the file's own time after conversion by
            // Checksums.toXmlTimestamp. If the conversion throws, that side adds nothing.
            long sourceManifestTime = sourceFile != null ? sourceFileCache.getEntryTimestamp(sourceFile) : sourceUrlCache.getEntryTimestamp(sourceObject);
            if (sourceManifestTime == -1L) {
                ++differenceFlags;
            } else if (sourceManifestTime == -2L) {
                ++differenceFlags;
            } else {
                try {
                    if (sourceManifestTime != Checksums.toXmlTimestamp(sourceLastModified)) {
                        ++differenceFlags;
                    }
                } catch (Exception ex) {
                }
            }

            long targetManifestTime = targetFile != null ? targetFileCache.getEntryTimestamp(targetFile) : targetUrlCache.getEntryTimestamp(targetObject);
            if (targetManifestTime == -1L) {
                ++differenceFlags;
            } else if (targetManifestTime == -2L) {
                ++differenceFlags;
            } else {
                try {
                    if (targetManifestTime != Checksums.toXmlTimestamp(targetLastModified)) {
                        ++differenceFlags;
                    }
                } catch (Exception ex) {
                }
            }

            if (previousDifferenceCount != differenceFlags && this.verbose) {
                this.log(Messages.format(this.getClass(), "COMPARE_XML_TIMESTAMP", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
            }
        }

        // Digests are fetched even when no digest check is on, because the intermediates check
        // below uses the same lists.
        Vector sourceDigests = sourceFile != null ? sourceFileCache.getBestDigests(sourceFile) : sourceUrlCache.getDigests(sourceObject);
        Vector targetDigests = targetFile != null ? targetFileCache.getBestDigests(targetFile) : targetUrlCache.getDigests(targetObject);
        if (checkLocalDigests || checkLocalSignatures) {
            // Both lists must be non-empty and of equal length. Each source algorithm is compared
            // with the first target entry of the same algorithm. For example, source [MD5=x,
            // SHA-1=y] against target [MD5=x, SHA-1=z] gives 1 match out of 2, which is a
            // difference.
            if (!sourceDigests.isEmpty() && !targetDigests.isEmpty() && sourceDigests.size() == targetDigests.size()) {
                int digestCount = sourceDigests.size();
                int matchingDigests = 0;
                for (DigestEntry sourceEntry : (Vector<DigestEntry>) sourceDigests) {
                    String algorithm = sourceEntry.getAlgorithm();
                    for (DigestEntry targetEntry : (Vector<DigestEntry>) targetDigests) {
                        if (targetEntry.getAlgorithm().equals(algorithm)) {
                            if (FileUtil.bytesEqual(sourceEntry.getDigest(), targetEntry.getDigest())) {
                                ++matchingDigests;
                            }
                            break;
                        }
                    }
                }

                if (matchingDigests != digestCount) {
                    ++differenceFlags;
                    if (this.verbose) {
                        this.log(Messages.format(this.getClass(), "COMPARE_DIGEST", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
                    }
                }
            } else {
                // An empty or unequal list counts as one difference. In verbose mode, both sides
                // are reported when both are empty.
                ++differenceFlags;
                if (this.verbose) {
                    if (sourceDigests.isEmpty() || sourceDigests.size() < targetDigests.size()) {
                        this.log(Messages.format(this.getClass(), "COMPARE_MISSING_SOURCE_DIGEST", new String[]{"(%source%)"}, new String[]{FileUtils.toDisplayPath(sourcePath)}));
                    }

                    if (targetDigests.isEmpty() || targetDigests.size() < sourceDigests.size()) {
                        this.log(Messages.format(this.getClass(), "COMPARE_MISSING_TARGET_DIGEST", new String[]{"(%target%)"}, new String[]{FileUtils.toDisplayPath(targetPath)}));
                    }
                }
            }
        }

        // Only XML types carry intermediate digests. intermediateCount totals the intermediates of
        // every source algorithm; when it is 0 and nothing mismatched, this check adds nothing.
        if (includeXML && checkIntermediates) {
            if (!sourceDigests.isEmpty() && !targetDigests.isEmpty() && sourceDigests.size() == targetDigests.size()) {
                int intermediateCount = 0;
                for (DigestEntry sourceEntry : (Vector<DigestEntry>) sourceDigests) {
                    Vector intermediates = sourceEntry.getIntermediates();
                    if (intermediates != null) {
                        intermediateCount += intermediates.size();
                    }
                }

                int matchingCount = 0;
                boolean mismatch = false;
                if (intermediateCount >= 1) {
                    for (DigestEntry sourceEntry : (Vector<DigestEntry>) sourceDigests) {
                        Vector sourceIntermediates = sourceEntry.getIntermediates();
                        if (sourceIntermediates == null) {
                            continue;
                        }
                        String algorithm = sourceEntry.getAlgorithm();
                        for (DigestEntry targetEntry : (Vector<DigestEntry>) targetDigests) {
                            if (!targetEntry.getAlgorithm().equals(algorithm)) {
                                continue;
                            }
                            Vector targetIntermediates = targetEntry.getIntermediates();
                            if (targetIntermediates == null) {
                                continue;
                            }
                            int size = targetIntermediates.size();
                            // A different number of intermediates for the same algorithm is a
                            // mismatch and stops the comparison for that entry. The outer loop
                            // then stops as well.
                            if (size != sourceIntermediates.size()) {
                                mismatch = true;
                                break;
                            }
                            // Intermediates are compared position by position. Any unequal pair
                            // sets mismatch, while equal pairs add to matchingCount for the final
                            // total.
                            for (int index = 0; index < size; index++) {
                                if (FileUtil.bytesEqual(((DigestInfo) sourceIntermediates.elementAt(index)).getDigest(),
                                        ((DigestInfo) targetIntermediates.elementAt(index)).getDigest())) {
                                    ++matchingCount;
                                } else {
                                    mismatch = true;
                                }
                            }
                        }
                        if (mismatch) {
                            break;
                        }
                    }
                }

                // One difference is added when a mismatch was found, or when not every source
                // intermediate was matched, for example 3 of 4.
                if (mismatch || intermediateCount >= 1 && matchingCount != intermediateCount) {
                    ++differenceFlags;
                    if (this.verbose) {
                        this.log(Messages.format(this.getClass(), "COMPARE_INTERMEDIATES", new String[]{"(%source%)", "(%target%)"}, new String[]{FileUtils.toDisplayPath(sourcePath), FileUtils.toDisplayPath(targetPath)}));
                    }
                }
            } else {
                ++differenceFlags;
                if (this.verbose) {
                    if (sourceDigests.isEmpty() || sourceDigests.size() < targetDigests.size()) {
                        this.log(Messages.format(this.getClass(), "COMPARE_MISSING_SOURCE_INTERMEDIATES", new String[]{"(%source%)"}, new String[]{FileUtils.toDisplayPath(sourcePath)}));
                    }

                    if (targetDigests.isEmpty() || targetDigests.size() < sourceDigests.size()) {
                        this.log(Messages.format(this.getClass(), "COMPARE_MISSING_TARGET_INTERMEDIATES", new String[]{"(%target%)"}, new String[]{FileUtils.toDisplayPath(targetPath)}));
                    }
                }
            }
        }

        return differenceFlags == 0;
    }

    /**
     * Asks about up to four limits in order: file count, file bytes, URL count, URL bytes. Each is
     * asked only when its limit is exceeded and its question has not been suppressed. The first
     * refusal returns false, and later questions are not asked.
     */
    private boolean confirmLimits(Vector files, Vector urls) {
        DigesterSettings appSettings = Messages.instance().getSettings();
        CaptureSource parent = null;
        if (this.ownerFrame != null) {
            parent = this.ownerFrame.getParentWindow();
        } else if (this.ownerDialog != null) {
            parent = this.ownerDialog.getParentWindow();
        }

        // The file-count limit defaults to 1000 when the preference is absent. The preference
        // readers take the AppWindow preferences, so the settings object must be an AppWindow.
        int maxFiles = FileLimitsPanel.loadMaxFiles("OptionsLimits", ((AppWindow) appSettings).getPreferences(), 1000);
        boolean askMaxFiles = PreferenceStore.getFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_FILES", true);
        if (files.size() > maxFiles && askMaxFiles) {
            ChoiceDialog choiceDialog = ChoiceDialog.create(parent);
            choiceDialog.setMessage(Messages.format(this.getClass(), "ASK_MAX_FILES", new String[]{"(%count%)"}, new String[]{String.valueOf(files.size())}));
            choiceDialog.addButton(27);
            Messages.instance().decorate((JDialog) choiceDialog);
            choiceDialog.setCheckBox(Messages.get(this.getClass(), "DIALOG_NO_SHOW"), false);
            choiceDialog.setHelpId(Messages.helpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_FILES"));
            choiceDialog.addButton(3);
            choiceDialog.addButton(2);
            choiceDialog.setDefaultButton(1);
            String helpId = "SyncAskMaxFiles";
            // The dialog is registered under an ID while it is open and unregistered once
            // getResult returns.
            Messages.register(helpId, choiceDialog);
            int choice = choiceDialog.getResult();
            // Ticking the do-not-show box stores false, so this question is not asked on later
            // runs until the flag is reset.
            PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_FILES", !choiceDialog.isCheckBoxSelected());
            Messages.unregister(helpId);
            // Results 1 and -1 stop the job; any other result goes on to the next limit.
            if (choice == 1 || choice == -1) {
                return false;
            }
        }

        // The byte limit is a size string such as the default "1G", turned into a byte count by
        // ArrayUtils.parseSize.
        long maxLength = ArrayUtils.parseSize(FileLimitsPanel.loadMaxLength("OptionsLimits", ((AppWindow) appSettings).getPreferences(), "1G"));
        boolean askMaxLength = PreferenceStore.getFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_LENGTH", true);
        if (this.totalFileLength > maxLength && askMaxLength) {
            ChoiceDialog choiceDialog = ChoiceDialog.create(parent);
            choiceDialog.setMessage(Messages.format(this.getClass(), "ASK_MAX_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(this.totalFileLength)}));
            choiceDialog.addButton(27);
            Messages.instance().decorate((JDialog) choiceDialog);
            choiceDialog.setCheckBox(Messages.get(this.getClass(), "DIALOG_NO_SHOW"), false);
            choiceDialog.setHelpId(Messages.helpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_LENGTH"));
            choiceDialog.addButton(3);
            choiceDialog.addButton(2);
            choiceDialog.setDefaultButton(1);
            String helpId = "SyncAskMaxLength";
            Messages.register(helpId, choiceDialog);
            int choice = choiceDialog.getResult();
            PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_LENGTH", !choiceDialog.isCheckBoxSelected());
            Messages.unregister(helpId);
            if (choice == 1 || choice == -1) {
                return false;
            }
        }

        // The URL-count limit defaults to 100 and is read from the download options rather than
        // the limits options.
        int maxUrls = DownloadOptions.readInt("OptionsDownload", ((AppWindow) appSettings).getPreferences(), 100);
        boolean askMaxUrls = PreferenceStore.getFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_URLS", true);
        if (urls.size() > maxUrls && askMaxUrls) {
            ChoiceDialog choiceDialog = ChoiceDialog.create(parent);
            choiceDialog.setMessage(Messages.format(this.getClass(), "ASK_MAX_URLS", new String[]{"(%count%)"}, new String[]{String.valueOf(urls.size())}));
            choiceDialog.setHelpId(Messages.helpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_URLS"));
            choiceDialog.addButton(27);
            Messages.instance().decorate((JDialog) choiceDialog);
            choiceDialog.setCheckBox(Messages.get(this.getClass(), "DIALOG_NO_SHOW"), false);
            choiceDialog.addButton(3);
            choiceDialog.addButton(2);
            choiceDialog.setDefaultButton(1);
            String helpId = "SyncMaxURLs";
            Messages.register(helpId, choiceDialog);
            int choice = choiceDialog.getResult();
            PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_URLS", !choiceDialog.isCheckBoxSelected());
            Messages.unregister(helpId);
            if (choice == 1 || choice == -1) {
                return false;
            }
        }

        long maxUrlLength = ArrayUtils.parseSize(DownloadOptions.readString("OptionsDownload", ((AppWindow) appSettings).getPreferences(), "1G"));
        boolean askMaxUrlLength = PreferenceStore.getFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_URLS_LENGTH", true);
        if (this.totalUrlLength > maxUrlLength && askMaxUrlLength) {
            ChoiceDialog choiceDialog = ChoiceDialog.create(parent);
            choiceDialog.setMessage(Messages.format(this.getClass(), "ASK_MAX_URLS_LENGTH", new String[]{"(%length%)"}, new String[]{String.valueOf(this.totalUrlLength)}));
            choiceDialog.setHelpId(Messages.helpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_URLS_LENGTH"));
            choiceDialog.addButton(27);
            Messages.instance().decorate((JDialog) choiceDialog);
            choiceDialog.setCheckBox(Messages.get(this.getClass(), "DIALOG_NO_SHOW"), false);
            choiceDialog.addButton(3);
            choiceDialog.addButton(2);
            choiceDialog.setDefaultButton(1);
            String helpId = "SyncMaxURLsLength";
            Messages.register(helpId, choiceDialog);
            int choice = choiceDialog.getResult();
            PreferenceStore.setFlag("OptionsSuppressed", ((AppWindow) appSettings).getPreferences(), "SUPPRESSED_SYNC_MAX_URLS_LENGTH", !choiceDialog.isCheckBoxSelected());
            Messages.unregister(helpId);
            if (choice == 1 || choice == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Finds each position where targets holds targetName and collects the File destinations at
     * that position from every row. Values that are not Files, including null, are skipped. A name
     * that occurs twice contributes both columns.
     */
    protected File[] filesForName(String targetName, VectorMap entries, String[] targets) {
        File[] result = new File[0];

        for (int index = 0; index < targets.length; ++index) {
            if (targets[index].equals(targetName)) {
                Enumeration keys = entries.keys();

                while (keys.hasMoreElements()) {
                    Object[] values = (Object[]) entries.get(keys.nextElement());
                    if (values[index] instanceof File) {
                        result = (File[]) ArrayUtils.append(result, values[index]);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same column lookup as filesForName, but keeps the FileObject destinations instead.
     */
    protected FileObject[] urlsForName(String targetName, VectorMap entries, String[] targets) {
        FileObject[] result = new FileObject[0];

        for (int index = 0; index < targets.length; ++index) {
            if (targets[index].equals(targetName)) {
                Enumeration keys = entries.keys();

                while (keys.hasMoreElements()) {
                    Object[] values = (Object[]) entries.get(keys.nextElement());
                    if (values[index] instanceof FileObject) {
                        result = (FileObject[]) ArrayUtils.append(result, values[index]);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Turns the rows into columns: each target name maps to an array of every row's value at that
     * position, nulls included. validateInput passes this to markConflicts.
     */
    protected Hashtable buildTargetTable(VectorMap entries, String[] targets) {
        Hashtable result = new Hashtable(0);

        for (int index = 0; index < targets.length; ++index) {
            Object[] targetsForTarget = new Object[0];
            Enumeration keys = entries.keys();

            while (keys.hasMoreElements()) {
                targetsForTarget = (Object[]) ArrayUtils.append(targetsForTarget, ((Object[]) entries.get(keys.nextElement()))[index]);
            }

            result.put(targets[index], targetsForTarget != null ? targetsForTarget : new Object[0]);
        }

        return result;
    }

    protected Object[] allEntries(VectorMap entries) {
        Object[] result = new Object[0];
        Enumeration keys = entries.keys();

        while (keys.hasMoreElements()) {
            result = (Object[]) ArrayUtils.append(result, keys.nextElement());
        }

        return result;
    }

    /**
     * Only File keys are kept. These top-level roots are what the generators and the source
     * DigestFileCache scan.
     */
    protected File[] sourceFiles(VectorMap entries) {
        File[] result = new File[0];
        Enumeration keys = entries.keys();

        while (keys.hasMoreElements()) {
            Object source = keys.nextElement();
            if (source instanceof File) {
                result = (File[]) ArrayUtils.append(result, source);
            }
        }

        return result;
    }

    protected FileObject[] sourceUrls(VectorMap entries) {
        FileObject[] result = new FileObject[0];
        Enumeration keys = entries.keys();

        while (keys.hasMoreElements()) {
            Object source = keys.nextElement();
            if (source instanceof FileObject) {
                result = (FileObject[]) ArrayUtils.append(result, source);
            }
        }

        return result;
    }

    /**
     * Adds selected algorithm names to orderedFormats in a fixed order and returns the selected
     * type codes. For example, MD5 and SHA-256 give ["MD5", "SHA-256"], and GNUTarget plus XMLDir
     * give [1, 8]. orderedFormats is appended to, not cleared, so the caller passes an empty
     * vector.
     */
    private int[] collectFormats(Vector orderedFormats) {
        if (this.options.isSelected("checkBoxMD2")) {
            orderedFormats.addElement("MD2");
        }

        if (this.options.isSelected("checkBoxMD4")) {
            orderedFormats.addElement("MD4");
        }

        if (this.options.isSelected("checkBoxMD5")) {
            orderedFormats.addElement("MD5");
        }

        if (this.options.isSelected("checkBoxRIPEMD128")) {
            orderedFormats.addElement("RIPEMD128");
        }

        if (this.options.isSelected("checkBoxRIPEMD160")) {
            orderedFormats.addElement("RIPEMD160");
        }

        if (this.options.isSelected("checkBoxRIPEMD256")) {
            orderedFormats.addElement("RIPEMD256");
        }

        if (this.options.isSelected("checkBoxRIPEMD320")) {
            orderedFormats.addElement("RIPEMD320");
        }

        if (this.options.isSelected("checkBoxSHA1")) {
            orderedFormats.addElement("SHA-1");
        }

        if (this.options.isSelected("checkBoxSHA224")) {
            orderedFormats.addElement("SHA-224");
        }

        if (this.options.isSelected("checkBoxSHA256")) {
            orderedFormats.addElement("SHA-256");
        }

        if (this.options.isSelected("checkBoxSHA384")) {
            orderedFormats.addElement("SHA-384");
        }

        if (this.options.isSelected("checkBoxSHA512")) {
            orderedFormats.addElement("SHA-512");
        }

        if (this.options.isSelected("checkBoxTiger")) {
            orderedFormats.addElement("Tiger");
        }

        if (this.options.isSelected("checkBoxWhirlpool")) {
            orderedFormats.addElement("Whirlpool");
        }

        // The type codes follow the checkbox order. No checkbox adds 6.
        int[] types = new int[0];
        if (this.options.isSelected("checkBoxGNUTarget")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(1));
        }

        if (this.options.isSelected("checkBoxGNUDir")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(2));
        }

        if (this.options.isSelected("checkBoxBSDTarget")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(3));
        }

        if (this.options.isSelected("checkBoxBSDDir")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(4));
        }

        if (this.options.isSelected("checkBoxPGPTarget")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(5));
        }

        if (this.options.isSelected("checkBoxXMLTarget")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(7));
        }

        if (this.options.isSelected("checkBoxXMLDir")) {
            types = (int[]) ArrayUtils.append(types, Integer.valueOf(8));
        }

        return types;
    }

    /**
     * Counts every item across all targets, minus those in status 4. For example, target A with
     * three items (one ignored) and target B with two gives 4.
     */
    private int countEntries(Hashtable results) {
        int count = 0;
        Enumeration keys = results.keys();

        while (keys.hasMoreElements()) {
            Vector items = (Vector) results.get((String) keys.nextElement());
            count += items.size();

            for (DigestItem item : (Vector<DigestItem>) items) {
                if (item.getStatus() == 4) {
                    --count;
                }
            }
        }

        return count;
    }

    /**
     * Counts only File-sourced items that reached status 1.
     */
    private int countTransferredFiles(Vector items) {
        if (items == null) {
            return 0;
        }
        int count = 0;

        for (DigestItem item : (Vector<DigestItem>) items) {
            if (item.getSource() instanceof File && item.getStatus() == 1) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Counts FileObject-sourced items with any status other than 4, so items that ended in status
     * 3 are included.
     */
    private int countTransferredUrls(Vector items) {
        if (items == null) {
            return 0;
        }
        int count = 0;

        for (DigestItem item : (Vector<DigestItem>) items) {
            if (item.getSource() instanceof FileObject && item.getStatus() != 4) {
                ++count;
            }
        }

        return count;
    }

    private boolean hasEntry(Object source, VectorMap entries) {
        return entries.containsKey(source);
    }

    /**
     * For each target, maps every expanded file to a destination: FileUtil.rebasePath is given the
     * file, the sources key it came from, and that key's destination for this target.
     */
    private void buildDigests(VectorMap destMap, Hashtable targetMap, VectorMap sourceMap, String[] targets) {
        for (String target : targets) {
            Hashtable targetDigest = new Hashtable(0);
            targetMap.put(target, targetDigest);

            for (Object dest : destMap.keyList()) {
                Object sourceEntry = destMap.get(dest);
                targetDigest.put(dest, FileUtil.rebasePath(dest, sourceEntry, this.targetFor(sourceEntry, target, sourceMap, targets)));
            }
        }

    }

    /**
     * Returns the row value at the first position holding target. It returns null when source is
     * not a sources key or target is not among the names.
     */
    private Object targetFor(Object source, String target, VectorMap entries, String[] targets) {
        Object[] values = (Object[]) entries.get(source);
        if (values != null) {
            for (int index = 0; index < targets.length; ++index) {
                if (targets[index].equals(target)) {
                    return values[index];
                }
            }
        }

        return null;
    }

    /**
     * Looks up a source's destination in one target's table, or returns null when that target has
     * no table.
     */
    private Object targetFromTable(Object source, String target, Hashtable table) {
        Hashtable targetMap = (Hashtable) table.get(target);
        if (targetMap != null) {
            return targetMap.get(source);
        }
        return null;
    }

    /**
     * Keeps only keys that are currently existing regular files, so directories and missing paths
     * are not counted or totalled.
     */
    protected Vector filesIn(VectorMap entries) {
        Vector result = new Vector(0);

        for (Object key : entries.keyList()) {
            if (key instanceof File && ((File) key).isFile()) {
                result.addElement((File) key);
            }
        }

        return result;
    }

    protected Vector urlsIn(VectorMap entries) {
        Vector result = new Vector(0);

        for (Object key : entries.keyList()) {
            if (key instanceof FileObject && FileObjects.isFile((FileObject) key, false)) {
                result.addElement((FileObject) key);
            }
        }

        return result;
    }

    /**
     * Collects the File destinations of one target table; these become the file list for that
     * target's DigestFileCache.
     */
    protected Vector filesInTable(Hashtable targetMap) {
        Vector result = new Vector(0);
        Enumeration keys = targetMap.keys();

        while (keys.hasMoreElements()) {
            Object value = targetMap.get(keys.nextElement());
            if (value instanceof File) {
                result.addElement((File) value);
            }
        }

        return result;
    }

    protected Vector urlsInTable(Hashtable targetMap) {
        Vector result = new Vector(0);
        Enumeration keys = targetMap.keys();

        while (keys.hasMoreElements()) {
            Object value = targetMap.get(keys.nextElement());
            if (value instanceof FileObject) {
                result.addElement((FileObject) value);
            }
        }

        return result;
    }

    // Drops digest files on the target whose listed entries are not part of this transfer
    private void removeUnchanged(Hashtable fileResults, Hashtable fileCaches, Hashtable urlCaches, VectorMap destMap) {
        // Only items whose target path ends in an excluded suffix are examined. Their digest
        // entries come from that target's cache. If no entry names the target of another item in
        // the same list, the item is removed and its source is dropped from destMap.
        Enumeration keys = fileResults.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Vector items = (Vector) fileResults.get(key);
            DigestFileCache fileCache = fileCaches != null ? (DigestFileCache) fileCaches.get(key) : null;
            DigestVerifier urlCache = urlCaches != null ? (DigestVerifier) urlCaches.get(key) : null;

            for (int index = 0; index < items.size(); index++) {
                Object targetObject = ((DigestItem) items.elementAt(index)).getTarget();
                String targetPath;
                if (targetObject instanceof File) {
                    targetPath = ((File) targetObject).getAbsolutePath();
                } else {
                    targetPath = FileObjects.getPath((FileObject) targetObject, null);
                }

                if (CheckPanel.endsWithAnySuffix(targetPath, this.excludedPaths)) {
                    Vector digestEntries = null;
                    if (targetObject instanceof File && fileCache != null) {
                        digestEntries = fileCache.getRawDigests((File) targetObject);
                    } else if (targetObject instanceof FileObject && urlCache != null) {
                        digestEntries = urlCache.getFileDigests((FileObject) targetObject);
                    }

                    if (digestEntries != null) {
                        boolean referenced = false;

                        for (DigestEntry entry : (Vector<DigestEntry>) digestEntries) {
                            Object digestTarget = entry.getFile();
                            if (digestTarget == null) {
                                digestTarget = entry.getFileObject();
                            }

                            if (digestTarget != null && this.containsTarget(digestTarget, items)) {
                                referenced = true;
                                break;
                            }
                        }

                        if (!referenced) {
                            destMap.remove(((DigestItem) items.elementAt(index)).getSource());
                            // The index steps back after a removal so that the element shifted
                            // into this slot is checked next.
                            items.remove(index);
                            --index;
                        }
                    }
                }
            }
        }

    }

    /**
     * Matches by equals on each item's target, so a File entry matches only File targets and a
     * FileObject entry only FileObject targets.
     */
    private boolean containsTarget(Object targetEntry, Vector target) {
        for (DigestItem item : (Vector<DigestItem>) target) {
            if (item.getTarget().equals(targetEntry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks matching items with status 4 and an ignored comment instead of removing them. Only
     * expanded children are tested; items whose source is itself a sources key are never filtered.
     * If the match throws, the item is left unchanged.
     */
    private void applyFilter(Hashtable results, String exclude, VectorMap entries) {
        if (exclude != null && !exclude.isEmpty()) {
            String ignoredLabel = Messages.get(this.getClass(), "IGNORED");
            Enumeration keys = results.keys();

            while (keys.hasMoreElements()) {
                Vector items = (Vector) results.get((String) keys.nextElement());

                for (int index = 0; index < items.size(); ++index) {
                    DigestItem item = (DigestItem) items.elementAt(index);
                    Object source = item.getSource();
                    if (!this.hasEntry(source, entries)) {
                        try {
                            String sourceName;
                            String sourcePath;
                            if (source instanceof File) {
                                sourceName = ((File) source).getName();
                                sourcePath = ((File) source).getAbsolutePath();
                            } else {
                                sourceName = ((FileObject) source).getName().getBaseName();
                                sourcePath = FileObjects.getPath((FileObject) source, null);
                            }

                            if (exclude != null && !exclude.isEmpty() && StringUtils.matches(sourceName, exclude)) {
                                item.setStatus(4);
                                String filterLabel = Messages.get(this.getClass(), "FILTER");
                                item.setComment(ignoredLabel + ' ' + filterLabel);
                                if (this.verbose) {
                                    this.log(ignoredLabel + ' ' + sourcePath + ' ' + filterLabel);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the monitor's status line at the given level, with a newline appended. Without a
     * monitor the message is dropped.
     */
    private void logWithLevel(int level, String message) {
        if (this.dialog != null) {
            this.dialog.setStatusMessage(level, message + ArrayUtils.NEWLINE);
        }

    }

    /**
     * Appends an ordinary line to the monitor's log, with a newline added.
     */
    private void log(String message) {
        if (this.dialog != null) {
            this.dialog.addMessage(message + ArrayUtils.NEWLINE);
        }

    }

    /**
     * Appends a log line carrying a tag; this class uses "err" for errors.
     */
    private void logTagged(String message, String tag) {
        if (this.dialog != null) {
            this.dialog.addLogEntry(message + ArrayUtils.NEWLINE, tag);
        }

    }

    /**
     * Appends text without adding a newline.
     */
    private void logRaw(String message) {
        if (this.dialog != null) {
            this.dialog.addMessage(message);
        }

    }

    /**
     * Validates in three phases and logs a different message for each kind of failure. Phase one
     * checks that every row has the same length as targetNames, that no name is blank, and that
     * markConflicts accepts the layout. Phase two checks that every named template has options.
     * Phase three requires non-empty digest settings and reads every option. It returns true only
     * when all three pass.
     */
    private boolean validateInput() {
        try {
            int validTargetLength = -1;
            Enumeration keys = this.sources.keys();

            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object[] targets = (Object[]) this.sources.get(key);
                // A zero-length first row is recorded as length 0, so any further row makes the
                // input invalid.
                if (validTargetLength == 0) {
                    throw new IllegalArgumentException();
                }

                if (validTargetLength == -1) {
                    validTargetLength = targets.length;
                    continue;
                }

                if (targets.length != validTargetLength) {
                    throw new IllegalArgumentException();
                }
            }

            // Empty sources leave the length at -1, which never equals a name count, so no rows is
            // reported as invalid entries.
            if (validTargetLength != this.targetNames.length) {
                throw new IllegalArgumentException();
            }

            for (String targetName : this.targetNames) {
                if (targetName == null || targetName.isEmpty()) {
                    throw new IllegalArgumentException();
                }
            }

            Object[] entries = this.allEntries(this.sources);
            Hashtable targetTable = this.buildTargetTable(this.sources, this.targetNames);
            // markConflicts receives every source key, the names and the column table; a false
            // result means the entries are rejected.
            if (!SyncPanel.markConflicts(entries, this.targetNames, targetTable, null, null)) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            this.logWithLevel(4, Messages.get(this.getClass(), "INVALID_ENTRIES"));
            return false;
        }

        try {
            // A named source template must have options. A null templateOptions also lands in the
            // catch, through the exception from containsKey.
            if (this.sourceTemplate != null && !this.templateOptions.containsKey(this.sourceTemplate)) {
                throw new IllegalArgumentException();
            }

            if (this.targetTemplates != null) {
                if (this.targetTemplateRefresh == null) {
                    throw new IllegalArgumentException();
                }

                Enumeration keys = this.targetTemplates.keys();
                while (keys.hasMoreElements()) {
                    String targetName = (String) keys.nextElement();
                    if (!this.templateOptions.containsKey(this.targetTemplates.get(targetName))) {
                        throw new IllegalArgumentException();
                    }

                    if (!this.targetTemplateRefresh.containsKey(targetName)) {
                        throw new IllegalArgumentException();
                    }
                }
            }

            // In swap mode the chosen column must be one of the target names.
            if (this.useSourceTemplate && !ArrayUtils.contains(this.templateKey, this.targetNames)) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logWithLevel(4, Messages.get(this.getClass(), "INVALID_TEMPLATES"));
            return false;
        }

        // Without digest settings the job cannot run, and a missing-options message is logged.
        // Otherwise excludedPaths is filled from those settings before the options are checked.
        if (this.digestSettings != null && !this.digestSettings.isEmpty()) {
            this.excludedPaths = CheckPanel.getEnabledSuffixesWithSettings(this.digestSettings, true);
            try {
                // Reads every option once so that a missing one fails here rather than during the transfer
                this.options.isSelected("radioButtonTransferAll");
                this.options.isSelected("radioButtonOptimize");
                this.options.isSelected("checkBoxFileSizes");
                this.options.isSelected("checkBoxTimestamps");
                this.options.isSelected("checkBoxDigests");
                this.options.isSelected("checkBoxSignatures");
                this.options.isSelected("checkBoxXMLFileSizes");
                this.options.isSelected("checkBoxXMLTimestamps");
                this.options.isSelected("checkBoxIntermediates");
                this.options.isSelected("checkBoxApplySourceTimestamps");
                this.options.isSelected("checkBoxOverwrite");
                this.options.get("textFieldInclude", String.class);
                this.options.get("textFieldIgnore", String.class);
                this.options.isSelected("checkBoxSubdirs");
                this.verbose = this.options.isSelected("checkBoxVerbose");
                this.options.isSelected("checkBoxResults");
                this.options.isSelected("checkBoxPreselect");
                this.options.isSelected("checkBoxPreview");
                this.options.isSelected("checkBoxTimestampGNUBSD");
                this.options.isSelected("checkBoxTimestampPGP");
                this.options.isSelected("checkBoxTimestampXML");
                this.options.isSelected("checkBoxEntrySizeXML");
                this.options.isSelected("checkBoxEntryTimestampXML");
                this.options.isSelected("checkBoxGNUTarget");
                this.options.isSelected("checkBoxGNUDir");
                this.options.isSelected("checkBoxBSDTarget");
                this.options.isSelected("checkBoxBSDDir");
                this.options.isSelected("checkBoxPGPTarget");
                this.options.isSelected("checkBoxXMLTarget");
                this.options.isSelected("checkBoxXMLDir");
                this.options.isSelected("checkBoxMD2");
                this.options.isSelected("checkBoxMD4");
                this.options.isSelected("checkBoxMD5");
                this.options.isSelected("checkBoxRIPEMD128");
                this.options.isSelected("checkBoxRIPEMD160");
                this.options.isSelected("checkBoxRIPEMD256");
                this.options.isSelected("checkBoxRIPEMD320");
                this.options.isSelected("checkBoxSHA1");
                this.options.isSelected("checkBoxSHA224");
                this.options.isSelected("checkBoxSHA256");
                this.options.isSelected("checkBoxSHA384");
                this.options.isSelected("checkBoxSHA512");
                this.options.isSelected("checkBoxTiger");
                this.options.isSelected("checkBoxWhirlpool");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                this.logWithLevel(4, Messages.get(this.getClass(), "INVALID_OPTIONS"));
                return false;
            }
        }

        this.logWithLevel(4, Messages.get(this.getClass(), "MISSING_CHECK_OPTIONS"));
        return false;
    }

    /**
     * Builds the task and its ProgressMonitor but does not start it; the monitor is returned for
     * the caller to run. Every argument is stored directly on the task, and verbose is left for
     * validateInput to set. The monitor is registered under SynchronizeTask.
     */
    public static ProgressMonitor createTask(Icon icon, String id, VectorMap sources, String[] targets, Options options, TaskHost taskHost, boolean keepVisible, boolean failOnError, Options digestSettings, DialogHost ownerFrame, ReportHost ownerDialog, Hashtable templateOptions, Hashtable intermediateDigests, long entryLimit, String sourceTemplate, boolean templateRefresh, Hashtable targetTemplates, Hashtable targetTemplateRefresh, boolean useSourceTemplate, String templateKey) {
        int threshold = Priorities.getTaskPriority();
        String windowTitle = Messages.get(DigestSynchronizer.class, "DIALOG_TITLE");
        String subTitle = Messages.get(DigestSynchronizer.class, "DIALOG_DESC");

        try {
            // The id, or an empty string when it is null, replaces the placeholder in the title
            // and in the description. If the replacement fails, the text is kept as loaded.
            windowTitle = StringUtils.replace(windowTitle, "(%id%)", id != null ? id : "");
        } catch (Exception ex) {
        }

        try {
            subTitle = StringUtils.replace(subTitle, "(%id%)", id != null ? id : "");
        } catch (Exception ex) {
        }

        String taskName = "[commons] Digest Synchronizer";
        // Monitor flags: details shown, no auto start, cancel and pause allowed, not detachable,
        // not paused. keepVisible comes from the caller.
        boolean showDetails = true;
        boolean autoStart = false;
        int type = 0;
        boolean requestFocus = false;
        boolean allowDetach = false;
        boolean allowCancel = true;
        boolean allowPause = true;
        boolean pausedState = false;
        String helpId = Messages.helpId("DIGESTER_HELP_ID_TASK_DIALOG_SYNCHRONIZER");
        DigestSynchronizer task = new DigestSynchronizer();
        ProgressMonitor dialog = new ProgressMonitor(task, windowTitle, subTitle, taskName, threshold, showDetails, autoStart, type, requestFocus, icon, allowDetach, allowCancel, allowPause, pausedState, helpId, keepVisible);
        task.dialog = dialog;
        task.taskId = id;
        task.sources = sources;
        task.targetNames = targets;
        task.options = options;
        task.taskHost = taskHost;
        task.failOnError = failOnError;
        task.digestSettings = digestSettings;
        task.ownerFrame = ownerFrame;
        task.ownerDialog = ownerDialog;
        task.templateOptions = templateOptions;
        task.intermediateDigests = intermediateDigests;
        task.entryLimit = entryLimit;
        task.sourceTemplate = sourceTemplate;
        task.templateRefresh = templateRefresh;
        task.targetTemplates = targetTemplates;
        task.targetTemplateRefresh = targetTemplateRefresh;
        task.useSourceTemplate = useSourceTemplate;
        task.templateKey = templateKey;
        Messages.register("SynchronizeTask", dialog);
        return dialog;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
