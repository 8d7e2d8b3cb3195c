package com.lf.commons.ant;

import com.software7.apps.helen.remotecontrol.S7RemoteHelen;
import com.software7.export.PageConfig;

import java.io.File;
import java.io.FileReader;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * An Ant task to export a Helen project tree to PDF. Before
 * using this task, an instance of the Helen application with an activated RMI
 * server must be started.
 *
 */

public class HelenPDFTask extends Task {

    private String port;
    private String projectFile;
    private String pageConfigFile;
    private String coverPage;
    private String pdfTarget;
    private boolean failOnError;
    private String policyFile;
    private boolean verbose;

    /**
     *
     * Creates a new instance of the HelenPDFTask.
     *
     */

    public HelenPDFTask() {
	// Every option starts unset; a null port later means the default 12757, and a null cover page
	// means no cover page.
	this.port = null;
	this.projectFile = null;
	this.pageConfigFile = null;
	this.coverPage = null;
	this.pdfTarget = null;
	this.failOnError = false;
	this.policyFile = null;
	this.verbose = false;
    }

    /**
     *
     * Sets the RMI server port. The default port is 12757.
     *
     * @param port the RMI server port
     *
     */

    public void setPort(String port) {
	this.port = port;
    }

    /**
     *
     * Sets the Helen project file.
     *
     * @param projectFile the path to the Helen project file
     *
     */

    public void setProjectFile(String projectFile) {
	this.projectFile = resolvePath(projectFile);
    }

    /**
     *
     * Sets the page config file. If no valid page config file is specified,
     * a default page configuration is used to generate the PDF unless
     * failOnError is set.
     *
     * @param pageConfigFile the path to the page config file
     *
     */

    public void setPageConfig(String pageConfigFile) {
	this.pageConfigFile = resolvePath(pageConfigFile);;
    }

    /**
     *
     * Sets the cover page. If no cover page is specified, no cover page will
     * be included in the PDF.
     *
     * @param coverPage the path to the cover page
     *
     */

    public void setCoverPage(String coverPage) {
	this.coverPage = resolvePath(coverPage);
    }

    /**
     *
     * Sets the PDF target.
     *
     * @param pdfTarget the path to the resulting PDF file
     *
     */

    public void setPDFTarget(String pdfTarget) {
	this.pdfTarget = resolvePath(pdfTarget);
    }

    /**
     *
     * NOT IMPLEMENTED. Currently replaces the project file path with the given value.
     *
     * @param pdfProperty the value to set
     *
     */

    public void setProperty(String pdfProperty) {
	// Unlike setProjectFile, this value is stored without resolvePath, so a relative path is taken
	// as given.
	this.projectFile = pdfProperty;
    }

    /**
     *
     * If failOnError is True, errors result in a BuildException being
     * thrown. Default is False.
     *
     * @param failOnError the error flag
     *
     */

    public void setFailOnError(boolean failOnError) {
	this.failOnError = failOnError;
    }

    /**
     *
     * Sets the path to the security policy file. If no policy file is specified,
     * you have to set system property <code>java.security.policy</code>
     *
     * @param policyFile the path to the security policy file
     *
     */
    
    public void setPolicyFile(String policyFile) {
	// Stored as given, without resolvePath, and copied verbatim into the java.security.policy
	// system property.
	this.policyFile = policyFile;
    }

    /**
     *
     * Sets the verbose flag.
     *
     * @param verbose if the task prints messages to the standard output stream
     *
     */

    public void setVerbose(boolean verbose) {
	this.verbose = verbose;
    }

    /**
     *
     * Executes the task.
     *
     */
    
