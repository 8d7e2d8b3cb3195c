package com.lf.commons.keyui;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.dock.results.ResultsTab;
import com.lf.commons.dock.results.TaskFile;
import com.lf.commons.file.FileUtils;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.pgp.KeyBlockBuilder;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.pgp.SessionKeys;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Priorities;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;

//---------------------------------------------------------------------------------------
/**
 * An object of this class will execute a PGP encryption operation.
 */
public class PgpEncryptorTask implements Runnable {
   
   //------------------------------------------------------------------------------------
   /**
    * Our progress task.
    */
   private ProgressTask progress = null;
   
   /**
    * Handler for notification messages.
    */
   private EventHandler notifier = null;
   
   /**
    * Recipient ID(s).
    */
   private String recipients = null;

   /**
    * Our signer ID. If null we just encrypt.
    */
   private String signerId = null;
   
   /**
    * Our key manager.
    */
   private PgpKeyRing keyManager = null;
   
   /**
    * true to produce ascii-armored output.
    */
   private boolean asciiArmor = true;
   
   /**
    * Our source files.
    */
   private Vector sourceFiles = null;
   
   /**
    * Parent window for the results view.
    */
   private ViewDescriptor resultParent = null;
   
   /**
    * The results tab's caption icon.
    */
   private ImageIcon resultIcon = null;
   
   /**
    * The results tabe content icon.
    */
   private ImageIcon tabIcon = null;
   
   /**
    * The results tab's summary icon.
    */
   private ImageIcon summaryIcon = null;
   
   /**
    * The results tab's banner icon.
    */
   private ImageIcon bannerIcon = null;
   
   /**
    * Optional passphrase to use if we are to sign.
    */
   private String passphrase = null;
   
   /**
    * A session key set to be used.
    */
   private SessionKeys sessionKeys = null;
   
   //------------------------------------------------------------------------------------
   /**
    * Constructor.
    */
   public PgpEncryptorTask() {
      
      // Localization is skipped when a GUI builder creates the object at design time.
      if (Beans.isDesignTime())
         return;
      
      Messages.localize(this, PgpEncryptorTask.class);
   }
   
