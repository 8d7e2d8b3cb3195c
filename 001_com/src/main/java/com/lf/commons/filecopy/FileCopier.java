/*
 * Copies or moves local files and VFS FileObjects into each of several destination folders,
 * descending into folders, as the work of a progress task. createTask passes a new copier to a
 * ProgressTask and fills in its settings. run() then validates the inputs and scans every source
 * into rows of source, entry and one target slot per destination. It asks for confirmation above
 * the entry or size limits when a display exists, resolves each target under the overwrite mode,
 * and lets copyEntries stream the data. totalBytes drives progress, the two counters feed the
 * summary, and errorMessage carries a copy failure back to run().
 */
package com.lf.commons.filecopy;

import com.lf.commons.net.ProgressTask;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.docking.Dockable;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;

/**
 * <p>The file copier does the job of copying files and directory entries from one or multiple source
 * locations to multiple target locations recursively.
 * The static <code>createTask(..)</code> method creates the task that runs a FileCopier.
 * </p>
 * 
 */
public class FileCopier implements Runnable
{
	/**
	 * Overwrite mode where any existing files are ignored and not overwritten.
	 */
	public static final int SKIP_EXISTING = 1;
	
	/**
	 * Overwrite mode where any existing files are overwritten without warning.
	 */
	public static final int OVERWRITE_EXISTING = 2;
	
	/**
	 * Overwrite mode where existing files are individually overwritten or kept, depending
	 * on the answer from a dialog that is shown when an existing file is to be overwritten.
	 */
	public static final int ASK_EXISTING = 3;
	
	/**
	 * Set by createTask; every report goes through it, and the scan and copy loops poll its
	 * isClosed() to stop early.
	 */
	private ProgressTask task = null;
	/**
	 * Each element must be a java.io.File or a FileObject; validate() rejects any other type.
	 */
	private Object[] sources = null;
	/**
	 * Target folders; slot 2+i of every entry row holds the resolved target for destinations[i],
	 * so the order here fixes the row layout.
	 */
	private Object[] destinations = null;
	/**
	 * Used to resolve VFS destination paths and to render URIs without credentials in messages.
	 */
	private VfsConnection fileOptions = null;
	private boolean move = false;
	
	/**
	 * Sum of the sizes of regular files found during the scan; copied bytes are measured against
	 * it for progress.
	 */
	private long totalBytes = 0;
	/**
	 * Limit on counted regular files (folders are not counted) above which the user must confirm.
	 */
	private int maxEntries = 100;
	/**
	 * 1024^3 = 1073741824 bytes, which still fits in an int; it is compared against the long
	 * totalBytes.
	 */
	private int maxLength = (int)Math.pow(1024f,3f); // 1 GB
	
	private Dockable parent = null;
	/**
	 * Stays -1 until createTask sets it; validate() accepts only the three mode constants.
	 */
	private int overwriteMode = -1;
	/**
	 * 4096-byte chunk buffer reused for every read; each chunk is written to all outputs before
	 * the next read.
	 */
	private byte[] buffer = new byte[0x1000];
	/**
	 * Filled by copyEntries when it fails, naming the entry in progress, and reported by run().
	 */
	private String errorMessage = null;
	
	/**
	 * Number of target streams opened plus direct server moves; reset at the start of copyEntries.
	 */
	private int writtenCount = 0;
	/**
	 * Number of null target slots, meaning targets that were skipped because they already existed.
	 */
	private int ignoredCount = 0;
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// validate() reports its own STATUS_FAILED message, so run() only has to stop.
		if (!validate())
		{
			return;
		}
		
		// Each row is Object[2+destinations.length]: [0] the top-level source, [1] the source
		// itself or an entry below it, [2+i] the target for destinations[i], or null if that
		// target is skipped.
		Vector allEntries = new Vector(0);
		ConnectionFileManager cfm = VfsUtils.getManager();