    @Override
    public void execute() {
	
	// read port
	
	int p = 12757;
	// An unparsable port only stops the build with failOnError; otherwise p silently stays 12757.
	if (port != null) {
	    try {
		p = Integer.parseInt(port);
	    }
	    catch (Exception e) {
		if (failOnError) throw new BuildException("Port " + port + " is not valid", getLocation());
	    }
	}
	
	// check input file; without failOnError the export is attempted anyway

	File f = new File(projectFile);
	// isFile also rejects directories, so a directory path fails here just like a missing file.
	if ((!f.isFile() || !f.exists()) && failOnError) {
	    throw new BuildException("Project file " + projectFile + " does not exist", getLocation());
	}

	// create security manager and set policy file
	if (policyFile != null) {
	    // The policy property has to be set before the security manager is installed, so the
	    // manager reads this file. An already installed manager is kept as it is.
	    System.setProperty("java.security.policy", policyFile);
	    if (System.getSecurityManager() == null) {
		System.setSecurityManager(new RMISecurityManager());
	    }
	}
	try {
	    // The host is always localhost. The name S7RemoteHelen must match the name the running
	    // Helen RMI server is bound under.
	    S7RemoteHelen h = (S7RemoteHelen) Naming.lookup("rmi://localhost:" + p + "/S7RemoteHelen");
	    if (verbose) {
		System.out.println("The following options are used:");
		printOptions();
	    }
	    if (verbose) System.out.println("Opening project file " + projectFile);
	    h.openProject(new File(projectFile));
	    if (verbose) System.out.println("Loading page config " + pageConfigFile);
	    PageConfig pg = loadPageConfig();
	    // Null means the page config was missing or any key was bad. Without failOnError a default
	    // PageConfig is used instead.
	    if (pg == null) {
		if (failOnError) throw new BuildException("Configuration file contains errors", getLocation());
		pg = new PageConfig();
	    }
	    else {
		// Only a loaded config is printed; the default fallback is never shown.
		if (verbose) {
		    System.out.println("The following page config is used:");
		    printPageConfig(pg);
		}
	    }
	    if (verbose) {
		if (coverPage != null) System.out.println("Exporting PDF with cover page " + coverPage + " to " + pdfTarget);
		else System.out.println("Exporting PDF to " + pdfTarget);
	    }
	    h.exportToPDF(pg, coverPage, pdfTarget);
	}
	catch (Exception e) {
	    // The trace is always printed, so failures stay visible even when the build continues.
	    e.printStackTrace();
	    // Every exception from the try ends here with this message, including the page config
	    // BuildException above and export errors. Only the printed trace shows the real cause.
	    if (failOnError) throw new BuildException("Helen is not currently running", getLocation());
	}
    }

    /**
     *
     * Returns a configured page config object.
     *
     * @return a configured page config object, or null if the page config could not be read
     *
     */

    private PageConfig loadPageConfig() {
	// Returns null if the whole config cannot be used. A missing numeric key or a missing
	// as_chapter or pagebreak_before key throws and gives null. A missing boolean key gives false,
	// and a missing text_align, header or footer is passed on as null.
	PageConfig pg = null;
	try {
	    Properties p = new Properties();
	    // A null pageConfigFile throws here and also gives null. FileReader uses the platform
	    // default charset.
	    FileReader in = new FileReader(pageConfigFile);
	    p.load(in);
	    in.close();
	    pg = new PageConfig();
	    pg.setHeight(Integer.parseInt(p.getProperty("height")));
            pg.setWidth(Integer.parseInt(p.getProperty("width")));
            pg.setBottomMargin(Integer.parseInt(p.getProperty("bottom_margin")));
            pg.setTopMargin(Integer.parseInt(p.getProperty("top_margin")));
            pg.setLeftMargin(Integer.parseInt(p.getProperty("left_margin")));
            pg.setRightMargin(Integer.parseInt(p.getProperty("right_margin")));
            pg.setFontSize(Integer.parseInt(p.getProperty("font_size")));
            pg.setTextAlign(p.getProperty("text_align"));
            pg.setLineHeight(Integer.parseInt(p.getProperty("line_height")));
            pg.setDisplayHeader(Boolean.parseBoolean(p.getProperty("header_displayed")));
            pg.setHeader(p.getProperty("header"));
            pg.setDisplayFooter(Boolean.parseBoolean(p.getProperty("footer_displayed")));
            pg.setFooter(p.getProperty("footer"));
	    // Space-separated list, for example "1  2" gives {"1", "2"}; repeated spaces add no empty
	    // entries, and an empty value gives an empty array.
	    StringTokenizer st = new StringTokenizer(p.getProperty("as_chapter"), " ");
	    String[] level = new String[st.countTokens()];
	    for (int i = 0; i < level.length; i++) {
        	level[i] = (String) st.nextToken();
            }
	    pg.setLevel(level);
	    st = new StringTokenizer(p.getProperty("pagebreak_before"), " ");
	    String[] pagebreaks = new String[st.countTokens()];
	    for (int i = 0; i < pagebreaks.length; i++) {
        	pagebreaks[i] = (String) st.nextToken();
            }
	    pg.setPageBreaks(pagebreaks);
            pg.setCanBreakMidWord(Boolean.parseBoolean(p.getProperty("break_midword")));
	    p.clear();
	}
	catch (Exception e) { pg = null; }
	return pg;
    }

