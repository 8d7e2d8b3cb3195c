package com.lf.digester.verify;

import com.lf.commons.codec.Codecs;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.util.StringUtils;
import com.lf.commons.xml.XmlUtils;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.CheckResult;
import com.lf.digester.ui.DigestEntry;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

public class DigestWriter
  {
    /*
    ** constructor
    **
    ** Should be uninstantiable because only static methods are called.
    */
    public DigestWriter( ) throws InstantiationException
      {
        if (!java.beans.Beans.isDesignTime())
          {
            throw (new InstantiationException("Do not use this constructor!"));
          }
      }

    /*
    ** writeSummary( OutputStream, File[], Vector, boolean, File, String, String, String, boolean, boolean, boolean, boolean, boolean, PgpKeyRing )
    **
    ** Write a character stream containing the XML summary output to an output stream.
    **
    ** @param outputStream OutputStream to write the summary data to.
    ** @param targetFiles File array of the target files that will be scanned.
    ** @param digestData Vector object that contains one DigestEntry for each target/algorithm pair.
    ** @param useAbsolutePaths boolean if true, create an "abspath" attribute value for each file element.
    ** @param baseDirectory File representing the base directory to use when calculating the relative path.
    ** @param digestFormat String contanining "hex" for hex data, or base64 encode the data.
    ** @param comment String containing an optional comment for the beginning of the file.
    ** @param urlTemplate String containing the URL template.
    ** @param pgpSigs boolean if true, process PGP signature information.
    ** @param signerIds boolean if true, include the signer's KEYID information.
    ** @param signerNames boolean if true, include the signer's KEYNAME information.
    ** @param signerEmails boolean if true, include the signer's KEYEMAIL information.
    ** @param signerUrls boolean if true, include the signer's KEYURL information.
    ** @param keyRing PgpKeyRing containing the public keys.
    ** @return An int containing the number of digest entries written.
    **
    ** This is the implementation that generates the XML summary format.
    ** Any failure, checked or not, is passed on to the caller.
    */
    public static int writeSummary( OutputStream outputStream, File[] targetFiles, Vector digestData, boolean useAbsolutePaths, File baseDirectory, String digestFormat, String comment, String urlTemplate, boolean pgpSigs, boolean signerIds, boolean signerNames, boolean signerEmails, boolean signerUrls, PgpKeyRing keyRing )
      {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", new Locale("en"));
            DigestEntry digestEntry;
            File file;
            byte[] digestBytes;
            Vector additionalDigests;
            String hexData, pathAbsolute, pathRelative, lengthValue, dateValue, urlValue;
            int countDigests, countSigs;
            String htmlEncoding = "UTF-8";
            int totalDigests = 0;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, htmlEncoding));

            Element summaryNode = new org.jdom.Element("summary");             // summary element.
            Document xmlDocument = new org.jdom.Document(summaryNode);         // XML document object.

            String timezoneString = null;
            try { timezoneString = dateFormat.format(new java.util.Date()); } catch (Exception ecx) { }
            summaryNode.setAttribute(new org.jdom.Attribute("version", "1.1"));
            if (timezoneString != null)
                summaryNode.setAttribute(new org.jdom.Attribute("date", timezoneString));
            summaryNode.setAttribute(new org.jdom.Attribute("targets", String.valueOf(targetFiles.length)));

            if ((comment != null) && (comment.trim().length() > 0))
              {
                Element comElem = new org.jdom.Element("comment");             // comment element.
                comElem.addContent(XmlUtils.escape(comment, null));
                summaryNode.addContent(comElem);
              }

            for (File targetFile : targetFiles)
              {
                Element fileElem = new org.jdom.Element("target");             // file element.
                summaryNode.addContent(fileElem);
                lengthValue = null;
                dateValue = "";
                if (targetFile.exists())
                  {
                    lengthValue = String.valueOf(targetFile.length());
                    try { dateValue = dateFormat.format(new java.util.Date(targetFile.lastModified())); } catch (Exception ecx) { }
                  }
                countDigests = 0;
                countSigs = 0;

                Vector<DigestEntry> fileDigests = new Vector<DigestEntry>(0);
                for (Object item : digestData)
                  {
                    digestEntry = (DigestEntry) item;
                    if (digestEntry.getFile().equals(targetFile))
                      {
                        if (digestEntry.getDigest() != null)
                          {
                            fileDigests.addElement(digestEntry);
                            if (digestEntry.isPgpSignature() && pgpSigs)
                                { countSigs++; }
                            else
                                { countDigests++; }
                            additionalDigests = digestEntry.getIntermediates();
                            if ((additionalDigests != null) && (!additionalDigests.isEmpty()))
                                { countDigests += additionalDigests.size(); }
                          }
                      }
                  }

                file = targetFile;                                             // file to process.
                pathAbsolute = file.getAbsolutePath();                         // absolute path.
                pathRelative = com.lf.commons.io.TextUtils.relativePath(file, baseDirectory);  // relative path.
                if (pathRelative == null) { pathRelative = ""; }               // if null, use an empty path.
                else { pathRelative = XmlUtils.escape(pathRelative, null); } // prevent markup in text.
                pathAbsolute = XmlUtils.escape(pathAbsolute, null);          // prevent markup in text.
                if (useAbsolutePaths || pathRelative.isEmpty())                // if absolute paths specified or no relative path.
                  { fileElem.setAttribute(new org.jdom.Attribute("abspath", pathAbsolute)); }
                fileElem.setAttribute(new org.jdom.Attribute("relpath", pathRelative));
                if (lengthValue != null)
                  { fileElem.setAttribute(new org.jdom.Attribute("length", lengthValue)); }
                fileElem.setAttribute(new org.jdom.Attribute("modified", dateValue));
                fileElem.setAttribute(new org.jdom.Attribute("digests", String.valueOf(countDigests)));
                fileElem.setAttribute(new org.jdom.Attribute("pgpsigs", String.valueOf(countSigs)));
                if (urlTemplate != null)
                  {
                    urlValue = StringUtils.replace(urlTemplate, new String[] {"([\\$][\\{]target:relpath[\\}])", "([\\$][\\{]target:abspath[\\}])"}, new String[] {pathRelative, pathAbsolute});
                    Element urlElem = new org.jdom.Element("url");              // url element.
                    urlElem.addContent(urlValue);
                    fileElem.addContent(urlElem);
                  }

                for (Object fileDigest : fileDigests)
                  {
                    digestEntry = (DigestEntry) fileDigest;
                    if (digestEntry.getAlgorithm().equals("PGPSIG")) { continue; }  // if the algorithm is a PGP signature, ignore.
                    Element algElem = new org.jdom.Element("digest");           // digest element.
                    fileElem.addContent(algElem);
                    totalDigests++;
                    hexData = digestEntry.getText();
                    digestBytes = digestEntry.getDigest();

                    lengthValue = null;                                         // set length to unknown.
                    if (digestEntry.getDigest() != null)                        // if the digest data is valid.
                      { lengthValue = String.valueOf(digestEntry.getDigest().length); }  // set length of digest data.

                    algElem.setAttribute(new org.jdom.Attribute("algorithm", digestEntry.getAlgorithm()));
                    if (lengthValue != null)
                      { algElem.setAttribute(new org.jdom.Attribute("size", lengthValue)); }
                    if ((hexData != null) && (digestFormat.equals("hex")))      // if the hex data is valid, and hex format is requested.
                      {
                        algElem.setAttribute(new org.jdom.Attribute("format", "hex"));
    		                algElem.addContent(hexData);                            // hex data.
                      }
                    else
                      {
                        algElem.setAttribute(new org.jdom.Attribute("format", "base64"));
                        algElem.addContent(Codecs.forType(byte[].class).encode(digestBytes));  // bytes as base64.
                      }

                    additionalDigests = digestEntry.getIntermediates();     // get the list of additional digests.
                    if ((additionalDigests != null) && (!additionalDigests.isEmpty()))
                      {
                        for (DigestInfo additionalDigest : (Vector<DigestInfo>) additionalDigests)
                          {
                            Element algElem2 = new org.jdom.Element("digest");  // digest element.
                            fileElem.addContent(algElem2);
                            hexData = additionalDigest.getHexDigest();          // get the hex digest data.
                            digestBytes = additionalDigest.getDigest();         // get the digest data.
                            long position = additionalDigest.getPosition();     // get the digest end position.
                            String algo = additionalDigest.getAlgorithm();      // get the algorithm.
                            if ((digestBytes != null) && (position >= 0L) && (algo != null))  // if the data is proper.
                              {
                                algElem2.setAttribute(new org.jdom.Attribute("algorithm", algo));
                                algElem2.setAttribute(new org.jdom.Attribute("size", String.valueOf(digestBytes.length)));
                                algElem2.setAttribute(new org.jdom.Attribute("pos", String.valueOf(position)));
                                if (hexData != null)                            // if the hex data is valid.
                                  {
                                    algElem2.setAttribute(new org.jdom.Attribute("format", "hex"));
                                    algElem2.addContent(hexData);               // hex data.
                                  }
                                else
                                  {
                                    algElem2.setAttribute(new org.jdom.Attribute("format", "base64"));
                                    algElem2.addContent(Codecs.forType(byte[].class).encode(digestBytes));  // bytes as base64.
                                  }
                              }
                          }
                      }
                  }

                if (pgpSigs)                                                    // if PGP signatures will be processed.
                  {
                    for (Object fileDigest : fileDigests)
                      {
                        digestEntry = (DigestEntry) fileDigest;
                        hexData = digestEntry.getText();                        // get the signature text.
                        String pgpKeyId = digestEntry.getSigner();              // the signer key id that created the signature.
                        String pgpUrl = digestEntry.getKeyUrl();             // the signer's public key Url.
                        if ((digestEntry.getAlgorithm().equals("PGPSIG")) && (hexData != null) && (pgpKeyId != null))  // if PGP signature (key Id).
                          {
                            pgpKeyId = PgpSignatureReader.formatKeyId(keyRing.findKey(pgpKeyId).getKeyID());  // try to get the key Id.
                            String pgpUserName = PgpSignatureReader.getUserName(digestEntry.getSigner());  // try to get the user name.
                            String pgpUserEmail = PgpSignatureReader.getUserEmail(digestEntry.getSigner());  // try to get the user email.
                            Element sigElem = new org.jdom.Element("pgpsig");   // PGP signature element.
                            fileElem.addContent(sigElem);
                            totalDigests++;
                            if (signerIds)                                      // if signing key IDs will be stored.
                                { sigElem.setAttribute(new org.jdom.Attribute("keyid", pgpKeyId)); }
                            if (signerNames)                                    // if signing key names will be stored.
                                { sigElem.setAttribute(new org.jdom.Attribute("keyname", pgpUserName != null ? pgpUserName : "")); }
                            if (signerEmails)                                   // if signing key emails will be stored.
                                { sigElem.setAttribute(new org.jdom.Attribute("keyemail", pgpUserEmail != null ? pgpUserEmail : "")); }
                            if (signerUrls)                                     // if signing key urls will be stored.
                                { sigElem.setAttribute(new org.jdom.Attribute("keyurl", pgpUrl != null ? pgpUrl : "")); }
                            lengthValue = String.valueOf(hexData.length());
                            sigElem.setAttribute(new org.jdom.Attribute("size", lengthValue));
                            sigElem.setAttribute(new org.jdom.Attribute("format", "ascii"));
                            sigElem.addContent(hexData);                        // signature text.
                          }
                      }
                  }

                fileDigests.removeAllElements();                                // empty the list of digests.
              }
            Format xmlFormat = Format.getPrettyFormat();
            xmlFormat.setEncoding(htmlEncoding);
            xmlFormat.setLineSeparator(System.getProperty("line.separator"));
            com.lf.commons.xml.NoEscapeXmlOutputter outputter = new com.lf.commons.xml.NoEscapeXmlOutputter(xmlFormat);
            outputter.output(xmlDocument, bufferedWriter);
            bufferedWriter.flush();
            return totalDigests;
          }
        catch (Throwable thrown)                                               // pass on any failure unchanged.
          {
            throw sneakyThrow(thrown);
          }
      }

    /*
    ** writeDigestFile( File, Vector, Vector, String, String, boolean, boolean, Vector, boolean, String )
    **
    ** Write a digest file to disk associated with a file.
    **
    ** @param targetFile File to scan for the items.
    ** @param verifyTable Vector object that contains DigestEntry objects.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param digestAlgorithm String containing the algorithm we want to find.
    ** @param extension String containing the extension to use (".MD5", ".SHA1", ".SHA256", etc.)
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param save_timestamp boolean if true, write the modification timestamp of the target file.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param messageString String containing the result message, replaced when the file is ignored or an error occurs.
    ** @return An int containing the number of files written (0 or 1).
    **
    ** This is the implementation that generates a single-target digest file
    ** with a "digest *filename" line.
    */
    public static int writeDigestFile( File targetFile, Vector verifyTable, Vector checkTable, String digestAlgorithm, String extension, boolean overwrite, boolean save_timestamp, Vector messageQueue, boolean addMessages, String messageString)
      {
        int filesWritten = 0;
        String hexData;
        DigestEntry verifyItem = FileUtil.findEntry(verifyTable, targetFile, digestAlgorithm);
        hexData = verifyItem.getText();
        int filesChecked = 1;

        File outFile = new File(targetFile.getAbsolutePath() + extension);  // output digest file.
        boolean writeIt = (!outFile.exists() || overwrite) && (hexData != null);      // prescreen output file.
        int statusCode = 3;                                                // ignored.
        if (!writeIt)                                                      // if we decided not to write the file.
          {
            messageString = Messages.getString(DigestWriter.class, "IGNORED");
            String msg1 = Messages.getString(DigestWriter.class, "FILE_EXISTS");   // file exists.
            String msg2 = Messages.getString(DigestWriter.class, "NO_DIGEST");     // no digest.
            messageString = messageString + ' ' + ((outFile.exists() && !overwrite) ? msg1 : msg2);

            if ((messageQueue != null) && (addMessages))                   // if log messages enabled.
              {
                String txt1 = Messages.getString(DigestWriter.class, "IGNORED_WRITING");  // ignored writing.
                txt1 = txt1 + ' ' + outFile.getAbsolutePath() + ' ';       // message.
                String txt3 = ((outFile.exists() && !overwrite) ? msg1 : msg2);   // message.
                String message = txt1 + txt3;                              // message.
                messageQueue.addElement(new String[]{message, "out"});
              }
          }
        else                                                               // write it.
          {
            try {
                String fileName = targetFile.getName();
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                bufferedWriter.write(hexData + " *" + fileName + '\n');
                bufferedWriter.flush();
                fileOutputStream.close();
                if (save_timestamp)                                        // if we want to save the timestamp.
                  {
                    outFile.setLastModified(targetFile.lastModified());    // modification timestamp of target file.
                    if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "APPLIED_TIMESTAMP_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute the name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                      }
                  }
                else                                                       // if we don't want to save the timestamp.
                  {
                    outFile.setLastModified((new java.util.Date()).getTime());  // current timestamp.
                  }
                statusCode = 1;                                            // success.
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            catch (Exception ecx)                                      // had an error.
              {
                statusCode = 2;                                            // error.
                messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "err"});
                  }
              }
            filesWritten++;
          }

        checkTable.addElement(new CheckResult(outFile, 1, statusCode, messageString, filesChecked));  // log the result.
        return filesWritten;
      }

    /*
    ** writeTagFile( File, Vector, Vector, String, String, boolean, boolean, Vector, boolean, String )
    **
    ** Write a tag file to disk associated with a file.
    **
    ** @param targetFile File to scan for the items.
    ** @param verifyTable Vector object that contains DigestEntry objects.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param digestAlgorithm String containing the algorithm we want to find.
    ** @param extension String containing the extension to use (".MD5", ".SHA1", ".SHA256").
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param save_timestamp boolean if true, write the modification timestamp of the target file.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param messageString String containing the result message, replaced when the file is ignored or an error occurs.
    ** @return An int containing the number of files written (0 or 1).
    **
    ** This is the implementation that generates a single-target tag file
    ** with an "ALGORITHM (filename) = digest" line.
    */
    public static int writeTagFile( File targetFile, Vector verifyTable, Vector checkTable, String digestAlgorithm, String extension, boolean overwrite, boolean save_timestamp, Vector messageQueue, boolean addMessages, String messageString)
      {
        int filesWritten = 0;
        String hexData;
        DigestEntry verifyItem = FileUtil.findEntry(verifyTable, targetFile, digestAlgorithm);
        hexData = verifyItem.getText();
        int filesChecked = 1;

        File outFile = new File(targetFile.getAbsolutePath() + extension);  // output digest file.
        boolean writeIt = (!outFile.exists() || overwrite) && (hexData != null);      // prescreen output file.
        int statusCode = 3;                                                // ignored.
        if (!writeIt)                                                      // if we decided not to write the file.
          {
            messageString = Messages.getString(DigestWriter.class, "IGNORED");
            String msg1 = Messages.getString(DigestWriter.class, "FILE_EXISTS");   // file exists.
            String msg2 = Messages.getString(DigestWriter.class, "NO_DIGEST");     // no digest.
            messageString = messageString + ' ' + ((outFile.exists() && !overwrite) ? msg1 : msg2);

            if ((messageQueue != null) && (addMessages))                   // if log messages enabled.
              {
                String txt1 = Messages.getString(DigestWriter.class, "IGNORED_WRITING");  // ignored writing.
                txt1 = txt1 + ' ' + outFile.getAbsolutePath() + ' ';       // message.
                String txt3 = ((outFile.exists() && !overwrite) ? msg1 : msg2);   // message.
                String message = txt1 + txt3;                              // message.
                messageQueue.addElement(new String[]{message, "out"});
              }
          }
        else                                                               // write it.
          {
            try {
                String fileName = targetFile.getName();
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                bufferedWriter.write(digestAlgorithm + " (" + fileName + ") = " + hexData + '\n');
                bufferedWriter.flush();
                fileOutputStream.close();
                if (save_timestamp)                                        // if we want to save the timestamp.
                  {
                    outFile.setLastModified(targetFile.lastModified());    // modification timestamp of target file.
                    if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                    {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "APPLIED_TIMESTAMP_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute the name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                    }
                  }
                else                                                       // if we don't want to save the timestamp.
                  {
                    outFile.setLastModified((new java.util.Date()).getTime());  // current timestamp.
                  }
                statusCode = 1;                                            // success.
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            catch (Exception ecx)                                      // had an error.
              {
                statusCode = 2;                                            // error.
                messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "err"});
                  }
              }
            filesWritten++;
          }

        checkTable.addElement(new CheckResult(outFile, 3, statusCode, messageString, filesChecked));  // log the result.
        return filesWritten;
      }

    /*
    ** writePgpSignatureFile( File, Vector, Vector, boolean, String, boolean, boolean, Vector, boolean, String )
    **
    ** Write a PGP signature file to disk associated with a file.
    **
    ** @param targetFile File to scan for the items.
    ** @param verifyTable Vector object that contains DigestEntry objects.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param asciiEnc boolean if true, write ASCII data, if false, write binary data.
    ** @param extension String containing the extension to use (".ASC" or ".GPG").
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param save_timestamp boolean if true, write the modification timestamp of the target file.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param messageString String containing the result message, replaced when the file is ignored or an error occurs.
    ** @return An int containing the number of files written (0 or 1).
    **
    ** This is the implementation that generates the PGP signature files.
    */
    public static int writePgpSignatureFile( File targetFile, Vector verifyTable, Vector checkTable, boolean asciiEnc, String extension, boolean overwrite, boolean save_timestamp, Vector messageQueue, boolean addMessages, String messageString)
      {
        int filesWritten = 0;
        int r;
        byte[] data = new byte[1024];
        DigestEntry[] pgpSigVerifyItems = FileUtil.findEntries(verifyTable, targetFile, "PGPSIG");
        int filesChecked = 0;
        for (DigestEntry verifyItem : pgpSigVerifyItems)
          { if (verifyItem.getText() != null) { filesChecked++; } }

        File outFile = new File(targetFile.getAbsolutePath() + extension);  // output digest file.
        boolean writeIt = (!outFile.exists() || overwrite) && (pgpSigVerifyItems.length != 0) && (filesChecked >= pgpSigVerifyItems.length);  // prescreen output file.
        int statusCode = 3;                                                // ignored.
        if (!writeIt)                                                      // if we decided not to write the file.
          {
            messageString = Messages.getString(DigestWriter.class, "IGNORED");
            String msg1 = Messages.getString(DigestWriter.class, "FILE_EXISTS");   // file exists.
            String msg2 = Messages.getString(DigestWriter.class, "NO_DIGEST");     // no digest.
            if (filesChecked == 0) { msg2 = Messages.getString(DigestWriter.class, "NO_PGPKEY"); }  // no PGP key.
            messageString = messageString + ' ' + ((outFile.exists() && !overwrite) ? msg1 : msg2);

            if ((messageQueue != null) && (addMessages))                   // if log messages enabled.
              {
                String txt1 = Messages.getString(DigestWriter.class, "IGNORED_WRITING");  // ignored writing.
                txt1 = txt1 + ' ' + outFile.getAbsolutePath() + ' ';       // message.
                String txt3 = ((outFile.exists() && !overwrite) ? msg1 : msg2);   // message.
                String message = txt1 + txt3;                              // message.
                messageQueue.addElement(new String[]{message, "out"});
              }
          }
        else                                                               // write it.
          {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                for (DigestEntry verifyItem : pgpSigVerifyItems)
                {
                    byte[] ds = verifyItem.getDigest();
                    String ts = verifyItem.getText();
                    ByteArrayInputStream bis = new ByteArrayInputStream(asciiEnc ? ts.getBytes("UTF-8") : ds);
                    while ((r = bis.read(data)) != -1)
                    { fileOutputStream.write(data, 0, r); }
                    fileOutputStream.flush();
                }
                fileOutputStream.close();
                if (save_timestamp)                                        // if we want to save the timestamp.
                  {
                    outFile.setLastModified(targetFile.lastModified());    // modification timestamp of target file.
                    if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "APPLIED_TIMESTAMP_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute the name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                      }
                  }
                else                                                       // if we don't want to save the timestamp.
                  {
                    outFile.setLastModified((new java.util.Date()).getTime());  // current timestamp.
                  }
                statusCode = 1;                                            // success.
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            catch (Exception ecx)                                      // had an error.
              {
                statusCode = 2;                                            // error.
                messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "err"});
                  }
              }
            filesWritten++;
          }

        checkTable.addElement(new CheckResult(outFile, 5, statusCode, messageString, 1));  // log the result.
        return filesWritten;
      }

    /*
    ** writeSummaryFile( File, Vector, Vector, String, boolean, boolean, String, String, boolean, Vector, boolean, String, boolean, boolean, boolean, boolean, boolean, String, PgpKeyRing )
    **
    ** Write an XML summary file to disk for a specified target file.
    **
    ** @param targetFile File object to process.
    ** @param digestData Vector object that contains one DigestEntry for each target/algorithm pair.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param extension String containing the extension to use (".XML").
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param useAbsolutePaths boolean if true, the summary file will include absolute paths.
    ** @param digestFormat String containing the format type for the digest data.
    ** @param comment String containing the comment that will be added to the top of the file.
    ** @param saveTimestamp boolean if true, write the modification timestamp of the target file.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param urlTemplate String containing the URL template.
    ** @param pgpSigs boolean if true, process PGP signature information.
    ** @param signerIds boolean if true, include the signer's KEYID information.
    ** @param signerNames boolean if true, include the signer's KEYNAME information.
    ** @param signerEmails boolean if true, include the signer's KEYEMAIL information.
    ** @param signerUrls boolean if true, include the signer's KEYURL information.
    ** @param messageString String containing the result message, replaced when the file is ignored or an error occurs.
    ** @param keyRing PgpKeyRing containing the public keys.
    ** @return An int representing the number of files written (0 or 1).
    **
    ** This is the implementation that generates the XML summary file for a single target.
    */
    public static int writeSummaryFile( File targetFile, Vector digestData, Vector checkTable, String extension, boolean overwrite, boolean useAbsolutePaths, String digestFormat, String comment, boolean saveTimestamp, Vector messageQueue, boolean addMessages, String urlTemplate, boolean pgpSigs, boolean signerIds, boolean signerNames, boolean signerEmails, boolean signerUrls, String messageString, PgpKeyRing keyRing )
      {
        int filesWritten = 0;
        int filesChecked = 1;
        File targetFiles[] = null;

        File outFile = new File(targetFile.getAbsolutePath() + extension);  // output digest file.
        boolean hasDigest = false;                                         // any digest of the target to write?
        for (Object item : digestData) { hasDigest |= ((DigestEntry) item).getFile().equals(targetFile) && ((DigestEntry) item).getDigest() != null; }
        boolean writeIt = (!outFile.exists() || overwrite) && hasDigest;   // prescreen output file.
        int statusCode = 3;                                                // ignored.
        if (!writeIt)                                                      // if we decided not to write the file.
          {
            messageString = Messages.getString(DigestWriter.class, "IGNORED");
            String msg1 = Messages.getString(DigestWriter.class, "FILE_EXISTS");   // file exists.
            String msg2 = Messages.getString(DigestWriter.class, "NO_DIGEST");     // no digest.
            messageString = messageString + ' ' + ((outFile.exists() && !overwrite) ? msg1 : msg2);

            if ((messageQueue != null) && (addMessages))                   // if log messages enabled.
              {
                String txt1 = Messages.getString(DigestWriter.class, "IGNORED_WRITING");  // ignored writing.
                txt1 = txt1 + ' ' + outFile.getAbsolutePath() + ' ';       // message.
                String txt3 = ((outFile.exists() && !overwrite) ? msg1 : msg2);   // message.
                String message = txt1 + txt3;                              // message.
                messageQueue.addElement(new String[]{message, "out"});
              }
          }
        else                                                               // write it.
          {
            try {
                targetFiles = new File[] {targetFile};
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                writeSummary(fileOutputStream, targetFiles, digestData, useAbsolutePaths, outFile.getParentFile(), digestFormat, comment, urlTemplate, pgpSigs, signerIds, signerNames, signerEmails, signerUrls, keyRing);
                fileOutputStream.close();

                if (saveTimestamp)                                         // if we want to save the timestamp.
                  {
                    outFile.setLastModified(targetFile.lastModified());    // modification timestamp of target file.
                    if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "APPLIED_TIMESTAMP_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute the name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                      }
                  }
                else                                                       // if we don't want to save the timestamp.
                  {
                    outFile.setLastModified((new java.util.Date()).getTime());  // current timestamp.
                  }
                statusCode = 1;                                            // success.
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            catch (Exception ecx)                                      // had an error.
              {
                statusCode = 2;                                            // error.
                messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "err"});
                  }
              }
            filesWritten++;
          }

        checkTable.addElement(new CheckResult(outFile, 7, statusCode, messageString, filesChecked));  // log the result.
        return filesWritten;
      }

    /*
    ** writeDigestFiles( File, Vector, Vector, Vector, Vector, Vector, boolean, String, Vector, boolean, String )
    **
    ** Write a digest files to disk for all the files in the specified directory.
    **
    ** @param baseDirectory File object for base directory.
    ** @param targetFiles Vector of File objects containing the files to process.
    ** @param digestData Vector object that contains one DigestEntry for each target/algorithm pair.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param digestNames Vector object containing the names of digest algorithms (MD5, SHA1, SHA256, CRC32, etc.)
    ** @param digestFiles Vector object containing the names of destination digest files for each algorithm.
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param splitDir String containing the name of the directory to put the digest files in, or "" if not needed.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param messageString String containing the result message, replaced when a file is ignored or an error occurs.
    ** @return An int containing the total number of FILES written.
    **
    ** This method does the work of converting the digest database, which consists of
    ** algorithm instances with an associated file attribute, into a digest file.
    **
    ** For each digest name in the list, an output file is opened, and the
    ** digest of each target file for that algorithm is written to it as a
    ** "digest *filename" line.
    **
    ** A CheckResult entry is added to the checkTable for each output file.
    */
    public static int writeDigestFiles( File baseDirectory, Vector targetFiles, Vector digestData, Vector checkTable, Vector digestNames, Vector digestFiles, boolean overwrite, String splitDir, Vector messageQueue, boolean addMessages, String messageString)
      {
        int filesWritten = 0;
        int numLines = 0;

        int numAlgorithms = digestNames.size();                             // number of algorithms.
        String algorithm, outputFile, fileName;
        DigestEntry verifyItem;
        File outFile;
        for (int idx = 0; idx < numAlgorithms; idx++)                       // write each type of file.
          {
            int statusCode;
            algorithm = (String) digestNames.elementAt(idx);               // digest algorithm name.
            outputFile = (String) digestFiles.elementAt(idx);              // output filename.
            String fileSeparator = System.getProperty("file.separator");   // separator character.
            outFile = new File(baseDirectory + fileSeparator + splitDir + outputFile);  // output digest file.
            if ((outFile.exists()) && (!overwrite))                        // if output file already exists and we don't want to overwrite.
              {
                statusCode = 3;                                            // ignored.
                messageString = Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS");  // overwrite the message string.
                if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS_MSG"));  // skipped because file exists.
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute filename.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            else                                                           // prescreening passed.
              {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                    int numFiles = targetFiles.size();                     // get number of files.
                    for (int idy = 0; idy < numFiles; idy++)               // for each target file that must be checked.
                      {
                        File testFile = (File) targetFiles.elementAt(idy);  // test file.
                        verifyItem = FileUtil.findEntry(digestData, testFile, algorithm);  // get the verify data item for this operation.
                        String testDigest = verifyItem.getText();          // digest data for the item.
                        if (testDigest != null)                            // if the digest data is not null.
                          {
                            fileName = testFile.getName();
                            bufferedWriter.write(testDigest + " *" + fileName + '\n');  // (digest)( *)(filename)(LF)
                            numLines++;
                          }
                      }
                    bufferedWriter.flush();                                // flush the output.
                    fileOutputStream.close();                              // close the file.
                    outFile.setLastModified((new java.util.Date()).getTime());  // set the current timestamp.
                    statusCode = 1;                                        // success.
                    if (messageQueue != null)                              // if log enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                      }
                  }
                catch (Exception ecx)                                      // error writing a file.
                  {
                    statusCode = 2;                                        // error.
                    messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                    if (messageQueue != null) // if log enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "err"});
                      }
                  }
                filesWritten++;                                        // we have one more file written in bulk transactions.
              }

            checkTable.addElement(new CheckResult(outFile, 2, statusCode, messageString, numLines));  // log the result.
          }

        return filesWritten;
      }

    /*
    ** writeTagFiles( File, Vector, Vector, Vector, Vector, Vector, boolean, String, Vector, boolean, String )
    **
    ** Write a digest tag files to disk for all the files in the specified directory.
    **
    ** @param baseDirectory File object for base directory.
    ** @param targetFiles Vector of File objects containing the files to process.
    ** @param digestData Vector object that contains one DigestEntry for each target/algorithm pair.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param digestNames Vector object containing the names of digest algorithms (MD5, SHA1, SHA256, CRC32, etc.)
    ** @param digestFiles Vector object containing the names of destination digest files for each algorithm.
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param splitDir String containing the name of the directory to put the digest files in, or "" if not needed.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param messageString String containing the result message, replaced when a file is ignored or an error occurs.
    ** @return An int containing the total number of FILES written.
    **
    ** This method does the work of converting the digest database, which consists of
    ** algorithm instances with an associated file attribute, into a digest tag file.
    **
    ** For each digest name in the list, an output file is opened, and the
    ** digest of each target file for that algorithm is written to it as an
    ** "ALGORITHM (filename) = digest" line.
    **
    ** A CheckResult entry is added to the checkTable for each output file.
    */
    public static int writeTagFiles( File baseDirectory, Vector targetFiles, Vector digestData, Vector checkTable, Vector digestNames, Vector digestFiles, boolean overwrite, String splitDir, Vector messageQueue, boolean addMessages, String messageString)
      {
        int filesWritten = 0;
        int numLines = 0;

        int numAlgorithms = digestNames.size();                             // number of algorithms.
        String algorithm, outputFile, fileName;
        DigestEntry verifyItem;
        File outFile;
        for (int idx = 0; idx < numAlgorithms; idx++)                       // write each type of file.
          {
            int statusCode;
            algorithm = (String) digestNames.elementAt(idx);               // digest algorithm name.
            outputFile = (String) digestFiles.elementAt(idx);              // output filename.
            String fileSeparator = System.getProperty("file.separator");   // separator character.
            outFile = new File(baseDirectory + fileSeparator + splitDir + outputFile);  // output digest file.
            if ((outFile.exists()) && (!overwrite))                        // if output file already exists and we don't want to overwrite.
              {
                statusCode = 3;                                            // ignored.
                messageString = Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS");  // overwrite the message string.
                if ((messageQueue != null) && (addMessages))           // if log messages enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS_MSG"));  // skipped because file exists.
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute filename.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
              }
            else                                                           // prescreening passed.
              {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                    int numFiles = targetFiles.size();                     // get number of files.
                    for (int idy = 0; idy < numFiles; idy++)               // for each target file that must be checked.
                      {
                        File testFile = (File) targetFiles.elementAt(idy);  // test file.
                        verifyItem = FileUtil.findEntry(digestData, testFile, algorithm);  // get the verify data item for this operation.
                        String testDigest = verifyItem.getText();          // digest data for the item.
                        if (testDigest != null)                            // if the digest data is not null.
                          {
                            fileName = testFile.getName();
                            bufferedWriter.write(algorithm + " (" + fileName + ") = " + testDigest + '\n');  // (algorithm) ((filename)) = (digest)(LF)
                            numLines++;
                          }
                      }
                    bufferedWriter.flush();                                // flush the output.
                    fileOutputStream.close();                              // close the file.
                    outFile.setLastModified((new java.util.Date()).getTime());  // set the current timestamp.
                    statusCode = 1;                                        // success.
                    if (messageQueue != null)                              // if log enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "out"});
                      }
                  }
                catch (Exception ecx)                                      // error writing a file.
                  {
                    statusCode = 2;                                        // error.
                    messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                    if (messageQueue != null) // if log enabled.
                      {
                        StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                        StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                        String message = buf.toString();
                        messageQueue.addElement(new String[]{message, "err"});
                      }
                  }
                filesWritten++;                                        // we have one more file written in bulk transactions.
              }

            checkTable.addElement(new CheckResult(outFile, 4, statusCode, messageString, numLines));  // log the result.
          }

        return filesWritten;
      }

    /*
    ** writeSummaryReport( File, Vector, Vector, Vector, boolean, String, String, boolean, String, String, Vector, boolean, String, boolean, boolean, boolean, boolean, boolean, String, PgpKeyRing )
    **
    ** Write a summary file to disk for all the files in the specified directory.
    **
    ** @param baseDirectory File object for base directory.
    ** @param targetFiles Vector of File objects containing the files to process.
    ** @param digestData Vector object that contains one DigestEntry for each target/algorithm pair.
    ** @param checkTable Vector object to add a CheckResult object for the status of the operation.
    ** @param overwrite boolean if true, overwrite existing output files.
    ** @param splitDir String containing the name of the directory to put the digest files in, or "" if not needed.
    ** @param outputFile String containing output filename.
    ** @param useAbsolutePaths boolean if true, the summary file will include absolute paths.
    ** @param digestFormat String containing the format type for the digest data.
    ** @param comment String containing the comment that will be added to the top of the file.
    ** @param messageQueue Vector to add error messages to, or null if no error log is used.
    ** @param addMessages boolean if true, add messages to the message queue.
    ** @param urlTemplate String containing the URL template.
    ** @param pgpSigs boolean if true, process PGP signature information.
    ** @param signerIds boolean if true, include the signer's KEYID information.
    ** @param signerNames boolean if true, include the signer's KEYNAME information.
    ** @param signerEmails boolean if true, include the signer's KEYEMAIL information.
    ** @param signerUrls boolean if true, include the signer's KEYURL information.
    ** @param messageString String containing the result message, replaced when the file is ignored or an error occurs.
    ** @param keyRing PgpKeyRing containing the public keys.
    ** @return An int representing the number of files written (0 or 1).
    **
    ** This method does the work of converting the digest database, which consists of
    ** algorithm instances with an associated file attribute, into a summary report file.
    **
    ** A CheckResult entry is added to the checkTable for the output file.
    */
    public static int writeSummaryReport( File baseDirectory, Vector targetFiles, Vector digestData, Vector checkTable, boolean overwrite, String splitDir, String outputFile, boolean useAbsolutePaths, String digestFormat, String comment, Vector messageQueue, boolean addMessages, String urlTemplate, boolean pgpSigs, boolean signerIds, boolean signerNames, boolean signerEmails, boolean signerUrls, String messageString, PgpKeyRing keyRing )
      {
        int filesWritten = 0;
        int numLines = 0;

        int numFiles = targetFiles.size();
        File targetFilesArray[] = new File[numFiles];
        for (int idx = 0; idx < numFiles; idx++)
          { targetFilesArray[idx] = (File) targetFiles.elementAt(idx); }

        int statusCode;
        File outFile;
        String fileSeparator = System.getProperty("file.separator");       // separator character.
        outFile = new File(baseDirectory + fileSeparator + splitDir + outputFile);  // output digest file.
        if ((outFile.exists()) && (!overwrite))                            // if output file already exists and we don't want to overwrite.
          {
            statusCode = 3;                                                // ignored.
            messageString = Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS");  // overwrite the message string.
            if ((messageQueue != null) && (addMessages))                   // if log messages enabled.
              {
                StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "IGNORED_FILE_EXISTS_MSG"));  // skipped because file exists.
                StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute filename.
                String message = buf.toString();
                messageQueue.addElement(new String[]{message, "out"});
              }
          }
        else                                                               // prescreening passed.
          {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                numLines = writeSummary(fileOutputStream, targetFilesArray, digestData, useAbsolutePaths, outFile.getParentFile(), digestFormat, comment, urlTemplate, pgpSigs, signerIds, signerNames, signerEmails, signerUrls, keyRing);
                fileOutputStream.close();                                  // close the file.
                outFile.setLastModified((new java.util.Date()).getTime());  // set the current timestamp.
                statusCode = 1;                                            // success.
                if (messageQueue != null)                                  // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "WRITTEN_FILE_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "out"});
                  }
                filesWritten++;
              }
            catch (Exception ecx)                                      // error writing a file.
              {
                statusCode = 2;                                            // error.
                messageString = Messages.getString(DigestWriter.class, "UNEXPECTED_ERROR_CLASS").replaceAll("(%class%)", ecx.getClass().getSimpleName());
                if (messageQueue != null) // if log enabled.
                  {
                    StringBuffer buf = new StringBuffer(Messages.getString(DigestWriter.class, "FILE_ERROR_MSG"));
                    StringUtils.replace(buf, "%file%", outFile.getAbsolutePath());  // substitute file name.
                    String message = buf.toString();
                    messageQueue.addElement(new String[]{message, "err"});
                  }
              }
          }

        checkTable.addElement(new CheckResult(outFile, 8, statusCode, messageString, numLines));  // log the result.

        return filesWritten;
      }

    /*
    ** sneakyThrow( Throwable )
    **
    ** Rethrow any throwable, checked or not, without declaring it.
    */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
      {
        throw (T) thrown;
      }
}
