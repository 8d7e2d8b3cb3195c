package com.lf.commons.ant;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.dialog.ReleaseNotesReader;
import com.lf.commons.i18n.I18nText;
import java.util.StringJoiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * Converts release notes into other formats.<br>
 * Target formats: cms_html (example see below).
 * <b><p>Example:</b><br>
 * &lt;notesConvert infile="src/resource/release_notes.xml" outfile="output\release_notes.xml" format="cms_html" overwrite="true" encoding="UTF-8" failOnError="true"/&gt;<br>
*
*/
public class NotesConvertTask extends Task {

    public static final String ADD_ICON = "add_24.png";
    public static final String LIGHTBULB_ICON = "lightbulb_on_24.png";
    public static final String BUG_ICON = "bug_green_24.png";
    public static final String SHIELD_ICON = "shield_green_24.png";
    public static final String ABOUT_ICON = "about_24.png";
    
    private String infile = null;
	private String outfile = null;
	private String format = null;
	private String resourcePath = null;
	private boolean overwrite = false;
	private String encoding = null;
	private boolean failOnError = false;
	private boolean verbose = false;
	
	
	/**
	 * Sets the input file containing release notes.
	 * 
	 * @param   infile				Path to file
	 * 
	 */
    public void setInfile(String infile) {
        this.infile = infile;
    }

	/**
	 * Sets the output file to which the release notes will be converted.
	 * 
	 * @param   outfile				Path to file
	 * 
	 */
    public void setOutfile(String outfile) {
        this.outfile = outfile;
    }

	/**
	 * Sets the format in which the release notes should be converted.
	 * 
	 * @param   format				Format (cms_html)
	 * 
	 */
    public void setFormat(String format) {
        this.format = format;
    }

	/**
	 * Sets additional paths to resources.
	 * 
	 * @param   resourcePath		Path to resource directory
	 * 
	 */
    public void setResourcepath(String resourcePath) {
        this.resourcePath = resourcePath;

        // Ensure that there is a / at the end of the resource path
        if (this.resourcePath != null) {
    		if (!this.resourcePath.endsWith("/")) {
    			this.resourcePath = this.resourcePath + "/";
    		}
    	}

    }

	/**
	 * Sets the overwrite option whether to overwrite existing files or not.
	 * 
	 * @param   overwrite			has release notes in output directory to be overwritten?
	 * 
	 */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

	/**
	 * Sets the encoding for the output file. Normally UTF-8 should be used if text contains non-ASCII characters.
	 * 
	 * @param   encoding		Encoding for output file
	 * 
	 */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

	/**
	 * Sets the failOnError option whether to continue with errors.
	 * 
	 * @param   failOnError			should we continue with errors?
	 * 
	 */
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

