/*
 * Static helpers that read zip archives and extract them to disk, reporting failure mostly through
 * null or false returns instead of exceptions. readZipEntry loads one entry fully into memory, and
 * openZipEntry hands out a stream that owns the open archive. unzip and extractFromUrl walk every
 * entry, check its target path with isInsideDirectory, create directory entries with mkdir and
 * copy file entries through extractEntry. extractFromUrl first copies the archive from the url
 * into the temporary directory, then extracts that copy and deletes it.
 */
package com.lf.commons.file;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Constructor.
	 * 
	 * @throws InstantiationException
	 */
	public ZipUtils() throws InstantiationException {
		super();
		
		// Outside design time every construction fails, so the class is only used through its
		// static methods.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	/**
	 * @param zipFilePath
	 * @param extensions
	 * @param names
	 */
	public static void collectMatchingEntries(String zipFilePath, String[] extensions, Hashtable names) {
		// invalid parameters?
		if (names == null || extensions == null || zipFilePath == null) {
			return;
		}
		
		// open zip file
		ZipFile zipFile = null;
		// If the archive cannot be opened, zipFile stays null and names is left unchanged.
		try {
			zipFile = new ZipFile(zipFilePath);
		}
		catch (Exception exc) {
		}
		
		if (zipFile != null) {
			Enumeration entries = zipFile.entries();
			ZipEntry   tempEntry = null;
			while (entries.hasMoreElements()) {
				tempEntry = (ZipEntry)entries.nextElement();

				if (!tempEntry.isDirectory()) {
					// extension ok?
					String tempFilename = tempEntry.getName();
					// The extension is the last dot-separated token, so "img/Logo.PNG" yields
					// "PNG"; a name without a dot yields the whole name.
					StringTokenizer st = new StringTokenizer(tempFilename, ".");

					String tempExt = null;
					while (st.hasMoreElements()) {
						tempExt = (String)st.nextElement();
					}

					// extension is ok
					if (tempExt != null) {
						for (int i = 0; i < extensions.length; i++) {
							String tempS = extensions[i];

							// Matching ignores case, and the entry name is both key and value, so
							// repeated matches keep a single mapping.
							if (tempS != null && tempExt.toLowerCase().equals(tempS.toLowerCase())) {
								names.put(tempFilename, tempFilename);
							}
						}
					}
				}
			}
			try {
				zipFile.close();
			}
			catch (Exception exc) {
			}
		}
	}
	
	/**
	 * @param zipFilePath
	 * @param fileName
	 * 
	 * @return
	 */
	public static byte[] readZipEntry(String zipFilePath, String fileName) {
		byte[] tempByte = new byte[1024];
		ZipFile zipFile = null;
		InputStream in = null;
		try {
			zipFile   = new ZipFile(zipFilePath);
			// Any failure here or while reading, such as a missing archive or entry, ends in the
			// null return below.
			ZipEntry modelFileEntry = zipFile.getEntry(fileName);
			
			byte[] outByte = new byte[0];
			
			int len = 0;
			in = zipFile.getInputStream(modelFileEntry);
			// Each chunk reallocates the result and copies the old bytes after it; reads of 1024,
			// 1024 and 452 bytes give arrays of 1024, 2048 and 2500.
			while (len != -1) {
				len = in.read(tempByte);
				if (len != -1) {
					byte[] tempSave = outByte;
					outByte = new byte[tempSave.length + len];
					System.arraycopy(tempSave, 0, outByte, 0, tempSave.length);
					System.arraycopy(tempByte, 0, outByte, tempSave.length, len);
				}
			}
			in.close();
			
			return outByte;
		}
		catch (Exception exc) {
		}
		finally {
			// Runs on every path, including after the return above, so stream and archive are
			// released.
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception exc) {
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				}
				catch (Exception exc) {
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @param zipFilePath
	 * @param fileName
	 * @return
	 */
	public static InputStream openZipEntry(String zipFilePath, String fileName) {
		try {
			// The archive stays open on success; it is closed only when the caller closes the
			// returned stream, and null is returned if opening fails.
			final ZipFile zipFile   = new ZipFile(zipFilePath);
			ZipEntry zipEntry = zipFile.getEntry(fileName);
			
			// closing the entry's stream closes the zip file
			return new FilterInputStream(zipFile.getInputStream(zipEntry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					}
					finally {
						zipFile.close();
					}
				}
			};
		}
		catch (Exception exc) {
		}
		
		return null;
	}
	
	/**
	 * @param children
	 * @param zipFile
	 * @param entry
	 */
	public static void collectChildEntries(Vector children, ZipFile zipFile, ZipEntry entry) {
		// invalid parameters?
		if (children == null || zipFile == null || entry == null || !entry.isDirectory()) {
			return;
		}
		
		String entryName = entry.getName();
		
		// collect all entries starting with entry name
		Enumeration entries = zipFile.entries();
		ZipEntry   tempEntry = null;
		while (entries.hasMoreElements()) {
			tempEntry = (ZipEntry)entries.nextElement();

			String tempEntryName = tempEntry.getName();
			// Every deeper entry is collected, not just direct children: for "docs/" both
			// "docs/a.txt" and "docs/sub/b.txt" are added, but "docs/" itself is not; children is
			// appended to, never cleared.
			if (tempEntryName.startsWith(entryName) && tempEntryName.length() > entryName.length()) {
				children.add(tempEntry);
			}
		}
	}

	/**
	 * @param origin
	 * @param entry
	 * @param destination
	 * 
	 * @return false only if an error occurred while extracting
	 */
	public static boolean extractEntry(ZipFile origin, ZipEntry entry, File destination) {
		// missing parameters count as nothing to do
		if (origin == null || entry == null || destination == null) {
			// Missing arguments count as success, not as an error.
			return true;
		}
		
		InputStream in = null;
		FileOutputStream out = null;
		
		byte buffer[] = new byte[1024];
		// Each later step runs only while this flag is still false, so the first failure skips the
		// rest.
		boolean error = false;
		
		try {
			in  = origin.getInputStream(entry);
		}
		catch (Exception exc) {
			error = true;
		}

		if (!error) {
			try {
				out = new FileOutputStream(destination);
			}
			catch (Exception exc) {
				error = true;
			}

			if (!error) {
				// Starting at 1 enters the loop; it ends once read returns -1 at the end of the
				// entry.
				int len = 1;
				while (len > 0 && !error) {
					try {
						len = in.read(buffer);
					}
					catch (Exception exc) {
						error = true;
					}

					if (!error && len > 0) {
						try {
							out.write(buffer,0,len);
						}
						catch (Exception exc) {
							error = true;
						}
					}
				}

				try {
					in.close();
				}
				catch (Exception exc) {}

				try {
					out.close();
				}
				catch (Exception exc) {}
				
				// A partly written destination is deleted so a failed copy leaves no truncated
				// file.
				if (error) {
					try {
						destination.delete();
					}
					catch (Exception exc) {}
				}
			}
		}
		
		return !error;
	}

	/**
	 * @param src
	 * @param dstPath
	 * @return
	 */
	public static boolean extractFromUrl(URL src, String dstPath) {
		// valid parameters?
		File target = null;
		if (src != null && dstPath != null) {
			
			String dst = null;
			if (dstPath.endsWith(File.separator))
				dst = dstPath;
			else
				dst = dstPath + File.separator;
			
			String tempdir = ArrayUtils.getTempDirectory();
				tempdir = tempdir + ((!tempdir.endsWith(File.separator)) ? File.separator:"");
			
			// the local copy is named after the last part of the url
			StringTokenizer st = new StringTokenizer(src.toString(), "/");
			// The local copy takes the last "/" token of the url, so a url ending in
			// "/lib/data.zip" is copied to the temporary directory as "data.zip".
			while (st.hasMoreTokens()) 
				target = new File(tempdir + st.nextToken());

			if (target != null && !FileUtils.copyUrlToFile(src.toString(), target.toString()))
				return false;
			
			try {
				ZipFile zipFile = new ZipFile(target);
				Enumeration enm = zipFile.entries();
				while (enm.hasMoreElements()) {
					ZipEntry currentMember = (ZipEntry)enm.nextElement();					
					File tofile = new File(dst + currentMember.getName());
					// An entry whose name resolves outside dst, for example through "..", aborts
					// the whole extraction with false.
					if (!isInsideDirectory(new File(dst), tofile))
						throw new Exception();
					// mkdir creates only the last level, so nested entries depend on their parent
					// directory entries coming earlier in the archive.
					if (currentMember.isDirectory()) {
						if (!tofile.exists()) {
							if (!tofile.mkdir())
								throw new Exception();
						}
					}
					else if (!extractEntry(zipFile, currentMember, tofile))
						throw new Exception();
				}
				zipFile.close();
			}
			catch (Exception exc) {
				return false;
			}
			finally {
				// The temporary copy is removed whether extraction succeeds or not; files
				// extracted before a failure remain in dst.
				if (target != null)
					target.delete();
			}
			
			return true;
		}
		
		return false;
	}
	
    /**
     * @param zippedFile
     * @param extractFileTo
     * @return
     */
    public static boolean unzip(File zippedFile, File extractFileTo) {
        if ((zippedFile == null) || (extractFileTo == null)) {
            return false;
        }

        try {            
            ZipFile zipFile = new ZipFile(zippedFile);
            
            Enumeration enm = zipFile.entries();
            while (enm.hasMoreElements()) {
               ZipEntry currentMember = (ZipEntry)enm.nextElement();                    
               // The target is built by joining the destination path, a separator and the entry
               // name.
               File tofile = new File(extractFileTo + File.separator + currentMember.getName());
               if (!isInsideDirectory(extractFileTo, tofile)) {
                   throw new Exception();
               }
               if (currentMember.isDirectory()) {
                   if (tofile.exists() == false) {
                       if (tofile.mkdir() == false) {
                           throw new Exception();
                       }
                   }
               }
               else if (extractEntry(zipFile, currentMember, tofile) == false) {
                   throw new Exception();
               }
            }
            zipFile.close();            
        }
        catch (Exception excck) {                
            return false;
        }
        
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the base itself
     * counts as inside.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Adding the separator keeps a base of "/out" from accepting "/outer/x".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }
}
