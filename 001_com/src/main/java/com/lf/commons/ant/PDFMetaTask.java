package com.lf.commons.ant;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.xml.xmp.XmpWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * Copies a PDF and fills in the PDF document information dictionary and XMP stream.<br>
 * <b><p>Example:</b><br>
 * &lt;pdfMeta input="source.pdf" output="target.pdf" title="My Document" subject="Some subject" keywords="White papers, finance" overwrite=false/&gt;<br>
*
*/
public class PDFMetaTask extends Task {

	private String input = null;
	private String output = null;
	private String title = null;
	private String subject = null;
	private String author = null;
	private String keywords = null;
	private String creator = null;
	private String producer = null;
	private boolean overwrite = false;
	
	
	/**
	 * Sets the input file containing the source PDF.
	 * 
	 * @param   input				Path to file
	 * 
	 */
    public void setInput(String input) {
        this.input = input;
    }

	/**
	 * Sets the output file to which the extended PDF will be stored.
	 * 
	 * @param   output				Path to file
	 * 
	 */
    public void setOutput(String output) {
        this.output = output;
    }

	/**
	 * Sets the title of the PDF document.
	 * 
	 * @param   title				Title
	 * 
	 */
    public void setTitle(String title) {
        this.title = title;
    }

	/**
	 * Sets the subject line of the PDF document.
	 * 
	 * @param   subject				Subject line
	 * 
	 */
    public void setSubject(String subject) {
        this.subject = subject;
    }

	/**
	 * Sets the author of the PDF document.
	 * 
	 * @param   author				Name of author
	 * 
	 */
    public void setAuthor(String author) {
        this.author = author;
    }

	/**
	 * Sets keywords to be included to the meta information of the PDF document
	 * 
	 * @param   keywords			Keywords
	 * 
	 */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

	/**
	 * Sets the creator of the PDF document
	 * 
	 * @param   creator				Creator to be included
	 * 
	 */
    public void setCreator(String creator) {
        this.creator = creator;
    }

	/**
	 * Sets the producer of the PDF document
	 * 
	 * @param   producer			Producer to be included
	 * 
	 */
    public void setProducer(String producer) {
        this.producer = producer;
    }

	/**
	 * Sets the option whether to abort when the input file is not valid, the output file
	 * already exists or the PDF could not be manipulated.
	 * 
	 * @param   overwrite			should we abort with errors?
	 * 
	 */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Performs the operation.
     * 
     * @exception BuildException		when the option is set
     * 
     */
	 public void execute() {
		 
		File fIn = null;
		
		try {
			fIn = new File(input);
		} catch (Exception ex) {
		}

		// input file must exist
		if (((fIn != null) && fIn.exists() && fIn.isFile() && fIn.canRead()) || (!this.overwrite)) {
			
			File fOut = null;
			try {
				fOut = new File(this.output);
			} catch (Exception ex) {
			}

			// output file must not exist
			if (((fOut != null) && !fOut.exists()) || (!this.overwrite)) {

				try {
					String in = fIn.toString();
					String out = fOut.toString();

					PdfReader reader = new PdfReader(in);
		
					FileOutputStream fos = new FileOutputStream(out);
					PdfStamper stamper = new PdfStamper(reader, fos);
		
					// Fill in meta information in the document information dictionary
					HashMap info = reader.getInfo();
					if (this.title != null) {
						info.put("Title", this.title);
					}
					if (this.subject != null) {
						info.put("Subject", this.subject);
					}
		            if (this.author != null) {
		                info.put("Author", this.author);
		            }
					if (this.keywords != null) {
						info.put("Keywords", this.keywords);
					}
					if (this.creator != null) {
						info.put("Creator", this.creator);
					}
		            if (this.producer != null) {
		                info.put("Producer", this.producer);
		            }
		            stamper.setMoreInfo(info);
			            
		            // Construct meta stream
	        	    ByteArrayOutputStream xmp = new ByteArrayOutputStream();
		            XmpWriter xmpWriter = new XmpWriter(xmp, info);
		            xmpWriter.close();
		            stamper.setXmpMetadata(xmp.toByteArray());
		            
		            stamper.close();
		    			
				} catch (Exception ex) {
					if (this.overwrite) {
						throw new BuildException ("PDF file " + output + " could not be manipulated", getLocation());
					}
				}
			} else {
				throw new BuildException ("Output file " + output + " exists", getLocation());
			}
		} else {
			throw new BuildException ("Input file " + input + " is not valid", getLocation());
		}		            
    }	
}