   //------------------------------------------------------------------------------------
   /**
    * The main execution method.
    */
   public void run() {
      
      // Check input.
      if (!validateInputs())
         return;

      // Data streams.
      InputStream input = null;
      // Both streams are declared outside the loop so the outer finally can close the last ones
      // opened.
      FileOutputStream output = null;
      
      // Counts.
      int errorCount = 0;
      long totalBytes = 0;
      long bytesRead = 0;

      // Temporary files to get rid of.
      Vector tempFiles = new Vector(0);
      
      try {

         // We count the total number of bytes in our source files.
         for (Enumeration e = sourceFiles.elements(); e.hasMoreElements();) {
            TaskFile entry = (TaskFile) e.nextElement();
            // Status 0 means an entry not yet processed. validateInputs sets 3 on bad sources, so
            // those are skipped both in this byte total and in the processing loop.
            if (entry.getStatus() != 0)
               continue;
            totalBytes += entry.getSource().length();
         }

         //---------------------------------------------------------------------------
         // Process each file.
         //---------------------------------------------------------------------------
         for (Enumeration e = sourceFiles.elements(); e.hasMoreElements();) {
            
            TaskFile entry = (TaskFile) e.nextElement();
            if (entry.getStatus() != 0)
               continue;

            // Type of encryption we're doing.
            boolean usePgp = entry.getType() == 1;
            boolean useAes = entry.getType() == 2;
            boolean useZip = entry.getType() == 4;
            
            try {
               
               // Start time.
               Date startTime = new Date();
               // Per-file success is judged by whether errorCount moved since this snapshot, not
               // by the branch's own flag.
               int previousErrors = errorCount;
               
               // Source file.
               File source = entry.getSource();
               
               String task = Messages.getString(PgpEncryptorTask.class, "ENCRYPTING_FILE");
               task += (' ' + source.getAbsolutePath());
               if (usePgp)
                  task += " (PGP)";
               else if (useAes)
                  task += " (AES)";
               else if (useZip)
                  task += " (ZIP)";
               reportStatus(ProgressTask.STATUS_RUNNING, task);
            
               // Create the signature stream if we are to sign.
               input = createSignatureStream(source);
               if (input == null)
                  input = new FileInputStream(source);
               
               // Mark current position before we do anything.
               input.mark(0);
               
               // Output file.
               output = new FileOutputStream(entry.getTarget());
               // The target is recorded as soon as it is opened, so a cancel on a later file still
               // removes it.
               tempFiles.addElement(entry.getTarget());
               
               // Plain PGP encryption.
               if (usePgp) {
                  
                  // Do the encryption.
                  boolean success = keyManager.encrypt(input, output, 
                        recipients, asciiArmor, signerId, null, source.getName(), passphrase);
                  
                  // Validate.
                  if (!success)
                     errorCount++;
                  else
                     bytesRead += source.length();
               }
               
               // AES.
               else if (useAes) {
                  
                  // Read the file.
                  byte[] bytes = FileUtils.readBytes(input);
                  
                  // Encrypt.
                  bytes = PgpTools.aesEncrypt(
                        bytes,
                        sessionKeys.getKey(sessionKeys.getKeyIds()[0]).getBytes("ISO-8859-1"),
                        asciiArmor);
                  
                  // Write it.
                  if (!FileUtils.writeFile(entry.getTarget().getAbsolutePath(), bytes))
                     errorCount++;
                  else
                     bytesRead += source.length();
               }
               
               // Zip.
               else if (useZip) {
                  
                  boolean success = false;
                  // This block has its own catch, so a ZIP or PGP failure is counted once here and
                  // does not also reach the per-file catch below.
                  try {     
                     
                     // Create the zipit.
                     ByteArrayOutputStream zipBuffer = new ByteArrayOutputStream();
                     ZipOutputStream zipper = new ZipOutputStream(zipBuffer);
                     zipper.setLevel(Deflater.BEST_COMPRESSION);
                     
                     // Encrypt using PGP.
                     ByteArrayOutputStream pgpBuffer = new ByteArrayOutputStream();
                     success = keyManager.encrypt(input, pgpBuffer, 
                           recipients, asciiArmor, signerId, null, source.getName(), passphrase);
                     pgpBuffer.flush();
                     pgpBuffer.close();
                     
                     // Add it to the ZIP.
                     String zipName = FileUtils.getBaseName(entry.getTarget().getName());
                     zipper.putNextEntry(new ZipEntry(zipName + ".pgp"));
                     zipper.write(pgpBuffer.toByteArray());
                     zipper.closeEntry();
                     
                     // Also add an AES-encrypted copy.
                     if (success) {
                        
                        // Move back to the start of our original file.
                        if (input.markSupported())
                           input.reset();
                        else {
                           input.close();
                           input = new FileInputStream(source);
                        }
                        
                        // Read it.
                        byte[] bytes = FileUtils.readBytes(input);
                        
                        // Encrypt.
                        bytes = PgpTools.aesEncrypt(
                              bytes,
                              sessionKeys.getKey(sessionKeys.getKeyIds()[0]).getBytes("ISO-8859-1"),
                              asciiArmor);
                        
                        // Add it to the ZIP.
                        zipper.putNextEntry(new ZipEntry(zipName + ".txt"));
                        zipper.write(bytes);
                        zipper.closeEntry();
                        
                        // Close the ZIP.
                        zipper.flush();
                        zipper.close();
                        zipBuffer.flush();
                        zipBuffer.close();
                        
                        // Write it out.
                        String string = new String(Base64.encodeBase64(zipBuffer.toByteArray()), "ISO-8859-1");
                        string = StringUtils.wrap(string, 64);
                        string = StringUtils.convertLineEnds(string, System.getProperty("line.separator"));
                        output.write(string.getBytes("ISO-8859-1"));
                     }
                  }
                  catch (Exception ex) {
                     ex.printStackTrace();
                     success = false;
                  }
                  
                  // Validate.
                  if (!success)
                     errorCount++;
                  else
                     bytesRead += source.length();
               }
               
               // Mark as OK.
               if (errorCount == previousErrors) {
                  entry.setStatus(1);
                  entry.setComment(Messages.getString(TaskFile.class, "COMMENT_OK"));
               }
               else {
                  entry.setStatus(3);
                  entry.setComment(Messages.getString(TaskFile.class, "COMMENT_ENCRYPT_ERROR"));
               }
               
               // Update progress.
               progress.setProgress(0L, totalBytes, bytesRead);
               
               // Cancelled?
               if (progress.isClosed())
                  throw new InterruptedException();
               
               // Duration.
               int duration = (int) (new Date().getTime() - startTime.getTime());
               if (duration == 0)
                  duration = 1;
               entry.setElapsed(duration);
            }
            catch (Exception ex) {
               // InterruptedException is matched by exact class name and rethrown, so a cancel
               // escapes this per-file handler and reaches the outer catch, which reports the task
               // as cancelled rather than marking the file as failed.
               if (ex.getClass().getName().equals("java.lang.InterruptedException"))
                  throw ex;
               entry.setStatus(3);
               entry.setComment(Messages.getString(TaskFile.class, "COMMENT_ENCRYPT_ERROR"));
               errorCount++;
            }
            finally {
               // output or input may still be null if the failure came before they were opened.
               // The empty catches absorb that.
               try { output.flush(); } catch (Exception t) {}
               try { output.close(); } catch (Exception t) {}
               try { input.close(); } catch (Exception t) {}
            }
         }
         
         //---------------------------------------------------------------------------
         // Done.
         //---------------------------------------------------------------------------
         String resultMessage = null;
         if (errorCount == 0) {
            resultMessage = Messages.getString(PgpEncryptorTask.class, "ENCRYPT_SUCCESS");
            reportStatus(ProgressTask.STATUS_SUCCESS, resultMessage);
            if (notifier != null)
               notifier.showMessage(resultMessage, MessageLabel.INFO_ICON_URL, 5000);
         }
         else {
            resultMessage = Messages.getString(PgpEncryptorTask.class, "ENCRYPT_FAILED");
            reportStatus(ProgressTask.STATUS_ERROR, resultMessage);
            if (notifier != null)
               notifier.showMessage(resultMessage, MessageLabel.FLASH_ICON_URL);
         }
         progress.setProgress(100.0F);
         
         // Done with our quasi-temp files.
         tempFiles.removeAllElements();

         //---------------------------------------------------------------------------
         // Add the results tab.
         //---------------------------------------------------------------------------
         if (resultParent != null) {
            
            // Status message.
            DisplayMessage doneMessage = DisplayMessage.create(resultMessage, 10000);
            
            // Result type.
            int resultType = 1;
            // The result type and banner title both follow whether a signer was given: 2 with a
            // signer, 1 without.
            if (signerId != null)
               resultType = 2;

            // Banner title.
            String title = Messages.getString(PgpEncryptorTask.class, "ENCRYPT_TITLE");
            if (signerId != null)
               title = Messages.getString(PgpEncryptorTask.class, "ENCRYPT_SIGN_TITLE");
            
            // Create the results tab.
            ResultsTab resultsTab = 
               new ResultsTab(
                  sourceFiles,
                  title,
                  progress.getIcon(),
                  doneMessage,
                  resultType,
                  resultIcon,
                  tabIcon,
                  summaryIcon,
                  bannerIcon);
            
            // The tab's help id.
            String helpId = Messages.getHelpId("COMMONS_HELP_ID_PGP_ENCRYPTOR_RESULTS_TAB");
            if (helpId != null)
               resultsTab.setHelpId(helpId);

            // Register it.
            String tabUniqueId = "Commons_PGPEncryptorResultsTab";
            Messages.register(tabUniqueId, resultsTab);
            resultsTab.addViewListener(new ResultsTabListener(PgpEncryptorTask.this));
            
            // Add the tab.
            resultParent.addTab(resultsTab);
            
            // Active the results tab.
            if (CaptureSource.canActivate(resultParent)) {
               try {
                  resultParent.activate();
               }
               catch (Exception ex) {}
            }
         }
         
         // No results window.
         else
            reportStatus(ProgressTask.STATUS_FAILED, 
                  Messages.getString(PgpEncryptorTask.class, "NO_RESULT_WINDOW"));
      }
      
      // Cancelled.
      catch (Exception ex) {
         if (ex.getClass().getName().equals("java.lang.InterruptedException")) {
            reportStatus(ProgressTask.STATUS_CANCELLED, Messages.getString(PgpEncryptorTask.class, "CANCELLED"));
         }
         else {
            reportStatus(ProgressTask.STATUS_ERROR, Messages.getString(PgpEncryptorTask.class, "UNEXPECTED_ERROR"));
            ex.printStackTrace();
         }
      }
      
      // Clean up.
      finally {
         
         // Output stream.
         try { output.flush(); } catch (Exception ex) {}
         // This repeats the per-file cleanup for the last file. It also covers the case where no
         // file was ever opened.
         try { output.close(); } catch (Exception ex) {}
         
         // Input stream.
         try { input.close(); } catch (Exception ex) {}

         // Delete temporary files.
         for (Enumeration e = tempFiles.elements(); e.hasMoreElements();) {
            File file = (File) e.nextElement();
            file.delete();
         }
         tempFiles.removeAllElements();
      }
   }
   
