package com.lf.commons.ant;

import com.lf.commons.i18n.I18nText;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.messages.MessageCodes;
import com.lf.commons.vfs.VfsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * Converts message codes into other formats.<br>
 * Target format: cms_html (example see below).
 * <b><p>Example:</b><br>
 * &lt;messageCodesConvert indir="src/com/.../i18n" locale="eng_US" domain="DIGESTER" format="cms_html" outfile="html\&#64;{I18n.sPostfix}\mcodes.html" overwrite="true" failOnError="true"/&gt;<br>
*
*/
public class MessageCodesConvertTask extends Task {

    private String indir = null;
	private String locale = null;
	private String outfile = null;
	private String domain = null;
	private String format = null;
	private boolean overwrite = false;
	private boolean failOnError = false;
	
	
	/**
	 * Sets the input directory containing message codes.
	 * 
	 * @param   indir				Path to directory
	 * 
	 */
    public void setIndir(String indir) {
        this.indir = indir;
    }

	/**
	 * Sets the locale that is used to select a message file.
	 * 
	 * @param   locale				Locale
	 * 
	 */
    public void setLocale(String locale) {
        this.locale = locale;
    }

	/**
	 * Sets the output file to which the message codes will be converted.
	 * 
	 * @param   outfile				Path to file
	 * 
	 */
    public void setOutfile(String outfile) {
        this.outfile = outfile;
    }

	/**
	 * Sets the domain that is used to select the message codes file.
	 * 
	 * @param   domain				Domain
	 * 
	 */
    public void setDomain(String domain) {
        this.domain = domain;
    }

	/**
	 * Sets the format in which the message codes should be converted.
	 * 
	 * @param   format				Format (only format cms_html make sense here)
	 * 
	 */
    public void setFormat(String format) {
        this.format = format;
    }

	/**
	 * Sets the overwrite option whether to overwrite existing files or not.
	 * 
	 * @param   overwrite			has message codes in output directory to be overwritten?
	 * 
	 */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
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
     * Performs the conversion.
     * 
     * @exception BuildException		when fail on error is set
     * 
     */
	 public void execute() {
		 
		File fIn = new File(indir);

		// input directory must exist
		if (((indir != null) && (indir.trim().length() != 0) && fIn.exists()) || (!this.failOnError)) {

			// output file must not exist unless it may be overwritten
			if (!((((outfile != null) && (outfile.trim().length() != 0)) || (!this.failOnError)) && new File(outfile).exists()) || (this.overwrite)) {

					// check domain
					if ((domain != null) || (!this.failOnError)) {

						// check if format is supported
						if (((format != null) && (format.equals("cms_html"))) || (!this.failOnError)) {
							MessageCodes mcodes =  null;
							OutputStream os = null;
							try {
								mcodes = new MessageCodes(domain, fIn);
								I18nText langVar = I18nText.parse(locale);
								if (mcodes.hasMessages(langVar)) {
									if (outfile != null) {
										os = new FileOutputStream (outfile); 
									} else {
										os = System.out;
									}
									Vector vCodes = mcodes.getCodes(langVar);
									
									// write table of contents
									for (int i=0; i< vCodes.size(); i++) {
										String sCode = (String)vCodes.elementAt(i);											

										String sMsg = mcodes.getMessage(sCode, langVar, false);
										String sCodeLink = "<a href=\"#" + sCode + "\">"
										                 + sCode
											             + "</a>";
										writeString(os, sCodeLink + "&nbsp;&nbsp;&nbsp;" + sMsg + "<br/>\n");
									}
									writeString(os, "<br/>&nbsp;<br/>\n");
									
									// write list with messages
									for (int i=0; i< vCodes.size(); i++) {
										String sCode = (String)vCodes.elementAt(i);											
										String sMsg = mcodes.getMessage(sCode, langVar, false);
										String sMsgHtml = readCodeHtml(sCode, langVar);
										if (sMsgHtml == null) {
											sMsgHtml = sMsg;
										}
										
										writeString(os, "<a name=\"" + sCode + "\"></a>\n");
										writeString(os, "<hr />\n");
										writeString(os, "<h2>" + sCode + ":&nbsp;" + sMsg + "</h2>\n");
										writeString(os, sMsgHtml + "<br/>\n");									}
									
									if (os instanceof FileOutputStream) {
										os.flush();
										os.close();
									}
								} else {
									
									// input directory seems not to contain appropriate files
									String sMsg = "Input directory seems not to contain appropriate message codes files";
									if (this.failOnError) {
										throw new BuildException (sMsg, getLocation());
									} else {
										super.log(sMsg);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								try {
									if (os != null) {
										if (os instanceof FileOutputStream) {
											os.flush();
											os.close();
										}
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
						throw new BuildException ("Message domain " + domain + " is not valid", getLocation());
					}
			} else {
				super.log("Output file does already exist and must not be overwritten");
			}
		} else {
			throw new BuildException ("Input directory " + indir + " is not valid", getLocation());
		}		            
    }	
    
    /**
     * Writes given buffer to output stream.
     * 
     * @param   os						Output stream to write to
     * @param   sText					Text to be written
     * 
     * @exception IOException			when error occurs during I/O
     * 
     */
    private static void writeString(OutputStream os, String sText) throws IOException {
    	os.write(sText.getBytes("UTF-8"));
    }

    /**
     * Reads HTML expansion of message code.
     * 
     * @param   sMsgCode				Message code to read
     * @param   langVar					Language variant we want to read
     * 
     * @return  Text of message in HTML read or null					
     * 
     */
    private String readCodeHtml(String sMsgCode, I18nText langVar) {

        String sHtml = null;

    	try {
    		String sCode5 = sMsgCode.substring(sMsgCode.length() - 4);
    		String sPath = this.indir + '/'
    			         + langVar + "/mcodes/"
    			         + sCode5 + ".html";

    		File file = new File(sPath);
    		FileObject tmpFO = VfsUtils.getManager().resolveFile(file.getAbsolutePath());
    		String sContent = new String(FileUtils.readBytes(tmpFO), "UTF-8");

    		StringBuilder sb = new StringBuilder(0);
            String[] sContentLines = StringUtils.splitLines(sContent, "UTF-8");
            boolean bRemoveCmt = false;
            for (String sContentLine : sContentLines) {
               	if (StringUtils.matches(sContentLine, "(^[<][\\!][\\-][\\-]$)")) {
               		bRemoveCmt = true;
				}
               	if (!bRemoveCmt) {
               		sb.append(sContentLine);
               		sb.append(System.getProperties().getProperty("line.separator"));
               	}
               	if (StringUtils.matches(sContentLine, "(^[\\-][\\-][>]$)")) {
               		bRemoveCmt = false;
				}
            }
            sHtml = sb.toString();
    	} catch (Exception ex) {
    		sHtml = null;
    	}
    	
    	return sHtml;
    }
		
    /**
     * Ant test driver.
     */
    public static void main(String[] args) {
    	MessageCodesConvertTask mctask = new MessageCodesConvertTask();
    	mctask.setIndir("L:\\lf\\digester\\src\\com\\lf\\digester\\core\\i18n");
    	mctask.setLocale("eng_US");
    	mctask.setDomain("DIGEST");
    	mctask.setFormat("cms_html");
    	mctask.setOverwrite(true);
    	mctask.setFailOnError(true);
    	
    	mctask.execute();
        System.exit(0);
    }
}
