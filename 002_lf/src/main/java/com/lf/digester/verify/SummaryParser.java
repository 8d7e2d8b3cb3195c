package com.lf.digester.verify;

import com.lf.commons.codec.Codecs;
import com.lf.commons.core.Environment;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.crypto.digest.DigestAlgorithms;
import com.lf.commons.util.ArrayUtils;
import com.lf.digester.core.Messages;
import com.lf.digester.resource.ResourceLocator;
import com.lf.digester.ui.DigestEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;
import org.jdom.Element;

/**
 * <code>SummaryParser</code> processes Digester Summary File Exchange Format documents.
 * The parsing methods return null on success or an English message in case of error.
 * 
 * @see com.lf.commons.web.xml.XmlDocumentParser
 */
public class SummaryParser extends com.lf.commons.web.xml.XmlDocumentParser
{
	public static final String VERSION_1_0 = "1.0", VERSION_1_1 = "1.1";

	/** File name of the DTD file that validates the summary document. */
	public static final String DTD_FILE_NAME = "summary-" + VERSION_1_1 + ".dtd";
	
	/** Document's root element tag name. */
	public static final String ROOT_ELEMENT = "summary";
	
	/**
	 * Creates and initializes the summary parser that will use the default
	 * DTD resource file.
	 */
	public SummaryParser()
	{
		super(ResourceLocator.class.getResource(DTD_FILE_NAME), ROOT_ELEMENT);
	}
	
	/**
	 * Returns the version of the summary document. If the summary document
	 * is not loaded, then null is returned.
	 */
	public String getVersion()
	{
		if (!isLoaded()) return null;
		return evaluate("/"+ROOT_ELEMENT+"/@version");
	}
	
