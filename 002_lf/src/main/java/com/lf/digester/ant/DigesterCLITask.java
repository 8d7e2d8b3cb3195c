/*
 * Runs an external digest command-line tool from Ant by turning the task's nested elements into
 * that tool's argument list. The constructor looks for the executable next to the jar that holds
 * this class, and falls back to a bare program name if that fails. Each addConfiguredX method maps
 * one nested element to a flag through the inherited option machinery. Source sets, target sets
 * and PGP keys are expanded here into positional arguments: a flag, an optional name, absolute
 * file and directory paths, URLs and template options. Ant calls these methods in the order the
 * elements appear, so the argument order follows the build file.
 */
package com.lf.digester.ant;

import com.lf.commons.ant.AbstractCLITask;
import com.lf.commons.ant.type.CLIOptionType;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;

public class DigesterCLITask extends AbstractCLITask {
    /**
     * Prefix used both to pick the executable file in the install directory and as the fallback
     * program name; field initializers run right after super() and before the constructor body, so
     * it is already set when the search loop reads it.
     */
    protected String cliPrefix = "digestercli";

    /**
     * Constructs a CLI Task.
     */
    public DigesterCLITask() {
        super();
        // Hands "-targets" to the inherited file-parameter setting before any nested element can
        // be added.
        setFileParam("-targets");
        try {
            // Absolute resource path of this class's own .class file, so getResource reports where
            // the class was loaded from.
            String resourceName = "/com/lf/digester/ant/" + DigesterCLITask.class.getSimpleName() + ".class";
            String url = DigesterCLITask.class.getResource(resourceName).toString();
            // Strips a leading "jar:file:" and everything from "/ant/digester-ant.jar" onward,
            // then appends a slash; for example "jar:file:/opt/tool/ant/digester-ant.jar!/com/..."
            // becomes "/opt/tool/", the directory above the jar's ant folder.
            String target = url.replaceAll("(^jar:file:|/ant/digester[\\-]ant[\\.]jar.*$)", "") + '/';
            File dir = new File(target);
            // If the class was not loaded from that jar, the path does not name a directory,
            // listFiles returns null and the loop throws; the catch below swallows this and the
            // fallback applies.
            for (File f : dir.listFiles()) {
                // The first listed file whose name starts with the prefix wins; File.listFiles
                // gives no ordering, so with several matches the choice is not fixed.
                if (f.getName().startsWith(cliPrefix)) {
                    executable = f;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        // Covers both a failed search and a search with no match: a relative File with the bare
        // prefix, left for the operating system to resolve when the process starts.
        if (executable == null) {
            executable = new File(cliPrefix);
        }
    }

    /**
     * Ant calls addConfigured<Name> for a nested element <name> once that element's attributes are
     * set; this and the similar methods below only pair a fixed flag with the element and leave
     * the rest to the inherited addOption.
     */
    public void addConfiguredHelp(CLIOptionType param) {
        addOption("-help", param);
    }

    public void addConfiguredBsdperdirectory(CLIOptionType param) {
        addOption("-bsdperdirectory", param);
    }

    public void addConfiguredBsdpertarget(CLIOptionType param) {
        addOption("-bsdpertarget", param);
    }

    public void addConfiguredCalculateonly(CLIOptionType param) {
        addOption("-calculateonly", param);
    }

    public void addConfiguredCheck(CLIOptionType param) {
        addOption("-check", param);
    }

    public void addConfiguredCheckbsd(CLIOptionType param) {
        addOption("-checkbsd", param);
    }

    public void addConfiguredCheckgnu(CLIOptionType param) {
        addOption("-checkgnu", param);
    }

    public void addConfiguredCheckintermediates(CLIOptionType param) {
        addOption("-checkintermediates", param);
    }

    public void addConfiguredCheckpgp(CLIOptionType param) {
        addOption("-checkpgp", param);
    }

    public void addConfiguredCheckxml(CLIOptionType param) {
        addOption("-checkxml", param);
    }

    public void addConfiguredCheckxmlpgp(CLIOptionType param) {
        addOption("-checkxmlpgp", param);
    }

    public void addConfiguredConfigdir(CLIOptionType param) {
        addOption("-configdir", param);
    }

    public void addConfiguredDownload(CLIOptionType param) {
        addOption("-download", param);
    }

    public void addConfiguredDownloaddir(CLIOptionType param) {
        addOption("-downloaddir", param);
    }

    public void addConfiguredExponentialstart(CLIOptionType param) {
        addOption("-exponentialstart", param);
    }

    public void addConfiguredExtmd2(CLIOptionType param) {
        addOption("-extmd2", param);
    }

    public void addConfiguredExtmd4(CLIOptionType param) {
        addOption("-extmd4", param);
    }

    public void addConfiguredExtmd5(CLIOptionType param) {
        addOption("-extmd5", param);
    }

    public void addConfiguredExtpgp(CLIOptionType param) {
        addOption("-extpgp", param);
    }

    public void addConfiguredExtripemd128(CLIOptionType param) {
        addOption("-extripemd128", param);
    }

    public void addConfiguredExtripemd160(CLIOptionType param) {
        addOption("-extripemd160", param);
    }

    public void addConfiguredExtripemd256(CLIOptionType param) {
        addOption("-extripemd256", param);
    }

    public void addConfiguredExtripemd320(CLIOptionType param) {
        addOption("-extripemd320", param);
    }

    public void addConfiguredExtsha1(CLIOptionType param) {
        addOption("-extsha1", param);
    }

    public void addConfiguredExtsha224(CLIOptionType param) {
        addOption("-extsha224", param);
    }

    public void addConfiguredExtsha256(CLIOptionType param) {
        addOption("-extsha256", param);
    }

    public void addConfiguredExtsha384(CLIOptionType param) {
        addOption("-extsha384", param);
    }

    public void addConfiguredExtsha512(CLIOptionType param) {
        addOption("-extsha512", param);
    }

    public void addConfiguredExttiger(CLIOptionType param) {
        addOption("-exttiger", param);
    }

    public void addConfiguredExtwhirlpool(CLIOptionType param) {
        addOption("-extwhirlpool", param);
    }

    public void addConfiguredExtxml(CLIOptionType param) {
        addOption("-extxml", param);
    }

    public void addConfiguredFailonerror(CLIOptionType param) {
        // Unlike the other flag methods, it also stores addOption's return value in the inherited
        // failOnError field, so this element's setting is kept by the task as well as passed on as
        // a flag.
        failOnError = addOption("-failonerror", param);
    }

    public void addConfiguredFlipsourcetarget(CLIOptionType param) {
        addOption("-flipsourcetarget", param);
    }

    public void addConfiguredGenerate(CLIOptionType param) {
        addOption("-generate", param);
    }

    public void addConfiguredGnuperdirectory(CLIOptionType param) {
        addOption("-gnuperdirectory", param);
    }

    public void addConfiguredGnupertarget(CLIOptionType param) {
        addOption("-gnupertarget", param);
    }

    public void addConfiguredHeadless(CLIOptionType param) {
        addOption("-headless", param);
    }

    public void addConfiguredHexcase(CLIOptionType param) {
        addOption("-hexcase", param);
    }

    public void addConfiguredIgnoredigests(CLIOptionType param) {
        addOption("-ignoredigests", param);
    }

    public void addConfiguredIgnoreregex(CLIOptionType param) {
        addOption("-ignoreregex", param);
    }

    public void addConfiguredIncluderegex(CLIOptionType param) {
        addOption("-includeregex", param);
    }

    public void addConfiguredLocale(CLIOptionType param) {
        addOption("-locale", param);
    }

    public void addConfiguredMaxintermediates(CLIOptionType param) {
        addOption("-maxintermediates", param);
    }

    public void addConfiguredMd2(CLIOptionType param) {
        addOption("-md2", param);
    }

    public void addConfiguredMd4(CLIOptionType param) {
        addOption("-md4", param);
    }

    public void addConfiguredMd5(CLIOptionType param) {
        addOption("-md5", param);
    }

    public void addConfiguredOptdigest(CLIOptionType param) {
        addOption("-optdigest", param);
    }

    public void addConfiguredOptfilesize(CLIOptionType param) {
        addOption("-optfilesize", param);
    }

    public void addConfiguredOptintermediate(CLIOptionType param) {
        addOption("-optintermediate", param);
    }

    public void addConfiguredOpttimestamp(CLIOptionType param) {
        addOption("-opttimestamp", param);
    }

    public void addConfiguredOptxmlentryfilesize(CLIOptionType param) {
        addOption("-optxmlentryfilesize", param);
    }

    public void addConfiguredOptxmlentrytimestamp(CLIOptionType param) {
        addOption("-optxmlentrytimestamp", param);
    }

    public void addConfiguredOverwrite(CLIOptionType param) {
        addOption("-overwrite", param);
    }

    public void addConfiguredPgpformat(CLIOptionType param) {
        addOption("-pgpformat", param);
    }

    public void addConfiguredPgpkeyignore(CLIOptionType param) {
        addOption("-pgpkeyignore", param);
    }

    public void addConfiguredPgpkeydownload(CLIOptionType param) {
        addOption("-pgpkeydownload", param);
    }

    public void addConfiguredPgpkeyinstall(CLIOptionType param) {
        addOption("-pgpkeyinstall", param);
    }

    public void addConfiguredPgppertarget(CLIOptionType param) {
        addOption("-pgppertarget", param);
    }

    public void addConfiguredPgpversion(CLIOptionType param) {
        addOption("-pgpversion", param);
    }

    public void addConfiguredRefresh(CLIOptionType param) {
        addOption("-refresh", param);
    }

    public void addConfiguredRefreshallformats(CLIOptionType param) {
        addOption("-refreshallformats", param);
    }

    public void addConfiguredRefreshpgptimestamp(CLIOptionType param) {
        addOption("-refreshpgptimestamp", param);
    }

    public void addConfiguredRefreshremoveother(CLIOptionType param) {
        addOption("-refreshremoveother", param);
    }

    public void addConfiguredRefreshremoveartifacts(CLIOptionType param) {
        addOption("-refreshremoveartifacts", param);
    }

    public void addConfiguredRefreshignoremissing(CLIOptionType param) {
        addOption("-refreshignoremissing", param);
    }

    public void addConfiguredRefreshgnubsdtimestamp(CLIOptionType param) {
        addOption("-refreshgnubsdtimestamp", param);
    }

    public void addConfiguredRefreshxmltimestamp(CLIOptionType param) {
        addOption("-refreshxmltimestamp", param);
    }

    public void addConfiguredRefreshxmlentryfilesize(CLIOptionType param) {
        addOption("-refreshxmlentryfilesize", param);
    }

    public void addConfiguredRefreshxmlentrytimestamp(CLIOptionType param) {
        addOption("-refreshxmlentrytimestamp", param);
    }

    public void addConfiguredRipemd128(CLIOptionType param) {
        addOption("-ripemd128", param);
    }

    public void addConfiguredRipemd160(CLIOptionType param) {
        addOption("-ripemd160", param);
    }

    public void addConfiguredRipemd256(CLIOptionType param) {
        addOption("-ripemd256", param);
    }

    public void addConfiguredRipemd320(CLIOptionType param) {
        addOption("-ripemd320", param);
    }

    public void addConfiguredSha1(CLIOptionType param) {
        addOption("-sha1", param);
    }

    public void addConfiguredSha(CLIOptionType param) {
        addOption("-sha", param);
    }

    public void addConfiguredSha224(CLIOptionType param) {
        addOption("-sha224", param);
    }

    public void addConfiguredSha256(CLIOptionType param) {
        addOption("-sha256", param);
    }

    public void addConfiguredSha384(CLIOptionType param) {
        addOption("-sha384", param);
    }

    public void addConfiguredSha512(CLIOptionType param) {
        addOption("-sha512", param);
    }

    public void addConfiguredSourcetimestamp(CLIOptionType param) {
        addOption("-sourcetimestamp", param);
    }

    public void addConfiguredStoponmismatch(CLIOptionType param) {
        addOption("-stoponmismatch", param);
    }

    public void addConfiguredSubdirectories(CLIOptionType param) {
        addOption("-subdirectories", param);
    }

    public void addConfiguredSummaryfile(CLIOptionType param) {
        addOption("-summaryfile", param);
    }

    public void addConfiguredSync(CLIOptionType param) {
        addOption("-sync", param);
    }

    public void addConfiguredSyncgnubsdtimestamp(CLIOptionType param) {
        addOption("-syncgnubsdtimestamp", param);
    }

    public void addConfiguredSyncmapping(CLIOptionType param) {
        addOption("-syncmapping", param);
    }

    public void addConfiguredSyncxmlentryfilesize(CLIOptionType param) {
        addOption("-syncxmlentryfilesize", param);
    }

    public void addConfiguredSyncxmlentrytimestamp(CLIOptionType param) {
        addOption("-syncxmlentrytimestamp", param);
    }

    public void addConfiguredSyncxmltimestamp(CLIOptionType param) {
        addOption("-syncxmltimestamp", param);
    }

    public void addConfiguredTemplate(CLIOptionType param) {
        addOption("-template", param);
    }

    public void addConfiguredTiger(CLIOptionType param) {
        addOption("-tiger", param);
    }

    public void addConfiguredTimestamp(CLIOptionType param) {
        addOption("-timestamp", param);
    }

    public void addConfiguredTransferall(CLIOptionType param) {
        addOption("-transferall", param);
    }

    public void addConfiguredVerbose(CLIOptionType param) {
        addOption("-verbose", param);
    }

    public void addConfiguredWhirlpool(CLIOptionType param) {
        addOption("-whirlpool", param);
    }

    public void addConfiguredVersion(CLIOptionType param) {
        addOption("-version", param);
    }

    public void addConfiguredXmlabsolutepaths(CLIOptionType param) {
        addOption("-xmlabsolutepaths", param);
    }

    public void addConfiguredXmladdurls(CLIOptionType param) {
        addOption("-xmladdurls", param);
    }

    public void addConfiguredXmlcomment(CLIOptionType param) {
        addOption("-xmlcomment", param);
    }

    public void addConfiguredXmldigestformat(CLIOptionType param) {
        addOption("-xmldigestformat", param);
    }

    public void addConfiguredXmlintermediates(CLIOptionType param) {
        addOption("-xmlintermediates", param);
    }

    public void addConfiguredXmllinearevery(CLIOptionType param) {
        addOption("-xmllinearevery", param);
    }

    public void addConfiguredXmlperdirectory(CLIOptionType param) {
        addOption("-xmlperdirectory", param);
    }

    public void addConfiguredXmlpertarget(CLIOptionType param) {
        addOption("-xmlpertarget", param);
    }

    public void addConfiguredXmlpgp(CLIOptionType param) {
        addOption("-xmlpgp", param);
    }

    public void addConfiguredXmlpgpkeyid(CLIOptionType param) {
        addOption("-xmlpgpkeyid", param);
    }

    public void addConfiguredXmlpgpkeyname(CLIOptionType param) {
        addOption("-xmlpgpkeyname", param);
    }

    public void addConfiguredXmlpgpkeyemail(CLIOptionType param) {
        addOption("-xmlpgpkeyemail", param);
    }

    public void addConfiguredXmlpgpkeyurl(CLIOptionType param) {
        addOption("-xmlpgpkeyurl", param);
    }

    public void addConfiguredXmlurl(CLIOptionType param) {
        addOption("-xmlurl", param);
    }

    /**
     * JVM settings go through appendJvmOption instead of addOption, so this element adds no tool
     * flag.
     */
    public void addConfiguredJVM(CLIOptionType param) {
        appendJvmOption(param);
    }

    /**
     * Null elements are ignored; non-null ones are queued in the inherited filesets vector instead
     * of being expanded here, unlike the filesets inside source and target sets.
     */
    public void addConfiguredFileset(FileSet param) {
        if (param != null) {
            filesets.addElement(param);
        }
    }

    public void addConfiguredDirset(DirSet param) {
        if (param != null) {
            dirsets.addElement(param);
        }
    }

    /**
     * The element's value is queued as a plain extra argument with no flag; any exception from
     * reading it is swallowed, and the element then adds nothing.
     */
    public void addConfiguredUrl(CLIOptionType param) {
        if (param != null) {
            try {
                extraArgs.addElement(param.getValue());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Kind 1 marks a source set; addSourceTargetSet branches on it for both the leading flag and
     * the template options.
     */
    public void addConfiguredSourceset(SourceTargetSetType param) {
        param.setKind(1);
        addSourceTargetSet(param);
    }

    /**
     * Kind 2 marks a target set, which, unlike a source set, may carry a name that is written
     * after its flags.
     */
    public void addConfiguredTargetset(SourceTargetSetType param) {
        param.setKind(2);
        addSourceTargetSet(param);
    }

    /**
     * Appends one set as a run of arguments in a fixed order: flag, optional name (target sets
     * only), every included file, every included directory, every URL, then template options. For
     * example, a target set named "a" whose fileset has basedir /d and includes x.md5 yields
     * "-targetset a /d/x.md5". An empty set still adds its flag.
     */
    private void addSourceTargetSet(SourceTargetSetType param) {
        try {
            // -sourceset | -targetset
            if (param.kind == 1) {
                super.addArgument("-sourceset");
            } else {
                super.addArgument("-targetset");
                // The name follows the flag directly, so the tool can tell which named target the
                // following paths belong to.
                if (param.nameOption != null) {
                    super.addArgument(param.nameOption);
                }
            }

            // Files
            for (FileSet fs : (Vector<FileSet>) param.fileSets) {
                // The scanner resolves the fileset's include and exclude patterns against the
                // project; getIncludedFiles returns paths relative to its basedir.
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                File basedir = ds.getBasedir();
                String[] files = ds.getIncludedFiles();
                for (int i = 0; i < files.length; i++) {
                    // Joining basedir and relative path and taking the absolute form keeps the
                    // argument independent of the tool's working directory.
                    super.addArgument(new File(basedir, files[i]).getAbsolutePath());
                }
            }

            // Directories
            for (DirSet ds : (Vector<DirSet>) param.dirSets) {
                // Directory sets are expanded the same way, after all files, so directories always
                // come after files in the argument list.
                DirectoryScanner scanner = ds.getDirectoryScanner(getProject());
                File basedir = scanner.getBasedir();
                String[] dirs = scanner.getIncludedDirectories();
                for (int i = 0; i < dirs.length; i++) {
                    super.addArgument(new File(basedir, dirs[i]).getAbsolutePath());
                }
            }

            // URLs
            for (String url : (Vector<String>) param.urls) {
                // URLs are passed as they are, without resolving them against a directory.
                super.addArgument(url);
            }

            // -genTemplate | -genSrcTemplate
            if (param.kind == 1) {
                // -genSrcTemplate
                if (param.gentemplateOption != null) {
                    // For a source set the template path is passed through appendOptionValue, not
                    // as positional arguments like the target-set form below.
                    super.appendOptionValue("-gensrctemplate", param.gentemplateOption);
                }

                // -genSrcTemplateRefresh
                if (param.gentemplateRefreshOption != null) {
                    // The refresh element itself is passed to addOption here, while the target-set
                    // branch writes only a flag and name.
                    super.addOption("-gensrctemplaterefresh", param.gentemplateRefreshOption);
                }
            } else {
                // -genTemplate
                if (param.gentemplateOption != null) {
                    // Target-set template: flag, optional set name, then the template path as
                    // separate arguments.
                    super.addArgument("-gentemplate");
                    if (param.nameOption != null) {
                        super.addArgument(param.nameOption);
                    }
                    super.addArgument(param.gentemplateOption);
                }
                // -genTemplateRefresh
                if (param.gentemplateRefreshOption != null) {
                    // Only the flag and optional name are written; the refresh element's own value
                    // is not added.
                    super.addArgument("-gentemplaterefresh");
                    if (param.nameOption != null) {
                        super.addArgument(param.nameOption);
                    }
                }
            }
        } catch (Exception e) {
            // Arguments added before the failure stay in the list; the exception is rethrown only
            // when the inherited fail-on-error check is true, and is otherwise dropped without a
            // message.
            if (super.isFailOnError()) {
                throw new BuildException(e);
            }
        }
    }

    /**
     * Writes "-pgpkey" followed by the id and then the URL, each only when set, so a key element
     * with neither adds a lone flag.
     */
    public void addConfiguredPgpkey(PGPKeyType param) {
        try {
            // -pgpkey
            super.addArgument("-pgpkey");

            // Id
            if (param.idOption != null) {
                super.addArgument(param.idOption);
            }

            // Url
            if (param.urlOption != null) {
                super.addArgument(param.urlOption);
            }
        } catch (Exception e) {
            // Same failure handling as the set expansion: any argument already added is kept, and
            // the error reaches Ant only under fail-on-error.
            if (super.isFailOnError()) {
                throw new BuildException(e);
            }
        }
    }
}