   //------------------------------------------------------------------------------------
   /**
    * Creates an input stream containing a signature block if we are to sign the
    * output.
    *
    * @param source  We're signing this file.
    * @return        An input stream containing the signature block, or null if no signing
    *                should be done.
    */
   private InputStream createSignatureStream(File source) {
      
      if (signerId == null)
         return null;
      
      try {

         // The block we're building.
         KeyBlockBuilder blockBuilder = new KeyBlockBuilder();
         
         // Load the source file.
         FileInputStream input = new FileInputStream(source);
         blockBuilder.readFrom(input);
         input.close();
         
         // Fingerprint exists?
         String fingerprint = null;
         KeyPairInformation[] keyInfo = keyManager.listKeys(null);
         for (int i = 0; i < keyInfo.length; i++) {
            KeyPairInformation info = keyInfo[i];
            // Only the first user ID of each key is compared, and only by exact match with
            // signerId. The first matching key wins.
            String uid = info.getUserIDs()[0];
            if (!uid.equals(signerId))
               continue;
            byte[] keyData = keyManager.exportKeys(new String[] {PgpTools.toHexKeyId(info.getKeyID())}, false, false, true);
            // The fingerprint is the SHA-512 digest, 64 bytes, of the exported key data, written
            // out in hex.
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(keyData);
            byte[] hash = digest.digest();
            String hex = "";
            for (int j = 0; j < hash.length; j++)
               hex += ArrayUtils.toHex(hash[j], false);
            fingerprint = hex;
            break;
         }
         
         // Skip it if we have no fingerprint.
         if (fingerprint == null)
            return null;
         
         // Attach the key fingerprint.
         blockBuilder.setFingerprint(fingerprint);
         blockBuilder.setEnabled(true);
         
         // Stream it out.
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         blockBuilder.writeTo(output, "UTF-8");
         output.flush();
         output.close();
         
         // Return a stream to what we streamed out.
         return new ByteArrayInputStream(output.toByteArray());
      }
      catch (Exception ex) {
         // Any failure here silently falls back to unsigned input, and validateInputs has already
         // checked that the signer exists.
         return null;
      }
   }