    /**
     *
     * Resolves the given path to a canonical path.
     *
     * @param path the path to resolve
     * @return the resolved path, or the given path if the resolving fails
     *
     */

    private static String resolvePath(String path) {
	// Absolute paths are returned unchanged, not canonicalized.
	if (new File(path).isAbsolute()) return path;
	try {
	    // Relative paths resolve against the JVM's user.dir, not the Ant basedir. For example,
	    // user.dir /work and "docs/../a.hlp" give /work/a.hlp.
	    return new File(System.getProperty("user.dir") + File.separator + path).getCanonicalFile().toString();
	}
	catch (Exception e) {
	    return path;
	}
    }

    /**
     *
     * Prints the given page configuration.
     *
     * @param pg the page config to print
     *
     */

    private static void printPageConfig(PageConfig pg) {
	System.out.println();
	System.out.println("--- page dimensions (in pt) ---");
	System.out.println("height:.............. " + pg.getHeight());
	System.out.println("width:............... " + pg.getWidth());
	System.out.println("\n--- border ---");
	System.out.println("bottom margin:....... " + pg.getBottomMargin());
	System.out.println("top margin:.......... " + pg.getTopMargin());
	System.out.println("left margin:......... " + pg.getLeftMargin());
	System.out.println("right margin:........ " + pg.getRightMargin());
	System.out.println("\n--- font, alignment, and line height ---");
	System.out.println("font size:........... " + pg.getFontSize());
	System.out.println("text align:.......... " + pg.getTextAlign());
	System.out.println("line height:......... " + pg.getLineHeight());
	System.out.println("\n--- header / footer ---");
	System.out.println("header is displayed:. " + pg.isDisplayHeader());
	System.out.println("header:.............. " + pg.getHeader());
	System.out.println("footer is displayed:. " + pg.isDisplayFooter());
	System.out.println("footer:.............. " + pg.getFooter());
	System.out.print("treat as chapter:.... ");
	String[] strings = pg.getLevel();
	for (int i = 0; i < strings.length; i++) {
	    System.out.print(strings[i] + ' ');
	}
	System.out.println();
	System.out.println("\n--- pagination ---");
	System.out.print("page break before:... ");
	strings = pg.getPageBreaks();
	for (int i = 0; i < strings.length; i++) {
	    System.out.print(strings[i] + ' ');
	}
	System.out.println();
	System.out.println("can break midword:... " + pg.getCanBreakMidWord());
	System.out.println();
    }

    /**
     *
     * Prints out the options the task is initiated with.
     *
     */

    private void printOptions() {
	System.out.println();
	System.out.println("port=" + port);
	System.out.println("projectfile=" + projectFile);
	System.out.println("pageconfig=" + pageConfigFile);
	System.out.println("coverpage=" + coverPage);
	System.out.println("pdftarget=" + pdfTarget);
	System.out.println("failonerror=" + failOnError);
	System.out.println();
    }

}
