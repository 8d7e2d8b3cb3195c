package com.lf.digester.verify;

import com.lf.commons.core.Environment;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.io.TextUtils;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.DigestEntry;

import java.beans.Beans;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * The <code>FileUtil</code> class is a collection of static methods for File,
 * FileObject, and byte array manipulation.
 * 
 * @see File
 * @see FileObject
 */
public class FileUtil
{
	public FileUtil() throws InstantiationException
	{
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");		
	}

	/** 
	 * Compares two byte arrays against each other, for equality. A null array
	 * is treated as an empty array.
	 */
	public static boolean bytesEqual(byte[] b1, byte b2[])
	{
		if (b1 == null) b1 = new byte[0];
		if (b2 == null) b2 = new byte[0];
		if (b1.length != b2.length) return false;
		for (int bi = 0; bi < b1.length; bi++)
		{
			if (b1[bi] != b2[bi]) return false;		
		}
		return true;
	}
	
	/**
	 * Collects recursively all files contained in a folder and its subfolders.
	 * If the vector is empty, the folder itself is added first.
	 */
	public static void collectFiles(Vector files, File topdir, ProgressMonitor progress)
	{
		if ((progress != null) && progress.isCancelled()) return;
		
		if ((topdir == null) || (files == null)) return;
		
		if (files.isEmpty()) files.addElement(topdir);
		
		if (!topdir.exists() || !topdir.isDirectory()) return;
		
		File[] sub = topdir.listFiles();
		if (sub == null) return;
		for (int flen = 0; flen < sub.length; flen++)
		{
			files.addElement(sub[flen]); 
			
			if (sub[flen].isDirectory()) collectFiles(files, sub[flen], progress);
			
			if ((progress != null) && progress.isCancelled()) break;
		}
	}

	/**
	 * Collects recursively all files contained in a folder and its subfolders.
	 * If the vector is empty, the folder itself is added first.
	 */
	public static void collectFileObjects(Vector objects, FileObject topdir, ProgressMonitor progress)
	{
		if ((progress != null) && progress.isCancelled()) return;
		
		if ((topdir == null) || (objects == null)) return;
		
		if (objects.isEmpty()) objects.addElement(topdir);
		
		if (!FileObjects.exists(topdir, false) || !FileObjects.isFolder(topdir, false)) return;
		
		FileObject[] sub = null;
		try { sub = FileObjects.listChildren(topdir); } catch (Exception exc) { }
		if (sub == null) return;
		for (int flen = 0; flen < sub.length; flen++)
		{
			objects.addElement(sub[flen]); 
			
			if (FileObjects.isFolder(sub[flen], false)) collectFileObjects(objects, sub[flen], progress);
			
			if ((progress != null) && progress.isCancelled()) break;
		}
	}