   //------------------------------------------------------------------------------------
   /**
    * Updates our progress with a status message.
    *
    * @param status  A status code.
    * @param msg     The message.
    */
   private void reportStatus(int status, String msg) {
      if (progress != null)
         progress.setStatusMessage(status, msg + ArrayUtils.LINE_SEPARATOR);
   }

   //------------------------------------------------------------------------------------
   /**
    * Updates our progress with a plain message.
    *
    * @param msg  The message.
    */
   private void reportMessage(String msg) {
      if (progress != null)
         progress.addMessage(msg + ArrayUtils.LINE_SEPARATOR);
   }

   //------------------------------------------------------------------------------------
   /**
    * Updates our progress with a message.
    *
    * @param msg     The message.
    */
   private void reportPlain(String msg) {
      if (progress != null)
         progress.addMessage(msg);
   }
   
   //------------------------------------------------------------------------------------
   /**
    * Validates our task inputs.
    * 
    * @return  true if valid, false if not.
    */
   private boolean validateInputs() {
      
      // Validate our source files.
      try {
         for (Enumeration e = sourceFiles.elements(); e.hasMoreElements();) {
            TaskFile entry = (TaskFile) e.nextElement();
            File file = entry.getSource();
            // All three checks run and each overwrites the comment. A missing file fails all
            // three, so it ends with the "missing" comment. These per-entry failures do not fail
            // validation; only an exception, such as null sourceFiles, does.
            if (!file.isFile()) {
               entry.setStatus(3);
               entry.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_NO_FILE"));
            }
            if (!file.canRead()) {
               entry.setStatus(3);
               entry.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_UNREADABLE"));
            }
            if (!file.exists()) {
               entry.setStatus(3);
               entry.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_MISSING"));
            }
         }
      }
      catch (Exception ex) {
         reportStatus(ProgressTask.STATUS_FAILED, Messages.getString(PgpEncryptorTask.class, "INVALID_FILES"));
         return false;
      }
      
      // Validate the manager.
      if (keyManager == null) {
         reportStatus(ProgressTask.STATUS_FAILED, Messages.getString(PgpEncryptorTask.class, "INVALID_MANAGER"));
         return false;
      }
      
      // Validate the recipients.
      try {
         // A recipient that findKey cannot resolve throws or yields null. Both end as
         // INVALID_RECIPIENTS.
         if (keyManager.findKey(recipients).getRawPublicKeyRing() == null)
            throw new IllegalArgumentException();
      }
      catch (Exception ex) {
         reportStatus(ProgressTask.STATUS_FAILED, Messages.getString(PgpEncryptorTask.class, "INVALID_RECIPIENTS"));
         return false;
      }
      
      // Signer.
      if (signerId != null) {
         try {
            // Signing needs both the private key ring and the secret key to be present.
            if (keyManager.findKey(signerId).getRawPrivateKeyRing() == null)
               throw new IllegalArgumentException();
            if (keyManager.getSecretKey(signerId) == null)
               throw new IllegalArgumentException();
         }
         catch (Exception ex) {
            reportStatus(ProgressTask.STATUS_FAILED, Messages.getString(PgpEncryptorTask.class, "INVALID_SIGNER"));
            return false;
         }
      }
      
      return true;
   }
   