	/**
	 * Sets the verbose option whether to print error messages or not.
	 * 
	 * @param   verbose				Should error messages be printed?
	 * 
	 */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Performs the conversion.
     * 
     * @exception BuildException		when fail on error is set
     * 
     */
	 public void execute() {
		 
		File fIn = new File(infile);

		// input file must exist
		if (((infile != null) && (infile.trim().length() != 0) && fIn.exists()) || (!this.failOnError)) {
			File fOut = new File(outfile);

			// output file must be specified
			if (((outfile != null) && (outfile.trim().length() != 0)) || (!this.failOnError)) {
				// if output file already exists, it must be overwritten
				if (!(fOut.exists()) || (this.overwrite)) {

					// check if format is supported
					if (((format != null) && (format.equals("cms_html"))) || (!this.failOnError)) {
						InputStream is = null;
						FileOutputStream os = null;
						try {
							ReleaseNotesReader nreader = new ReleaseNotesReader();
                            is = new FileInputStream(infile);
                            nreader.readRequest(is);
                            is.close();
							if (nreader.isReady()) {
								os = new FileOutputStream (outfile); 

								// try to get language variant read
								I18nText langVar = nreader.getLocale();
								try {
									if (langVar != null) { 
										Messages msgs = Messages.getInstance();
										msgs.setLocale(langVar);
									}
								} catch (Exception ex) {
									if (this.verbose) {
										ex.printStackTrace();
									}
								}

								// get translations of names from XML file
								Hashtable categories = nreader.getCategoryMap();
								Hashtable editions = nreader.getEditionMap();
								Hashtable types = nreader.getTypeMap();
								Vector products = nreader.getProducts();
								
								// write table of contents
								for (int i=0; i<products.size(); i++) {
									Properties product = (Properties)products.elementAt(i);
									String sName = product.getProperty("name");
									String sId = product.getProperty("id");
									String sDate = product.getProperty("date");
									String sProductChanges = Messages.getString(this.getClass(), "LABEL_CHANGES"); 
									String sProductLink = "<a href=\"#" + sId + "\">"
										                + sProductChanges + ' ' + sName + " (" + sDate + ")"
										                + "</a>";
									writeString(os, sProductLink + "<br/>\n");
								}
								writeString(os, "<br/>&nbsp;<br/>\n");
								
								// write details for all products
								for (int i=0; i<products.size(); i++) {
									Properties product = (Properties)products.elementAt(i);
									String sName = product.getProperty("name");
									String sId = product.getProperty("id");
									String sDate = product.getProperty("date");
									
									writeString(os, "<a name=\"" + sId + "\"></a>\n");
									writeString(os, "<hr />\n");
									writeString(os, "<h2>" + sName + " (" + sDate + ")</h2>\n");

									Vector entries = nreader.getEntries(sId, true);
									for (int j=0; j<entries.size(); j++) {
										Properties change = (Properties)entries.elementAt(j);
										
										String sTitle = change.getProperty("title");
										String sChange = change.getProperty("change");

										// choose appropriate icon for change type
										String sChangeIcon = null;
										String sIconDescr = "";
										String sResourcePath;
										
										if (this.resourcePath != null) {
											sResourcePath = this.resourcePath;
										} else {
											sResourcePath = "resource/";
										}
										
										if (sChange.equals("new")) {
											sChangeIcon = sResourcePath + NotesConvertTask.ADD_ICON;
											sIconDescr = Messages.getString(BaseDialog.class, "TYPE_NEW"); 
										} else if (sChange.equals("enhancement")) {
											sChangeIcon = sResourcePath + NotesConvertTask.LIGHTBULB_ICON;
											sIconDescr = Messages.getString(BaseDialog.class, "TYPE_ENHANCEMENT");
										} else if (sChange.equals("bugfix")) {
											sChangeIcon = sResourcePath + NotesConvertTask.BUG_ICON;
											sIconDescr = Messages.getString(BaseDialog.class, "TYPE_BUGFIX");
										} else if (sChange.equals("security")) {
											sChangeIcon = sResourcePath + NotesConvertTask.SHIELD_ICON;
											sIconDescr = Messages.getString(BaseDialog.class, "TYPE_SECURITY");
										} else if (sChange.equals("misc")) {
											sChangeIcon = sResourcePath + NotesConvertTask.ABOUT_ICON;
											sIconDescr = Messages.getString(BaseDialog.class, "TYPE_MISC");
										}
										
										// create small intermediate header with link to image file
										
										writeString(os, "<h3>" + ((sChangeIcon != null) ? "<img align=\"top\" alt=\"" + sIconDescr + "\" src=\"" + sChangeIcon + "\"/>&nbsp;&nbsp;" : "") 
										                + sTitle + "</h3>\n");
										
										// write change detail text
										
										String sText = change.getProperty("text");
										
										// replace double line breaks by HTML break tags
										sText = sText.replaceAll("[\\n][\\n]", "<br/> <br/>");
										
										writeString(os, "<p>" + sText + "</p>\n");
										writeString(os, "<table>\n");

										// link names and Urls
 										StringJoiner lLinks = new StringJoiner("&nbsp;&nbsp;");
										int k = 1;
										String sLinkName;
										String sLinkUrl;
 										while (((sLinkName = change.getProperty("link_name_" + k)) != null) && ((sLinkUrl = change.getProperty("link_url_" + k)) != null)) {
 										    if (sLinkUrl.startsWith("http://") || sLinkUrl.startsWith("https://") || sLinkUrl.startsWith("ftp://")) {
 												lLinks.add("<a href=\"" + sLinkUrl + "\">" + sLinkName + "</a>");
 										    }
											k++;
 										}
 										if (!lLinks.toString().isEmpty()) {
 											String sLinks = Messages.getString(this.getClass(), "LABEL_LINKS");
 											writeString(os, "<tr><td><b>" + sLinks + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + lLinks.toString() + "</td>\n");
 										}

 										// type name
 										
 										String sTypeNames = nreader.expandNames(change.getProperty("change"), types);
 										String sType = Messages.getString(this.getClass(), "LABEL_TYPE");
 										writeString(os, "<tr><td><b>" + sType + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + sTypeNames + "</td></tr>\n");

 										// category names

 										String sCatNames = nreader.expandNames(change.getProperty("categories"), categories);
 										String sCats = Messages.getString(this.getClass(), "LABEL_CATEGORIES");
 										writeString(os, "<tr><td><b>" + sCats + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + sCatNames + "</td></tr>\n");

 										// edition names
 										
 										String sEditionNames = nreader.expandNames(change.getProperty("editions"), editions);
 										String sEds = Messages.getString(this.getClass(), "LABEL_EDITIONS");
										writeString(os, "<tr><td><b>" + sEds + ":</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">" + sEditionNames + "</td></tr>\n");
										
										// write end of table
										writeString(os, "</table>\n");
									}
								}

								is.close();
								os.flush();
								os.close();
							} else {
								String sMsg = "Input file seems not to be a valid release notes file";
							    if (this.failOnError) {
							    	throw new BuildException (sMsg, getLocation());
							    } else {
							    	super.log(sMsg);
							    }
							}
						} catch (Exception ex) {
							if (this.verbose) {
								ex.printStackTrace();
							}
							try {
								if (is != null) {
									is.close();
								}
							} catch (Exception exIgnore) {
							}
							try {
								if (os != null) {
									os.flush();
									os.close();
								}
							} catch (Exception exIgnore) {
							}
					    	if (this.failOnError) {
					    		throw new BuildException ("Unexpected error during conversion", getLocation());
					    	}
						}							
					} else {
						throw new BuildException ("Conversion format " + format + " is not valid", getLocation());
					}
				} else {
					super.log("Output file does already exist and must not be overwritten");
				}
			} else {
				throw new BuildException ("Output file " + outfile + " is not valid", getLocation());
			}
		} else {
			throw new BuildException ("Input file " + infile + " is not valid", getLocation());
		}		            
    }	
    
    /**
     * Writes given buffer to output stream.
     * 
     * @param   os					Output stream to write to
     * @param   sText				Text to be written
     * 
     * @exception IOException		when error occurs during I/O
     * 
     */
    private void writeString(FileOutputStream os, String sText) throws IOException {
    	if (encoding != null) {
    	    os.write(sText.getBytes(encoding));
    	} else {
    		os.write(sText.getBytes());
    	}
    }
		
    /**
     * Ant test driver.
     */
    public static void main(String[] args) {
    	NotesConvertTask ntask = new NotesConvertTask();
    	ntask.setFormat("cms_html");
    	ntask.setInfile("L:\\lf\\digester\\dist\\prod\\cms\\ger_DE\\release_notes.xml");
    	ntask.setOutfile("L:\\lf\\digester\\dist\\prod\\cms\\ger_DE\\release_notes.html");
    	ntask.setOverwrite(true);

    	System.out.println("out file=" + ntask.outfile);
    	
    	ntask.execute();
        System.exit(0);
    }
}