		// collect entries
		try
		{
			// Only regular files are counted here, so a tree of 500 empty folders never triggers
			// the entry limit.
			int entryCount = 0;
			this.totalBytes = 0;
			// Scratch list for one source; it is refilled for each source and cleared after that
			// source's rows are built.
			Vector entries = new Vector(0);
			if (this.move)
			{
				reportMessage(Messages.getString(FileCopier.class,"SCANNING_MOVE"));
			}
			else
			{
				reportMessage(Messages.getString(FileCopier.class,"SCANNING"));
			}
			for (Object source : this.sources)
			{
				if (source instanceof File)
				{
					File srcFile = (File)source;
					if (srcFile.isDirectory())
					{
						try
						{
							// collectFiles puts the folder itself first and then its descendants
							// parent-first, so copyEntries creates each folder before it writes
							// the files inside it.
							collectFiles(entries,srcFile);
						}
						catch (Exception e)
						{
							//
						}
						
						// Cancelling during the scan becomes an InterruptedException, which the
						// outer catch reports as a cancellation.
						if (this.task.isClosed())
						{
							throw new InterruptedException();
						}
					}
					else
					{
						entries.addElement(source);
					}
				}
				else // (source instanceof FileObject)
				{
					FileObject srcFile = (FileObject)source;
					if (VfsUtils.isFolder(srcFile,false))
					{
						try
						{
							collectVfsEntries(entries,srcFile);
						}
						catch (Exception e)
						{
							// collectVfsEntries wraps listing failures in a RuntimeException;
							// rethrowing it ends the run in the unexpected-error branch.
							throw e;
						}
						
						if (this.task.isClosed())
						{
							throw new InterruptedException();
						}
					}
					else
					{
						entries.addElement(source);
					}
				}
				
				for (Object entryObject : entries)
				{
					Object[] tmp = new Object[2+this.destinations.length];
					tmp[0] = source;
					tmp[1] = entryObject;
					allEntries.addElement(tmp);
					
					// Folders get rows but add no bytes; a VFS file whose size cannot be read adds
					// 0.
					if (entryObject instanceof File)
					{
						File entry = (File)entryObject;
						if (entry.isFile())
						{
							entryCount++;
							this.totalBytes += entry.length();
						}
					}
					else
					{
						FileObject entry = (FileObject)entryObject;
						if (VfsUtils.isFile(entry,false))
						{
							entryCount++;
							this.totalBytes += VfsUtils.getSizeOr(entry,0L);
						}
					}
				}
				entries.removeAllElements();
			}
			
			// check maximum entries and maximum length
			if (!GraphicsEnvironment.isHeadless())
			{
				String maxMessage = null;
				// The entry limit is checked first; when it is exceeded, only the count appears in
				// the message, even if the size is over its limit too.
				if (entryCount > this.maxEntries)
				{
					//noinspection HardCodedStringLiteral
					maxMessage = Messages.getString(FileCopier.class,"ASK_MAX_ENTRIES").replaceAll("(%count%)",String.valueOf(entryCount));
				}
				else if (this.totalBytes > this.maxLength)
				{
					//noinspection HardCodedStringLiteral
					maxMessage = Messages.getString(FileCopier.class,"ASK_MAX_LENGTH").replaceAll("(%length%)",String.valueOf(this.totalBytes));
				}
				if (maxMessage != null)
				{
					ChoiceDialog dialog = ChoiceDialog.create(this.parent.getDockComponent());
					dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_COPIER_MAX")); //$NON-NLS-1$
					dialog.setMessage(maxMessage);
					dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
					com.lf.commons.ui.ComponentUtils.prepareDialog(dialog);
					dialog.addButton(ChoiceDialog.YES);
					dialog.addButton(ChoiceDialog.CANCEL);
					dialog.setDefaultButton(1);
					String id = "Commons_CopierAskMax"; //$NON-NLS-1$
					Messages.register(id,dialog);
					int result = dialog.getResult();
					Messages.unregister(id);
					// Result 1 is the Cancel button, which was added second; -1 is also treated as
					// cancel, and both abort before anything is copied.
					if ((result == 1) || (result == -1))
					{
						throw new InterruptedException();
					}
				}
			}
			
			// resolve destinations and skip or ask for existing files (depending on the overwrite mode)
			int lastResult = -1;
			for (Object[] entryRow : (Vector<Object[]>)allEntries)
			{
				for (int i=0; i<this.destinations.length; i++)
				{
					String relativePath;
					if (entryRow[0] instanceof File)
					{
						File source = (File)entryRow[0];
						File sourceParent = source.getParentFile();
						// The path is made relative to the source's parent, so it keeps the
						// source's own name: source /home/a/docs and entry /home/a/docs/x/y.txt
						// give "/docs/x/y.txt", and destination /mnt/b then gives
						// /mnt/b/docs/x/y.txt.
						relativePath = entryRow[1].toString().substring(sourceParent.toString().length());
					}
					else
					{
						// VFS variant of the same step, cutting the string form of the source's
						// parent off the entry's string form.
						FileObject source = VfsUtils.getParent((FileObject)entryRow[0]);
						relativePath = String.valueOf(entryRow[1]).substring(String.valueOf(source).length());
					}
					Object destFile;
					if (this.destinations[i] instanceof File)
					{
						destFile = new File(this.destinations[i].toString()+File.separator+relativePath);
					}
					else
					{
						// VFS targets are resolved through the connection manager, with
						// fileOptions supplying the connection settings.
						destFile = cfm.resolveConnectedFile(this.destinations[i].toString()+'/'+relativePath,this.fileOptions);
					}
					// Only an existing regular file counts as a conflict, so folder entries always
					// keep their target and are created or reused.
					boolean exists = destFile instanceof File ? ((File)destFile).isFile() && ((File)destFile).exists() : VfsUtils.isFile((FileObject)destFile,false) && VfsUtils.exists((FileObject)destFile,false);
					if (exists)
					{
						// A null slot means "skip"; copyEntries counts it as ignored. In
						// OVERWRITE_EXISTING mode the target is kept unchanged.
						if (this.overwriteMode == FileCopier.SKIP_EXISTING)
						{
							destFile = null;
						}
						else if (this.overwriteMode == FileCopier.ASK_EXISTING)
						{
							// 1 = overwrite all, 3 = keep all
							if ((lastResult != 1) && (lastResult != 3))
							{
								// Answers follow the button order in askOverwrite: 2 (keep) and 3
								// (keep all) skip this target, while 4 (cancel) or -1 abort the
								// run. Every question is asked before any data is copied.
								int result = askOverwrite(destFile);
								if ((result == 2) || (result == 3))
								{
									destFile = null;
								}
								else if ((result == 4) || (result == -1))
								{
									throw new InterruptedException();
								}
								lastResult = result;
							}
							else if (lastResult == 3)
							{
								destFile = null;
							}
						}
					}
					entryRow[2+i] = destFile;
				}
			}
			
			// perform copy
			int result = copyEntries(allEntries);
			// Maps the status from copyEntries: cancellation goes through the shared cancel
			// branch, and an error reports the message copyEntries built.
			if (result == ProgressTask.STATUS_CANCELLED)
			{
				throw new InterruptedException();
			}
			if (result == ProgressTask.STATUS_ERROR)
			{
				reportStatus(ProgressTask.STATUS_ERROR,this.errorMessage);
				return;
			}
			this.task.setProgress(100f);
			String writtenMessage;
			// Uses the singular or plural text and adds the ignored-count clause only when at
			// least one target was skipped.
			if (this.writtenCount == 1)
			{
				writtenMessage = Messages.getString(FileCopier.class,"WRITTEN_SINGLE").replaceAll("(%count%)",String.valueOf(this.writtenCount));
			}
			else
			{
				writtenMessage = Messages.getString(FileCopier.class,"WRITTEN_MULTI").replaceAll("(%count%)",String.valueOf(this.writtenCount));
			}
			if (this.ignoredCount == 1)
			{
				String ignoredSingle = Messages.getString(FileCopier.class,"IGNORED_SINGLE");
				writtenMessage += ignoredSingle.replaceAll("(%count%)",String.valueOf(this.ignoredCount));
			}
			else if (this.ignoredCount >= 2)
			{
				String ignoredMulti = Messages.getString(FileCopier.class,"IGNORED_MULTI");
				writtenMessage += ignoredMulti.replaceAll("(%count%)",String.valueOf(this.ignoredCount));
			}
			reportStatus(ProgressTask.STATUS_SUCCESS,writtenMessage);
		}
		catch (Exception e)
		{
			// Matches the exact class name, so only a plain InterruptedException, as thrown above,
			// is reported as a cancellation; every other exception is reported as an unexpected
			// error.
			if (e.getClass().getName().equals("java.lang.InterruptedException")) //$NON-NLS-1$
			{
				String cancelMessage = Messages.getString(FileCopier.class,"CANCELLED"); //$NON-NLS-1$
				if (this.move)
				{
					cancelMessage = Messages.getString(FileCopier.class,"CANCELLED_MOVE"); //$NON-NLS-1$
				}
				reportStatus(ProgressTask.STATUS_CANCELLED,cancelMessage);
				return;
			}
			reportStatus(ProgressTask.STATUS_ERROR,Messages.getString(FileCopier.class,"UNEXPECTED_ERROR")); //$NON-NLS-1$
			//noinspection CallToPrintStackTrace
			e.printStackTrace();
		}
		finally
		{
			if (allEntries != null)
			{
				allEntries.removeAllElements();
			}
		}
	}

	/**
	 * @param entries
	 * @param folder
	 */
	private void collectFiles(Vector entries, File folder)
	{
		// Stops descending once the task is closed; run() checks isClosed() afterwards and turns
		// it into a cancellation.
		if (this.task.isClosed())
		{
			return;
		}
		
		if ((folder == null) || (entries == null))
		{
			return;
		}
		// The list is empty only on the top-level call, so the starting folder is added once,
		// ahead of everything found under it.
		if (entries.isEmpty())
		{
			entries.add(folder);
		}
		if (folder.exists() && folder.isDirectory())
		{
			// Each child is added before its own subtree is scanned, a pre-order that puts parents
			// ahead of their children.
			File[] files = FileUtils.listFiles(folder);
			for (int i=0; i<files.length; i++)
			{
				entries.add(files[i]);
				if (files[i].isDirectory())
				{
					collectFiles(entries,files[i]);
				}
				if (this.task.isClosed())
				{
					return;
				}
			}
		}
	}
	
	/**
	 * VFS counterpart of collectFiles with the same ordering and cancel checks; listing errors are
	 * rethrown wrapped in a RuntimeException.
	 */
	private void collectVfsEntries(Vector entries, FileObject folder)
	{
		if (this.task.isClosed())
		{
			return;
		}
		
		if ((folder == null) || (entries == null))
		{
			return;
		}
		if (entries.isEmpty())
		{
			entries.add(folder);
		}
		// A missing or non-folder starting point still leaves just itself in the list.
		if (!VfsUtils.exists(folder,false) || !VfsUtils.isFolder(folder,false))
		{
			return;
		}
		try
		{
			FileObject[] files = VfsUtils.getChildren2(folder);
			for (int i=0; i<files.length; i++)
			{
				entries.add(files[i]);
				if (VfsUtils.isFolder(files[i],false))
				{
					collectVfsEntries(entries,files[i]);
				}
				if (this.task.isClosed())
				{
					return;
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param entries
	 * @return {@link ProgressTask#STATUS_SUCCESS} when finished, {@link ProgressTask#STATUS_ERROR} on error, {@link ProgressTask#STATUS_CANCELLED} when cancelled
	 */
	private int copyEntries(Vector entries)
	{
		// vsTargets holds one row's non-null targets; vsOut holds their open streams at the same
		// indexes; vDeleteFolders collects source folders to remove after a move.
		Vector vsTargets = new Vector(0);
		Vector vDeleteFolders = new Vector(0);
		Vector vsOut = new Vector(0);
		int resultCode = ProgressTask.STATUS_SUCCESS;
		// Tracks the entry being read or written at any moment, so an exception can name it in
		// errorMessage.
		Object errorFile = null;
		long copiedBytes = 0;
		this.writtenCount = 0;
		try
		{
			for (Object[] entryObject : (Vector<Object[]>)entries)
			{
				Object srcObject = entryObject[1];
				String processingMessage = Messages.getString(FileCopier.class,"PROCESSING"); //$NON-NLS-1$
				if (this.move)
				{
					processingMessage = Messages.getString(FileCopier.class,"PROCESSING_MOVE"); //$NON-NLS-1$
				}
				if (srcObject instanceof File)
				{
					File srcFile = (File)srcObject;
					reportMessage(processingMessage.replaceAll("(%entry%)",Matcher.quoteReplacement(FileUtils.toDisplayPath(srcFile.getAbsolutePath())))); //$NON-NLS-1$
				}
				else
				{
					reportMessage(processingMessage.replaceAll("(%entry%)",Matcher.quoteReplacement(VfsUtils.getUriWithoutCredentials((FileObject)srcObject,this.fileOptions)))); //$NON-NLS-1$
				}
				vsTargets.removeAllElements();
				// Example: with two destinations where the first was skipped, vsTargets gets one
				// target and ignoredCount rises by one.
				for (int i=2; i<entryObject.length; i++)
				{
					if (entryObject[i] != null)
					{
						vsTargets.addElement(entryObject[i]);
					}
					else
					{
						this.ignoredCount++;
					}
				}
				// When every target is skipped nothing happens to this entry, so in move mode its
				// source is not deleted.
				if (vsTargets.isEmpty())
				{
					continue;
				}
				
				boolean srcIsDir = srcObject instanceof File ? ((File)srcObject).isDirectory() : VfsUtils.isFolder(((FileObject)srcObject),false);
				if (!srcIsDir)
				{
					// try to do a direct server move in case of a single file on the same server
					// this reverts to manual copy + delete if it fails
					if ((this.move) && (srcObject instanceof FileObject) && (vsTargets.size() == 1) && (vsTargets.elementAt(0) instanceof FileObject) && VfsUtils.isSameServer((FileObject)srcObject,(FileObject)vsTargets.elementAt(0)))
					{
						try
						{
							// The size is read before moveTo, while the source still exists, so
							// progress can advance by it.
							long fileSize = VfsUtils.getSizeOr((FileObject)srcObject, 0L);
							Messages.log(Level.CONFIG,"Moving network file "+VfsUtils.getUriWithoutCredentials((FileObject)srcObject,null)+" on server using FileObject.moveTo()");
							((FileObject)srcObject).moveTo((FileObject)vsTargets.elementAt(0));
							
							this.writtenCount++;
							copiedBytes += fileSize;
							float progress = ProgressTask.computeProgress(0,this.totalBytes,copiedBytes);
							this.task.setProgress(progress);
							continue;
						}
						catch (Exception e1)
						{
							//noinspection CallToPrintStackTrace
							e1.printStackTrace();
						}
					}
					
					// either not on the same server, or the direct move above did not work
					if (this.move)
					{
						Messages.log(Level.CONFIG,"Direct move did not work, copy and delete manually");
					}
					// One stream is opened per target, and writtenCount rises as each opens;
					// errorFile points at the target first so an open failure names it.
					vsOut.removeAllElements();
					for (Object targetObject : vsTargets)
					{
						errorFile = targetObject;
						if (targetObject instanceof File)
						{
							File destFile = (File)targetObject;
							vsOut.addElement(new FileOutputStream(destFile));
						}
						else
						{
							vsOut.addElement(((FileObject)targetObject).getContent().getOutputStream());
						}
						this.writtenCount++;
					}
					InputStream in;
					if (srcObject instanceof File)
					{
						File srcFile = (File)srcObject;
						in = new FileInputStream(srcFile);
					}
					else
					{
						in = ((FileObject)srcObject).getContent().getInputStream();
					}
					// Reads until end of stream or cancellation; read() returns -1 at the end, and
					// 0 is also treated as the end.
					while (!this.task.isClosed())
					{
						errorFile = srcObject;
						int length = in.read(this.buffer,0,this.buffer.length);
						if (length <= 0)
						{
							break;
						}
						copiedBytes += length;
						float progress = ProgressTask.computeProgress(0,this.totalBytes,copiedBytes);
						this.task.setProgress(progress);
						// Output i belongs to vsTargets element i, which lets errorFile name the
						// exact target whose write failed.
						for (int i=0, len=vsOut.size(); i<len; i++)
						{
							errorFile = vsTargets.elementAt(i);
							OutputStream out = (OutputStream)vsOut.elementAt(i);
							out.write(this.buffer,0,length);
						}
					}
					// Input and outputs are closed after the loop ends, whether it reached the end
					// of the data or was cancelled.
					in.close();
					try
					{
						for(Object output : vsOut)
						{
							OutputStream outStream = (OutputStream)output;
							outStream.flush();
							outStream.close();
						}
					}
					catch (Exception e)
					{
						throw e;
					}
					// The source is deleted only after all outputs have been flushed and closed,
					// and never after a cancellation.
					if (this.move && !this.task.isClosed())
					{
						if (srcObject instanceof File)
						{
							((File)srcObject).delete();
						}
						else
						{
							((FileObject)srcObject).delete();
						}
					}
				}
				else
				{
					// A folder entry is created at every target; mkdirs also creates missing
					// parents.
					for (Object targetObject : vsTargets)
					{
						errorFile = targetObject;
						if (targetObject instanceof File)
						{
							File destPath = (File)targetObject;
							destPath.mkdirs();
						}
						else
						{
							FileObject target = (FileObject)targetObject;
							target.createFolder();
						}
						// The source folder is queued once per target, so with two destinations it
						// appears twice in the delete list.
						if (this.move)
						{
							vDeleteFolders.addElement(srcObject);
						}
					}
				}
				
				// Cancellation is checked after each row, so the row in progress finishes first.
				if (this.task.isClosed())
				{
					resultCode = ProgressTask.STATUS_CANCELLED;
					break;
				}
			}
			if (this.move)
			{
				// Folders were queued parents first, so deleting from the end removes children
				// before their parents, once their files have been moved out.
				for (int i=vDeleteFolders.size()-1; i>=0; i--)
				{
					Object folderToDelete = vDeleteFolders.elementAt(i);
					if (folderToDelete instanceof File)
					{
						File srcFolder = (File)folderToDelete;
						Messages.log(Level.CONFIG,"Deleting local directory "+srcFolder.getAbsolutePath()+" after move");
						srcFolder.delete();
					}
					else
					{
						FileObject srcFolder = (FileObject)folderToDelete;
						Messages.log(Level.CONFIG,"Deleting network folder "+VfsUtils.getUriWithoutCredentials(srcFolder,null)+" after move");
						srcFolder.delete();
					}
				}
			}
		}
		catch (Exception e)
		{
			//noinspection CallToPrintStackTrace
			e.printStackTrace();
			// Any failure stops the whole copy; errorMessage is built only when errorFile was
			// already set.
			resultCode = ProgressTask.STATUS_ERROR;
			if (errorFile != null)
			{
				String errorMessage = Messages.getString(FileCopier.class,"ERROR_ENTRY"); //$NON-NLS-1$
				if (errorFile instanceof File)
				{
					this.errorMessage = errorMessage.replaceAll("(%entry%)",Matcher.quoteReplacement(FileUtils.toDisplayPath(((File)errorFile).getAbsolutePath()))); //$NON-NLS-1$
				}
				else
				{
					this.errorMessage = errorMessage.replaceAll("(%entry%)",Matcher.quoteReplacement(VfsUtils.getUriWithoutCredentials((FileObject)errorFile,this.fileOptions))); //$NON-NLS-1$
				}
			}
		}
		finally
		{
			vsTargets.removeAllElements();
			vsOut.removeAllElements();
			vDeleteFolders.removeAllElements();
		}
		return resultCode;
	}

	/**
	 * Appends a newline and does nothing when no task is attached.
	 */
	private void reportStatus(int status, String message)
	{
		if (this.task != null)
		{
			this.task.setStatusMessage(status,message+ArrayUtils.NEWLINE);
		}
	}
	
	/**
	 * Same as reportStatus but adds a progress line instead of setting the final status.
	 */
	private void reportMessage(String message)
	{
		if (this.task != null)
		{
			this.task.addMessage(message+ArrayUtils.NEWLINE);
		}
	}
	
	/**
	 * Like reportMessage but without the trailing newline.
	 */
	private void reportInfo(String message)
	{
		if (this.task != null)
		{
			this.task.addMessage(message);
		}
	}
	
	/**
	 * Returns the index of the chosen button (0 overwrite, 1 overwrite all, 2 keep, 3 keep all, 4
	 * cancel); the default is 2, so pressing Enter keeps the existing file.
	 */
	private int askOverwrite(Object destFile)
	{
		String iconUrl = ChoiceDialog.questionIconUrl.toString();
		String title = Messages.getString(ChoiceDialog.class,"OVERWRITING"); //$NON-NLS-1$
		ChoiceDialog dialog = ChoiceDialog.create(this.parent.getDockComponent(),iconUrl,title);
		dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE")); //$NON-NLS-1$
		
		String messagePrefix = Messages.getString(ChoiceDialog.class,"ASK_OVERWRITING"); //$NON-NLS-1$
		if (destFile instanceof File)
		{
			File destPath = (File)destFile;
			dialog.setMessage(messagePrefix.replaceAll("(%file%)",Matcher.quoteReplacement(FileUtils.toDisplayPath(destPath.getAbsolutePath())))); //$NON-NLS-1$
		}
		else
		{
			dialog.setMessage(messagePrefix.replaceAll("(%file%)",Matcher.quoteReplacement(VfsUtils.getUriWithoutCredentials((FileObject)destFile,this.fileOptions)))); //$NON-NLS-1$
		}
		dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
		
		com.lf.commons.ui.ComponentUtils.prepareDialog(dialog);
		dialog.setSize(new Dimension(550,220));
		dialog.addButton(Messages.getString(ChoiceDialog.class,"BUTTON_OVERWRITE")); //$NON-NLS-1$
		dialog.addButton(Messages.getString(ChoiceDialog.class,"BUTTON_OVERWRITE_ALL")); //$NON-NLS-1$
		dialog.addButton(Messages.getString(ChoiceDialog.class,"BUTTON_KEEP")); //$NON-NLS-1$
		dialog.addButton(Messages.getString(ChoiceDialog.class,"BUTTON_KEEP_ALL")); //$NON-NLS-1$
		dialog.addButton(ChoiceDialog.CANCEL);
		dialog.setDefaultButton(2);
		String dialogId = "Commons_CopierFileOverwrite"; //$NON-NLS-1$
		Messages.register(dialogId,dialog);
		int result = dialog.getResult();
		Messages.unregister(dialogId);
		return result;
	}
	
	/**
	 * Checks that every source exists and is readable, that every destination is a writable
	 * folder, and that the overwrite mode is valid. A null array throws inside its try and is
	 * reported like an invalid path; empty arrays pass.
	 */
	private boolean validate()
	{
		try
		{
			for (Object source : this.sources)
			{
				if (source instanceof File)
				{
					File srcFile = (File)source;
					if (!srcFile.exists() || !srcFile.canRead()) throw new IllegalArgumentException();
				}
				else if (source instanceof FileObject)
				{
					FileObject f = (FileObject)source;
					if (!VfsUtils.exists(f,false) || !VfsUtils.isReadable(f,false))
					{
						throw new IllegalArgumentException();
					}
				}
				else
				{
					throw new IllegalArgumentException();
				}
			}
		}
		catch (Exception e)
		{
			reportStatus(ProgressTask.STATUS_FAILED,Messages.getString(FileCopier.class,"SOURCES_INVALID")); //$NON-NLS-1$
			return false;
		}
		try
		{
			for (Object destination : this.destinations)
			{
				if (destination instanceof File)
				{
					File destPath = (File)destination;
					if (!destPath.isDirectory() || !destPath.canWrite()) throw new IllegalArgumentException();
				}
				else if (destination instanceof FileObject)
				{
					FileObject f = (FileObject)destination;
					if (!VfsUtils.isFolder(f,false) || !VfsUtils.isWriteable(f,false))
					{
						throw new IllegalArgumentException();
					}
				}
				else
				{
					throw new IllegalArgumentException();
				}
			}
		}
		catch (Exception e)
		{
			reportStatus(ProgressTask.STATUS_FAILED,Messages.getString(FileCopier.class,"PATHS_INVALID")); //$NON-NLS-1$
			return false;
		}
		if (!((this.overwriteMode == FileCopier.ASK_EXISTING) || (this.overwriteMode == FileCopier.OVERWRITE_EXISTING) || (this.overwriteMode == FileCopier.SKIP_EXISTING)))
		{
			reportStatus(ProgressTask.STATUS_FAILED,Messages.getString(FileCopier.class,"OVERWRITE_INVALID")); //$NON-NLS-1$
			return false;
		}
		// ASK_EXISTING needs a dialog, so it is refused when no display is available.
		if (GraphicsEnvironment.isHeadless() && (this.overwriteMode == FileCopier.ASK_EXISTING))
		{
			reportStatus(ProgressTask.STATUS_FAILED,Messages.getString(FileCopier.class,"OVERWRITE_CLI_ASK")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Creates a new FileCopier ProgressTask. The entries to be copied, the target directories,
	 * and the overwrite mode are specified with this method.
	 * 
	 * @param sourceFiles The entries to be copied (also recursively).
	 * @param sourceIcon The icon of the created task.
	 * @param destinations The target directories the entries are to be copied to.
	 * @param parent The parent used if dialogs are shown (ie. for overwriting).
	 * @param overwrite The overwrite mode (see the FileCopier constants).
	 * @param fileEncoding Passed on to the created task.
	 * @param fileAlternate Passed on to the created task.
	 * @param fileOptions Additional options in case there are Files URIs in the source or
	 *   destination arguments, such as credentials information.
	 * @param move Flag telling if the file operation shall be MOVE instead of COPY.
	 * @return The created FileCopier ProgressTask.
	 */
	public static ProgressTask createTask(Object[] sourceFiles, Icon sourceIcon, Object[] destinations, Dockable parent, int overwrite, String fileEncoding, boolean fileAlternate, VfsConnection fileOptions, boolean move)
	{
		// The title switches to the move text; the remaining literals are passed unchanged to the
		// ProgressTask constructor.
		int priority = 1;
		String title = Messages.getString(FileCopier.class,"COPY_ENTRIES"); //$NON-NLS-1$
		if (move)
		{
			title = Messages.getString(FileCopier.class,"MOVE_ENTRIES"); //$NON-NLS-1$
		}
		String owner = "[commons] File System Copier"; //$NON-NLS-1$
		boolean cancelable = true;
		boolean syncProgress = false;
		int estimatedDuration = 0;
		boolean autoBackground = false;
		boolean includeHelp = false;
		boolean canReopen = false;
		boolean finishSilent = true;
		boolean closed = false;
		FileCopier copier = new FileCopier();
		
		ProgressTask task = new ProgressTask(copier,title,title,owner,priority,cancelable,syncProgress,estimatedDuration,autoBackground,sourceIcon,includeHelp,canReopen,finishSilent,closed,fileEncoding,fileAlternate);
		
		// run() reads all of these fields, so they must be set before the task executes the
		// copier.
		copier.task = task;
		copier.sources = sourceFiles;
		copier.destinations = destinations;
		copier.parent = parent;
		copier.overwriteMode = overwrite;
		copier.fileOptions = fileOptions;
		copier.move = move;
		
		String taskId = "Commons_CopierTask"; //$NON-NLS-1$
		// Registers the task under a fixed id before returning it.
		Messages.register(taskId,task);

		return task;
	}
}