   //------------------------------------------------------------------------------------
   /**
    * Returns a task.
    *
    * @param titleIcon          Our progress task's title icon.
    * @param helpId             Our progress task's help ID.
    * @param eventHandler       Our progress supervisor's notification service.
    * @param sourceFiles        Source files to process.
    * @param recipients         Recpient(s) of the encrypted data.
    * @param signerId           Optional key ID to use when signing file.
    * @param keyPack            Key package to draw recipients form.
    * @param asciiArmor         true to produce ascii-armored output.
    * @param resultParent       Parent tab for the results tab.
    * @param resultIcon         The results tab's caption icon.
    * @param tabIcon            The results tab's content icon.
    * @param summaryIcon        The results tab's summary icon.
    * @param bannerIcon         The results tab's banner icon.
    * @param passphrase         Passphrase to use when signing.
    * @param cancelVisible      true to display the Cancel button.
    * @param sessionKeys        Session keys to use for AES.
    */
   public static ProgressTask create(
         Icon titleIcon,
         String helpId, 
         EventHandler eventHandler,
         Vector sourceFiles,
         String recipients,
         String signerId,
         PgpKeyRing keyPack,
         boolean asciiArmor,
         ViewDescriptor resultParent,
         ImageIcon resultIcon,
         ImageIcon tabIcon,
         ImageIcon summaryIcon,
         ImageIcon bannerIcon,
         String passphrase, 
         boolean cancelVisible,
         SessionKeys sessionKeys) {
      
      // Progress task.
      int taskId = Priorities.getTaskPriority();
      String name = Messages.getString(PgpEncryptorTask.class, "ENCRYPTOR_TITLE");
      String description = Messages.getString(PgpEncryptorTask.class, "ENCRYPTOR_DESCRIPTION");
      if (signerId != null) {
         name = Messages.getString(PgpEncryptorTask.class, "ENCRYPTOR_SIGN_TITLE");
         description = Messages.getString(PgpEncryptorTask.class, "ENCRYPTOR_SIGN_DESCRIPTION");
      }
      String context = "[commons] PGP Encryptor";
      boolean supportsCancellation = true;
      boolean supportsPausing = false;
      int currentWorkSize = -1;
      boolean ended = false;
      boolean visible = true;
      boolean showInTab = true;
      boolean showInBackground = true;
      
      PgpEncryptorTask task = new PgpEncryptorTask();
      task.progress = new ProgressTask(
            task,
            name,
            description,
            context,
            taskId,
            supportsCancellation,
            supportsPausing,
            currentWorkSize,
            ended,
            titleIcon,
            visible,
            showInTab,
            showInBackground,
            false,
            helpId,
            cancelVisible);
      task.notifier = eventHandler;
      task.sourceFiles = sourceFiles;
      task.recipients = recipients;
      task.signerId = signerId;
      task.keyManager = keyPack;
      task.asciiArmor = asciiArmor;
      task.resultParent = resultParent;
      task.resultIcon = resultIcon;
      task.tabIcon = tabIcon;
      task.summaryIcon = summaryIcon;
      task.bannerIcon = bannerIcon;
      task.passphrase = passphrase;
      task.sessionKeys = sessionKeys;
      // The key is fixed, so every task this creates registers under the same name.
      Messages.register("Commons_PGPEncryptorTask", task.progress);
      
      return task.progress;
   }
}