	/**
	 * Returns true if (and only if) f is an existing file and is accepted by at
	 * least one of the specified filters.
	 */
	public static boolean acceptsFile(File f, Vector filters)
	{
		if (filters == null) return false;
		
		if (f.isFile() && f.exists())
		{
			for (Iterator<FileExtensionFilter> ftri = filters.iterator(); ftri.hasNext(); )
			{
				FileExtensionFilter ftr = ftri.next(); 
				if (ftr.accept(f)) return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns true if (and only if) fobj is an existing file and is accepted by
	 * at least one of the specified filters.
	 */
	public static boolean acceptsFileObject(FileObject fobj, Vector filters)
	{
		if (filters == null) return false;
		
		if (FileObjects.isFile(fobj, false) && FileObjects.exists(fobj, false))
		{
			for (Iterator<FileExtensionFilter> ftri = filters.iterator(); ftri.hasNext(); )
			{
				FileExtensionFilter ftr = ftri.next(); 
				if (ftr.acceptFileObject(fobj)) return true;
			}
		}
		
		return false;
	}

	/**
	 * Collects recursively all normal files contained in a folder and its
	 * subfolders. If argument recurse is false, it only looks for files directly
	 * inside topdir, without descending into subdirectories. Only normal files
	 * accepted by at least one of the specified filters will be collected.
	 */
	public static void collectFilesRecursive(Vector files, File topdir, boolean recurse, ProgressMonitor progress, Vector filters)
	{
		if ((progress != null) && progress.isCancelled()) return;
		
		if ((topdir == null) || (files == null)) return;
		
		if (!topdir.exists() || !topdir.isDirectory()) return;
		
		Messages.log(Level.CONFIG, "Unsafe listFiles() " + topdir);
		File[] fls_dirs = topdir.listFiles();
		if (fls_dirs == null) return;
		for (int flen = 0; flen < fls_dirs.length; flen++)
		{
			if (fls_dirs[flen].isDirectory())
			{
				if (recurse) collectFilesRecursive(files, fls_dirs[flen], recurse, progress, filters);
			}
			else if (acceptsFile(fls_dirs[flen], filters)) files.addElement(fls_dirs[flen]);		
			
			if ((progress != null) && progress.isCancelled()) return;
		}
	}
	
	/**
	 * Determines whether a file is named with its own digest value, appended
	 * with a dot to the path of the given summary file.
	 */
	public static boolean isNamedByDigest(File file, File summary)
	{
		try
		{
			String digestHex = com.lf.commons.file.FileUtils.getExtension(file);
			String comparison = summary.getAbsolutePath() + '.' + digestHex;
			return file.getAbsolutePath().equals(comparison);
		} 
		catch (Exception exc)
		{
			return false;
		}
	}
	
	/**
	 * Determines whether a file object is named with its own digest value,
	 * appended with a dot to the name of the given summary file object.
	 */
	public static boolean isObjectNamedByDigest(FileObject file, FileObject summary)
	{
		try
		{
			String digestHex = TextUtils.getObjectExtension(file);
			String comparison = summary.toString() + '.' + digestHex;
			return file.toString().equals(comparison);
		} 
		catch (Exception exc)
		{
			return false;
		}
	}

	/**
	 * Collects recursively all normal files contained in a folder and its
	 * subfolders. If argument recurse is false, it only looks for files directly
	 * inside topdir, without descending into subdirectories. Only normal files
	 * accepted by at least one of the specified filters will be collected.
	 */
	public static void collectFileObjectsRecursive(Vector objects, FileObject topdir, boolean recurse, ProgressMonitor progress, Vector filters)
	{
		if ((progress != null) && progress.isCancelled()) return;
		
		if ((topdir == null) || (objects == null)) return;
		
		if (!FileObjects.exists(topdir, false) || !FileObjects.isFolder(topdir, false)) return;
		
		Messages.log(Level.CONFIG, "Unsafe listFiles() " + FileObjects.toDisplayString(topdir, null));
		FileObject[] fls_dirs = null;
		try { fls_dirs = FileObjects.listChildren(topdir); } catch (Exception exc) { }
		if (fls_dirs == null) return;
		for (int flen = 0; flen < fls_dirs.length; flen++)
		{
			if (FileObjects.isFolder(fls_dirs[flen], false))
			{
				if (recurse) collectFileObjectsRecursive(objects, fls_dirs[flen], recurse, progress, filters);
			}
			else if (acceptsFileObject(fls_dirs[flen], filters)) objects.addElement(fls_dirs[flen]);		
			
			if ((progress != null) && progress.isCancelled()) return;
		}
	}

	/**
	 * Finds an entry in the given list of digest entries. The entry is found
	 * based on file and size.
	 */
	public static DigestEntry findEntry(Vector entries, File left, String size)
	{
		
		for (Iterator<DigestEntry> eit = entries.iterator(); eit.hasNext(); )
		{
			DigestEntry e = eit.next();
			File el = e.getFile();
			String es = e.getAlgorithm();
			if (el.equals(left) && es.equals(size)) return e;
		}

		return null;
	}
	
	/**
	 * Finds entries in the given list of digest entries. The entries are found
	 * based on file and size. There may be more than one entry found.
	 */
	public static DigestEntry[] findEntries(Vector entries, File left, String size)
	{
		DigestEntry[] result = new DigestEntry[0];
		
		for (Iterator<DigestEntry> eit = entries.iterator(); eit.hasNext(); )
		{
			DigestEntry e = eit.next();
			File el = e.getFile();
			String es = e.getAlgorithm();
			if (el.equals(left) && es.equals(size)) result = (DigestEntry[])ArrayUtils.append(result,  e);
		}

		return result;
	}
	
	/**
	 * Finds an entry in the given list of digest entries. The entry is found
	 * based on fileObject and size.
	 */
	public static DigestEntry findEntryByObject(Vector entries, FileObject left, String size)
	{
		
		for (Iterator<DigestEntry> eit = entries.iterator(); eit.hasNext(); )
		{
			DigestEntry e = eit.next();
			FileObject el = e.getFileObject();
			String es = e.getAlgorithm();
			if (el.equals(left) && es.equals(size)) return e;
		}

		return null;
	}
	
	/**
	 * Finds entries in the given list of digest entries. The entries are found
	 * based on fileObject and size. There may be more than one entry found.
	 */
	public static DigestEntry[] findEntriesByObject(Vector entries, FileObject left, String size)
	{
		DigestEntry[] result = new DigestEntry[0];
		
		for (Iterator<DigestEntry> eit = entries.iterator(); eit.hasNext(); )
		{
			DigestEntry e = eit.next();
			FileObject el = e.getFileObject();
			String es = e.getAlgorithm();
			if (el.equals(left) && es.equals(size)) result = (DigestEntry[])ArrayUtils.append(result,  e);
		}

		return result;
	}
	
	/**
	 * By specifying a file or folder (base), and another path (otherRoot),
	 * FileUtil rebases the file or folder to the otherRoot and forms a new
	 * hypothetical path. Files are not required to exist in order to rebase them.
	 * <p>
	 * If the base argument is equal to the file argument, then otherRoot
	 * is returned.
	 * <p>
	 * If arguments base and otherRoot are of different types and can't be used to
	 * rebase file, then null is returned.
	 */
	public static Object rebasePath(Object file, Object base, Object otherRoot)
	{
		if (file.equals(base)) return otherRoot;
		
		File base_f = (base instanceof File) ? ((File)base) : null;
		FileObject base_o = (base instanceof FileObject) ? ((FileObject)base) : null;
		
		String rebasedRelPath = null;
		if (base_f != null) rebasedRelPath = TextUtils.relativePath((File)file, base_f);
		else if (base_o != null) rebasedRelPath = TextUtils.relativePath((FileObject)file, base_o);
		if (rebasedRelPath != null)
		{	
			if (otherRoot instanceof File)
			{
				return new File(((File)otherRoot).getAbsolutePath() + File.separatorChar + rebasedRelPath);					
			}
			else if (otherRoot instanceof FileObject)
			{
				try 
				{
					return Environment.getFileSystemManager().resolveFile(otherRoot.toString() + '/' + rebasedRelPath);
				}
				catch (Exception exc) { exc.printStackTrace(); }
			}
		}
		
		return null;
		
	}
	
}