	/**
	 * Collects all file entries defined in the summary file. The resulting
	 * entries are put in the given files vector. The returned string qualifies any
	 * encountered error in the summary file. parentdir must be either a File or a
	 * FileObject, otherwise an IllegalArgumentException is thrown.
	 * <p>
	 * Digests with a position attribute are not added as entries themselves. If
	 * addPositions is true, they are attached to the entries of the same algorithm.
	 * PGP signatures are added only for version 1.1 documents and if
	 * parsePgpSignatures is true.
	 */
	public String collectEntries(boolean addPositions, Object parentdir, Vector files, boolean parsePgpSignatures, boolean formatPosition)
	{
		if (!isLoaded()) return Messages.getString(SummaryParser.class, "ERROR_NOT_ARMED");
		// The loaded check comes first, so an unloaded parser reports its message even when
		// parentdir is of the wrong type.
		if ( !(parentdir instanceof File) && !(parentdir instanceof FileObject)) throw new IllegalArgumentException("Parameter parentdir must be either File or FileObject");
		
		// Same layout as the output of Date.toString()
		SimpleDateFormat rfc850_utc = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", new Locale("en"));
		
		String docVersion = getVersion();
		
		try
		{
			List targets = selectNodes("/"+ROOT_ELEMENT+"/target");
			// No target elements counts as success with nothing added.
			if (targets == null) return null;
			
			for (Iterator tgti = targets.iterator(); tgti.hasNext(); )
			{
				Element target = (Element) tgti.next();
				
				Object targetFile = null;
				if (parentdir instanceof File) targetFile = resolveLocalFile(target, (File)parentdir);
				else targetFile = resolveFileObjectTarget(target, (FileObject)parentdir);
				// Targets whose file cannot be found are skipped without an error message.
				if (targetFile == null) continue;
				
				Vector targetPositions = null;
				if (addPositions)
				{
					targetPositions = new Vector(0);
					String error = parseDigestPositions(target, targetPositions, formatPosition);
					if (error != null) return error;
				}
				
				long targetLength = -1;
		        try { targetLength = (Long.parseLong(target.getAttributeValue("length"))); } catch (Exception exc) { }

				long targetLastModified = -1;
		        try 
		        { 
		        	String rfc850Date = target.getAttributeValue("modified");
		        	// A missing modified attribute makes parse fail, as does a differently laid
		        	// out date. The catch then leaves the time at -1, the same as for a missing or
		        	// non-numeric length above.
		        	Date lastModifiedDate = rfc850_utc.parse(rfc850Date);
		        	targetLastModified = lastModifiedDate.getTime(); 
		        } 
		        catch (Exception exc) { }
		 
		        List digestNodes = target.getChildren("digest");
		        if (digestNodes != null)
		        {
			        for (Iterator targetNodesi = digestNodes.iterator(); targetNodesi.hasNext(); )
					{
						Element targetNode = (Element) targetNodesi.next();
						Properties digest = new Properties();
						String error = parseDigest(targetNode, digest, formatPosition);
						if (error != null) return error;
						
						// Digests with a pos attribute were already collected by
						// parseDigestPositions and only ride along inside the whole-file entries,
						// so they never become entries of their own.
						if (digest.containsKey("pos")) continue;
						
						String digestHex = digest.getProperty("digest");
						String digestAlgorithm = digest.getProperty("algorithm");
						
						Vector targetPositionsForThisDigest = null;
						if (targetPositions != null)
						{
							targetPositionsForThisDigest = new Vector(0);
							for (Iterator tpi = targetPositions.iterator(); tpi.hasNext(); )
							{
								DigestInfo tp = (DigestInfo) tpi.next();
								// Positions are matched to a whole-file digest only by identical
								// algorithm name. A target with two digests of the same algorithm
								// gives both entries the same positions.
								if (tp.getAlgorithm().equals(digestAlgorithm)) targetPositionsForThisDigest.addElement(tp);
							}
						}
	
						DigestEntry de = null;
						if (targetFile instanceof File)
						{
							de = new DigestEntry((File)targetFile, null, digestAlgorithm, ArrayUtils.hexToBytes(digestHex), digestHex, 0, 1, "", targetPositionsForThisDigest, targetLength, targetLastModified);
						}
						else
						{
							de = new DigestEntry(null, (FileObject)targetFile, digestAlgorithm, ArrayUtils.hexToBytes(digestHex), digestHex, 0, 1, "", targetPositionsForThisDigest, targetLength, targetLastModified);
						}
						files.addElement(de);
					}
		        }

				// Clean up unused objects that might hold a lot of memory
				if (targetPositions != null) targetPositions.removeAllElements();
				
			    List pgpSigs = target.getChildren("pgpsig");
				// Signatures are read only when the root carries version exactly "1.1". A document
				// without a version attribute, or with "1.0", gets no PGPSIG entries even if
				// pgpsig elements are present.
				if ((docVersion != null) && docVersion.equals(VERSION_1_1))
				{
					if (parsePgpSignatures && (pgpSigs != null))
					{
						for (Iterator pgpSigsi = pgpSigs.iterator(); pgpSigsi.hasNext(); )
						{
							Element pgpSig = (Element) pgpSigsi.next();
							Properties pgpSigProps = new Properties();
							String error = parsePgpSignature(pgpSig, pgpSigProps);
							if (error != null) return error;
							
							String sig64 = pgpSigProps.getProperty("signature");
							if (sig64.contains("-----BEGIN")) sig64 = PgpSignatureReader.readSignatureStrings(new java.io.ByteArrayInputStream(sig64.getBytes("ISO-8859-1"))).firstElement();  // ASCII armour: its hex text form
							String keyUrl = pgpSigProps.getProperty("keyurl");
							// parsePgpSignature stores "" for a missing keyurl, so a blank value
							// is turned back into null here and the entry keeps its default key
							// URL.
							if (keyUrl != null) if (keyUrl.trim().isEmpty()) keyUrl = null;
							
							DigestEntry de = null;
							if (targetFile instanceof File)
							{
								de = new DigestEntry((File)targetFile, null, "PGPSIG", ArrayUtils.hexToBytes(sig64), sig64, 0, 1, "", null, targetLength, targetLastModified);
							}
							else
							{
								de = new DigestEntry(null, (FileObject)targetFile, "PGPSIG", ArrayUtils.hexToBytes(sig64), sig64, 0, 1, "", null, targetLength, targetLastModified);
							}

							if (keyUrl != null) de.setPgpSigKeyUrl(keyUrl);
							
							files.addElement(de);
							// The signature entry is added to the vector before it is attached, so
							// it stays in the result list alongside the entries it is linked to.
							DigestEntry.attachSignature(files, de);
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			// Any unexpected exception empties the whole vector, including entries the caller put
			// there before this call. Error messages returned by the helper parsers leave the
			// entries already added in place.
			files.removeAllElements();
			return Messages.getString(SummaryParser.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", exc.getClass().getSimpleName());
		}
		
		return null;
	}

	/**
	 * Collects the digests of a target that have a position attribute and adds
	 * them to the digest vector. The returned string qualifies any encountered
	 * error in the summary file.
	 */
	private static String parseDigestPositions(Element target, Vector digest, boolean formatPosition)
	{
		Properties digestProps = null;
		try
		{
			List digestNodes = target.getChildren("digest");
			if (digestNodes != null)
			{
		        for (Iterator targetNodesi = digestNodes.iterator(); targetNodesi.hasNext(); )
				{
					Element targetNode = (Element) targetNodesi.next();
					digestProps = new Properties();
					String error = parseDigest(targetNode, digestProps, formatPosition);
					if (error != null) return error;
					
					if (!digestProps.containsKey("pos")) continue;
					
					String hexdigest = digestProps.getProperty("digest");
					byte[] digestArray = ArrayUtils.hexToBytes(hexdigest);
					// isNumeric has already passed, but a value too large for a long still makes
					// parseLong throw. That ends in the unexpected-error message.
					DigestInfo di = new DigestInfo(digestProps.getProperty("algorithm"), digestArray, hexdigest, Long.parseLong(digestProps.getProperty("pos")));
					digest.addElement(di);
					
					digestProps.clear();				
				}
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		    // On failure the partial properties are dropped, and DigestInfo objects already added
		    // to the vector stay there.
		    if (digestProps != null) digestProps.clear(); 
		    return Messages.getString(SummaryParser.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", exc.getClass().getSimpleName());
		}
	
		return null;
	}
	
	/**
	 * Counts how many targets are defined in the loaded summary file. If the
	 * summary file was not successfully loaded, then 0 is returned. Failures
	 * while counting targets also return 0.
	 */
	public int countTargets()
	{
		if (!isLoaded()) return 0;
		
		try
		{
			return selectNodes("/"+ROOT_ELEMENT+"/target").size();
		}
		catch (Exception exc)
		{
			// A failure is reported as 0, the same as a document with no targets.
			return 0;
		}
	}
	
	/**
	 * Returns the first target file defined in the summary file, or null if
	 * there is no target in the summary document. parentdir is the directory in
	 * which the target is unpacked.
	 */
	public File firstTargetFile(File parentdir)
	{
		if (!isLoaded()) return null;
		
		try
		{
			List targets = selectNodes("/"+ROOT_ELEMENT+"/target");
			if (targets == null) return null;
			Iterator tgti = targets.iterator();
			if (!tgti.hasNext()) return null;
			// A target found only through a url resolves to a FileObject. The cast then throws,
			// and the catch returns null.
			return (File)resolveLocalFile((Element) tgti.next(), parentdir);
		}
		catch (Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Returns the first target file defined in the summary file, or null if
	 * there is no target in the summary document.
	 */
	public FileObject firstTargetFileObject(FileObject parentdir)
	{
		if (!isLoaded()) return null;
		
		try
		{
			List targets = selectNodes("/"+ROOT_ELEMENT+"/target");
			if (targets == null) return null;
			Iterator tgti = targets.iterator();
			if (!tgti.hasNext()) return null;
			return resolveFileObjectTarget((Element) tgti.next(), parentdir);
		}
		catch (Exception exc)
		{
			return null;
		}
	}

	/**
	 * Retrieves all relevant information about a &lt;digest&gt; element.
	 * The digest value is stored as a hexadecimal string.
	 */
	private static String parseDigest(Element digestNode, Properties entry, boolean formatPosition)
	{
		try
		{
			String attr = null;
			
			attr = digestNode.getAttributeValue("algorithm");
			// A missing algorithm becomes "" so the supported check rejects it with a message
			// rather than a NullPointerException.
			if (attr == null) attr = "";
			// Only supported algorithm names are accepted
			if (!DigestAlgorithms.isSupported(attr))
			{
				entry.clear();
				return Messages.getString(SummaryParser.class, "ERROR_UNSUPPORTED_ALGO").replaceAll("(%algo%)", attr);
			}
			entry.setProperty("algorithm", attr);

			attr = digestNode.getAttributeValue("size");
			if ((attr != null) && !ArrayUtils.isNumeric(attr))
			{
				entry.clear();
				return Messages.getString(SummaryParser.class, "ERROR_INVALID_SIZE").replaceAll("(%size%)", attr);
			}
			if (attr != null) entry.setProperty("size", attr);

			String digest = null;
			
			String format = digestNode.getAttributeValue("format");
	        if (format == null) format = "";
	
	        // Only "hex" and "base64" are accepted, compared case-sensitively. A missing format
	        // attribute becomes "" and is rejected.
	        if (format.equals("hex"))
	        {
	        	String s1 = digestNode.getText();
	        	if (s1 == null) s1 = "";
	            // Hex text is only trimmed here. Malformed hex surfaces later, when callers
	            // convert it with hexToBytes.
	            digest = s1.trim();
	        }
	        else if (format.equals("base64"))
	        {
	        	String s1 = digestNode.getText();
	        	if (s1 == null) s1 = "";
	        	s1 = s1.trim();
	            // Base64 input is stored as hex too, so callers always receive the digest property
	            // in one form.
	            byte[] decoded = (byte[]) Codecs.forType(byte[].class).convert(s1);
	            digest = ArrayUtils.toHex(decoded, false);
	        }
	        else
	        {
	            entry.clear();
	            return Messages.getString(SummaryParser.class, "ERROR_UNSUPPORTED_FORMAT").replaceAll("(%format%)", format);
	        }
	        entry.setProperty("format", format);
	        entry.setProperty("digest", digest);

	        attr = digestNode.getAttributeValue("pos");
			if ((attr != null) && !ArrayUtils.isNumeric(attr))
			{
				entry.clear();
				return Messages.getString(SummaryParser.class, "ERROR_INVALID_POS").replaceAll("(%pos%)", attr);
			}
			if (attr != null) entry.setProperty("pos", attr);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			entry.clear();
			return Messages.getString(SummaryParser.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", exc.getClass().getSimpleName());
		}
	
		return null;
	}

	/**
	 * Retrieves all relevant information about a &lt;pgpsig&gt; element.
	 */
	private static String parsePgpSignature(Element pgpsigNode, Properties entry)
	{
		try
		{
			String attr = null;
			
			attr = pgpsigNode.getAttributeValue("keyid");
			if (attr == null) attr = "";
			// An empty key id is allowed. A non-empty one must parse, and -1 from parseKeyId marks
			// it invalid.
			if (!attr.isEmpty())
			{
				if (PgpSignatureReader.parseKeyId(attr) == -1L)
				{
					entry.clear();
					return Messages.getString(SummaryParser.class, "ERROR_INVALID_PGP_KEY_ID").replaceAll("(%keyid%)", attr);
				}
			}
			entry.setProperty("keyid", attr);

			attr = pgpsigNode.getAttributeValue("keyname");
			if (attr == null) attr = "";
			entry.setProperty("keyname", attr);

			attr = pgpsigNode.getAttributeValue("keyemail");
			if (attr == null) attr = "";
			entry.setProperty("keyemail", attr);

			attr = pgpsigNode.getAttributeValue("keyurl");
			if (attr == null) attr = "";
			entry.setProperty("keyurl", attr);

			attr = pgpsigNode.getAttributeValue("size");
			if ((attr != null) && !ArrayUtils.isNumeric(attr))
			{
				entry.clear();
				return Messages.getString(SummaryParser.class, "ERROR_INVALID_SIZE").replaceAll("(%size%)", attr);
			}
			if (attr != null) entry.setProperty("size", attr);

			attr = pgpsigNode.getAttributeValue("format");
	        if (attr == null) attr = "";
	        // "ascii" is the only accepted signature format.
	        if (!attr.equals("ascii"))
	        {
	        	entry.clear();
	        	return Messages.getString(SummaryParser.class, "ERROR_UNSUPPORTED_FORMAT").replaceAll("(%format%)", attr);
	        }
	        String format = attr;
	        attr = pgpsigNode.getText();
	        if (attr == null) attr = "";
	        // Unlike digest text, the signature text is stored untrimmed, including any armour
	        // header lines.
	        String sig64 = String.valueOf(attr);
			entry.setProperty("format", format);
			entry.setProperty("signature", sig64);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			entry.clear();
			return Messages.getString(SummaryParser.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", exc.getClass().getSimpleName());
		}
	
		return null;
	}
	
	/**
	 * Tries to resolve the file of a &lt;target&gt; element, first by its relpath
	 * attribute relative to the summary directory, then by its abspath attribute,
	 * then by its &lt;url&gt; child elements in document order. If no file could 
	 * be resolved, then null is returned.
	 * <p>
	 * The resulting file must exist and must be a normal file. A match found by
	 * url is returned as a FileObject.
	 * 
	 * @see java.io.File#isFile()
	 */
	private static Object resolveLocalFile(Element target, File summarydir)
	{
        String relPath = target.getAttributeValue("relpath");
        if (relPath != null)
        {
        	// relpath is appended to the summary directory with the platform separator. An
        	// absolute relpath is therefore still taken as relative to that directory.
        	File relFile = new File(summarydir.toString()+File.separator+relPath);
            if (relFile.exists() && relFile.isFile()) return relFile;
        }
        
        String absPath = target.getAttributeValue("abspath");
        if (absPath != null)
        {
            File absFile = new File(absPath);
            // abspath is tried only after relpath fails. An existing relative match wins even when
            // abspath is also given.
            if (absFile.exists() && absFile.isFile()) return absFile;
        }

        List urls = target.getChildren("url");
        if (urls != null)
        {
	        for (Iterator chldi = urls.iterator(); chldi.hasNext(); )
	        {
	            String url = ((Element)chldi.next()).getText();
	
	            try
	            {
	            	FileObject fobj = Environment.getFileSystemManager().resolveFile(url);
	            	if (fobj.exists() && fobj.getType().equals(FileType.FILE)) return fobj;
	            }
	            catch (Exception exc) { continue; }
	        }
        }

        return null;
	}
	
	/**
	 * Tries to resolve the file object of a &lt;target&gt; element, first by its
	 * relpath attribute relative to the summary directory, then by its &lt;url&gt;
	 * child elements in document order. If no file object could be resolved,
	 * then null is returned.
	 * <p>
	 * The resulting file object must exist and must be a normal file. 
	 */
	private static FileObject resolveFileObjectTarget(Element target, FileObject summarydir)
	{
        String relPath = target.getAttributeValue("relpath");
        if (relPath != null)
        {
        	try
        	{
	        	String relFileUri = summarydir.toString() + ((summarydir.toString().endsWith("/")) ? "" : '/') + relPath;
	        	FileObject relFile = Environment.getFileSystemManager().resolveFile(relFileUri);
	            if (relFile.exists() && relFile.getType().equals(FileType.FILE)) return relFile;
        	}
        	catch (Exception ignoreme) { }
        }

        // Unlike the File variant, abspath is not consulted for FileObject targets.
        List urls = target.getChildren("url");
        if (urls != null)
        {
	        for (Iterator chldi = urls.iterator(); chldi.hasNext(); )
	        {
	            String url = ((Element)chldi.next()).getText();
	
	            try
	            {
	            	FileObject fobj = Environment.getFileSystemManager().resolveFile(url);
	            	if (fobj.exists() && fobj.getType().equals(FileType.FILE)) return fobj;
	            }
	            catch (Exception exc) { continue; }
	        }
        }

        return null;
	}

	
}
