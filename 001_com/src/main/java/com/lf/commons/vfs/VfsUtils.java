/*
 * Static helpers for Apache Commons VFS FileObjects and for the package's ConnectionUri and
 * VfsConnection types. They cover type, size, date and permission queries, path and display-name
 * building, and removing or adding credentials in URIs, as well as tree walks, deletion, copying
 * and archiving. Most queries catch every exception and return null, a fallback the caller
 * supplies, false or the string "null" instead of throwing, so callers must check for those
 * values. Resolution goes through one lazily created ConnectionFileManager kept in a static field,
 * and the resolve methods use it whenever they are passed a null manager. Tree walks follow
 * getParent upward or getChildren downward, and deletion first collects all descendants and then
 * deletes them in reverse order, moving off the Swing event thread when it is called there.
 */
package com.lf.commons.vfs;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.file.FileDisplayProvider;
import com.lf.commons.file.FileInfoCache;
import com.lf.commons.file.FileUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.EntryEquality;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;

public final class VfsUtils {
    /**
     * Shared manager, created by the first getManager call; the resolve helpers fall back to it
     * when they are handed a null manager.
     */
    protected static ConnectionFileManager manager = null;
    /**
     * Throws InstantiationException except at bean design time, so the class is meant to be used
     * only through its static members.
     */
    public VfsUtils() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            String s = "Do not use this constructor!";
            throw new InstantiationException(s);
        }
    }
    /**
     * Synchronized so that concurrent first calls create just one ConnectionFileManager; every
     * later call returns that same instance.
     */
    public static synchronized ConnectionFileManager getManager() {
        if (VfsUtils.manager == null) {
            VfsUtils.manager = new ConnectionFileManager();
        }
        return VfsUtils.manager;
    }
    /**
     * Returns null instead of throwing when the size cannot be read for any reason, while
     * getSizeOr returns the caller's fallback in that case.
     */
    public static Long getSize2(FileObject file) {
        try {
            return file.getContent().getSize();
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same read with a primitive result; the fallback covers every failure.
     */
    public static long getSizeOr(FileObject file, long fallback) {
        try {
            return file.getContent().getSize();
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Null on any failure, unlike getLastModifiedOr, which returns the given fallback; times are
     * in milliseconds, as FileContent reports them.
     */
    public static Long getLastModified(FileObject file) {
        try {
            return file.getContent().getLastModifiedTime();
        } catch (Exception e) {
            return null;
        }
    }
    public static long getLastModifiedOr(FileObject file, long fallback) {
        try {
            return file.getContent().getLastModifiedTime();
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Failures are swallowed, so callers cannot tell whether the time was actually set.
     */
    public static void setLastModified(FileObject file, long time) {
        try {
            file.getContent().setLastModifiedTime(time);
        } catch (Exception e) {
        }
    }
    // Anything that is not a plain file counts as a folder
    public static Boolean isFolder(FileObject file) {
        try {
            // A file that does not exist has VFS type IMAGINARY, so it also yields TRUE here; the
            // result is null only when getType throws.
            return !file.getType().equals(FileType.FILE) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same test with a primitive result; the fallback is used only when getType throws.
     */
    public static boolean isFolder(FileObject file, boolean fallback) {
        try {
            return !file.getType().equals(FileType.FILE);
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Asks the ConnectionUri for its type; any exception it throws yields the fallback.
     */
    public static boolean isFolder(ConnectionUri url, boolean fallback) {
        try {
            return !url.getType().equals(FileType.FILE);
        } catch (Exception e) {
            return fallback;
        }
    }
    public static Boolean isFile(FileObject file) {
        try {
            // TRUE only for FileType.FILE, so folders and missing files give FALSE; the result is
            // null only when getType throws.
            return file.getType().equals(FileType.FILE) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    public static boolean isFile(FileObject file, boolean fallback) {
        try {
            return file.getType().equals(FileType.FILE);
        } catch (Exception e) {
            return fallback;
        }
    }
    public static boolean isFile(ConnectionUri url, boolean fallback) {
        try {
            return url.getType().equals(FileType.FILE);
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Tri-state: null means existence could not be checked, whereas exists(file) maps that case to
     * false.
     */
    public static Boolean exists2(FileObject file) {
        try {
            return file.exists() ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    public static boolean exists(FileObject file, boolean fallback) {
        try {
            return file.exists();
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Null when the check throws, which lets callers tell "unknown" apart from "not readable".
     */
    public static Boolean isReadable(FileObject file) {
        try {
            return file.isReadable() ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    public static boolean isReadable(FileObject file, boolean fallback) {
        try {
            return file.isReadable();
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Null when the check throws, which lets callers tell "unknown" apart from "not writeable".
     */
    public static Boolean isWriteable(FileObject file) {
        try {
            return file.isWriteable() ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    public static boolean isWriteable(FileObject file, boolean fallback) {
        try {
            return file.isWriteable();
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Asks the file's file system rather than the file, so the answer is the same for every file
     * on that system; null if the lookup throws.
     */
    public static Boolean hasCapability3(FileObject file, Capability capacity) {
        try {
            return file.getFileSystem().hasCapability(capacity) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same file-system lookup with a primitive result, falling back when it throws.
     */
    public static boolean hasCapability2(FileObject file, Capability capacity, boolean fallback) {
        try {
            return file.getFileSystem().hasCapability(capacity);
        } catch (Exception e) {
            return fallback;
        }
    }
    /**
     * Null both for a root, which has no parent, and when getParent throws.
     */
    public static FileObject getParent(FileObject file) {
        try {
            return file.getParent();
        } catch (Exception e) {
            return null;
        }
    }
    public static FileObject resolveChildFile(FileSystemManager manager, FileObject file, String filename) {
        try {
            String name = file.toString() + (file.toString().endsWith("/") ? "" : "/") + filename;
            if (manager == null) {
                manager = getManager();
            }
            FileObject someFile = manager.resolveFile(name);
            if (!someFile.exists()) {
                someFile = null;
            }
            if (someFile != null && !someFile.getType().equals(FileType.FILE)) {
                someFile = null;
            }
            return someFile;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Joins the absolute form of localDir with the remote file's base name; nothing is created or
     * checked, so the resulting File may not exist. Null if either argument fails, for example
     * when one is null.
     */
    public static File toLocalFile(File localDir, FileObject file) {
        try {
            return new File(localDir.getAbsoluteFile()
                    + File.separator + file.getName().getBaseName());
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Serves the bytes stored in cache under the FileObject key when they are present. Otherwise a
     * file of up to maxCacheableLen bytes is read fully, stored and served from memory, while a
     * larger one is streamed directly without caching: with a limit of 1024, a 2000-byte file is
     * streamed and a 500-byte file is cached. A null cache always streams directly, and any
     * failure returns null.
     */
    public static InputStream openInputStream(FileObject file, Hashtable cache, long maxCacheableLen) {
        try {
            if (cache == null) {
                return (file.getContent().getInputStream());
            }
            byte[] fileBytes = (byte[]) cache.get(file);
            if (fileBytes != null) {
                // Cache hits are logged at CONFIG level, with the password stripped from the URI
                // by getSafeUri.
                ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
                String s = "Recycled URL data for " + getSafeUri(file, null);
                Messages.log(Level.CONFIG, s);
                return bais;
            }
            // The size is read before the content, so a file over the limit is never loaded into
            // memory here.
            long size = file.getContent().getSize();
            if (size > maxCacheableLen) {
                return (file.getContent().getInputStream());
            }
            fileBytes = FileUtils.readBytes(file);
            cache.put(file, fileBytes);
            ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
            return bais;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * A null manager means the shared one; a resolution failure returns null instead of throwing.
     */
    public static FileObject resolveFile3(FileSystemManager manager, String url) {
        try {
            if (manager == null) {
                manager = getManager();
            }
            FileObject someFile = manager.resolveFile(url);
            return someFile;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Resolves through the connection-aware method of ConnectionFileManager, with the shared
     * manager standing in for null; null on any failure.
     */
    public static FileObject resolveFile2(ConnectionFileManager manager, String url, VfsConnection connection) {
        try {
            if (manager == null) {
                manager = getManager();
            }
            FileObject someFile = manager.resolveConnectedFile(url, connection);
            return someFile;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Looks up the "KEY_ICON" entry in the provider's property table for the file; null if the
     * provider, the table or the entry is missing, or if the value is not an Icon.
     */
    public static Icon getIcon(FileObject file, FileDisplayProvider file_description) {
        try {
            Hashtable properties = file_description.getProperties(file);
            return (Icon) properties.get("KEY_ICON");
        } catch (Exception e) {
            return null;
        }
    }
    public static Icon getIcon(ConnectionUri url, FileDisplayProvider file_description) {
        try {
            Hashtable properties = file_description.getProperties(url);
            return (Icon) properties.get("KEY_ICON");
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same lookup for "KEY_TYPE_DESCRIPTION" but without the generic fallback labels that the
     * FileInfoCache overload supplies.
     */
    public static String getTypeDescription(FileObject file, FileDisplayProvider file_description) {
        try {
            Hashtable properties = file_description.getProperties(file);
            return (String) properties.get("KEY_TYPE_DESCRIPTION");
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Unlike exists2, a failed check counts as "does not exist".
     */
    public static boolean exists(FileObject file) {
        try {
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Walks up starting from the file's parent, so a file is never its own ancestor; matches are
     * decided by FileObject.equals, and any exception during the walk returns false.
     */
    public static boolean isAncestor(FileObject file, FileObject ancestor) {
        try {
            FileObject parent = file.getParent();
            while (parent != null) {
                if (parent.equals(ancestor)) {
                    return true;
                }
                parent = parent.getParent();
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Same walk over URLs using getParentUrl, whose null at the root path ends the loop.
     */
    public static boolean isAncestor(ConnectionUri url, ConnectionUri ancestor) {
        try {
            ConnectionUri parent = getParentUrl(url);
            while (parent != null) {
                if (parent.equals(ancestor)) {
                    return true;
                }
                parent = getParentUrl(parent);
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Drops the last path segment after splitting on either slash or backslash. Java's split
     * discards trailing empty tokens, so "/a/b/" gives ["", "a", "b"] and the parent path "/a/",
     * and "/a" gives "/". Both "/" and "" give fewer than two tokens and so return null, which
     * ends ancestor walks. All the other URL parts are kept.
     */
    public static ConnectionUri getParentUrl(ConnectionUri url) {
        try {
            String path = url.getPath();
            String[] tokens = path.split("[/\\\\]");
            if (tokens.length < 2) {
                return null;
            }
            // Each kept token gets a trailing slash, so every returned parent path ends with "/".
            StringBuilder buf = new StringBuilder(0);
            for (int i = 0; i < tokens.length - 1; i++) {
                buf.append(tokens[i]).append('/');
            }
            ConnectionUri u = new ConnectionUri(url.getScheme(), url.getUserInfo(), url.getHost(),
                    url.getPort(), buf.toString(), url.getQuery(), url.getFragment());
            return u;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Null if the home folder cannot be resolved.
     */
    public static FileObject getUserHome() {
        return getHomeFile(null);
    }
    /**
     * Appends path to the user.home system property with '/', so a home of "/home/u" and a path of
     * "docs" give "/home/u/docs"; a null or empty path resolves the home folder itself. A failure
     * logs the COMMONS-0024 message at WARNING and returns null.
     */
    public static FileObject getHomeFile(String path) {
        ConnectionFileManager manager = getManager();
        FileObject someFile = null;
        try {
            String url = System.getProperty("user.home");
            if (path != null && !path.isEmpty()) {
                url += '/' + path;
            }
            someFile = manager.resolveFile(url);
        } catch (Exception e) {
            Messages m = Messages.getInstance();
            String bundle_message = Messages.getString("COMMONS-0024");
            m.getLogger().log(Level.WARNING, "[commons] " + bundle_message);
        }
        return someFile;
    }
    public static String getPermissions(FileObject file) {
        // Each flag falls back to false, so a failed check shows '-': a file that is readable but
        // not writeable gives "r-x".
        return String.valueOf(isReadable(file, false) ? 'r' : '-')
                + (isWriteable(file, false) ? 'w' : '-') + 'x';
    }
    public static String getLsString(FileObject file) {
        // Prefixes 'd' for anything isFolder counts as a folder, so a readable and writeable
        // folder gives "drwx".
        return (isFolder(file, false) ? 'd' : '-') + getPermissions(file);
    }
    /**
     * A missing file gives "". A folder takes its description from the cache entry for
     * cache.getDirectory(), a file from its own entry. A null or blank result, or a cache failure,
     * falls back to the localized FILE or DIRECTORY string, and to "" if neither type test holds.
     */
    public static String getTypeDescription(FileObject file, FileInfoCache cache) {
        if (!exists(file, false)) {
            return "";
        }
        String type = null;
        if (cache != null) {
            try {
                Hashtable properties = null;
                // Every folder shares the description stored under the cache's directory entry
                // instead of having a lookup of its own.
                if (isFolder(file, false)) {
                    properties = cache.getProperties((Object) cache.getDirectory());
                } else {
                    properties = cache.getProperties(file);
                }
                type = (String) properties.get("KEY_TYPE_DESCRIPTION");
            } catch (Exception e) {
                type = null;
            }
        }
        if (type == null || type.trim().length() == 0) {
            if (isFile(file, false)) {
                type = Messages.getString(VfsUtils.class, "FILE");
            } else if (isFolder(file, false)) {
                type = Messages.getString(VfsUtils.class, "DIRECTORY");
            } else {
                type = "";
            }
        }
        return type;
    }
    /**
     * On failure this returns the four-character string "null", not a null reference, so callers
     * that test for null will not notice the failure.
     */
    public static String getBaseName2(FileObject file, VfsConnection connection) {
        try {
            return file.getName().getBaseName();
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * Same "null" string on failure as getBaseName2.
     */
    public static String getPath2(FileObject file, VfsConnection connection) {
        try {
            return file.getName().getPath();
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * Friendly URI as VFS renders it; returns the string "null" on failure.
     */
    public static String getFriendlyUri(FileObject file, VfsConnection connection) {
        try {
            return file.getName().getFriendlyURI();
        } catch (Exception e) {
            return "null";
        }
    }
    public static String getSafeUri(FileObject file, VfsConnection connection) {
        // Passes String.valueOf(file), so the FileObject's string form is what gets stripped.
        return stripPassword(String.valueOf(file), connection);
    }
    public static String getSafeUri(ConnectionUri url, VfsConnection connection) {
        return stripPassword(String.valueOf(url), connection);
    }
    // Drops the password from the user info but keeps the user name
    public static String stripPassword(String uri, VfsConnection connection) {
        try {
            String newuri = uri;
            ConnectionUri url = new ConnectionUri(uri);
            String scheme = url.getScheme();
            newuri = newuri.replaceFirst("(^" + scheme + "://)([^:]+)(:[^@]+)(@.*$)", "$1$2$4");
            return newuri;
        } catch (Exception e) {
            e.printStackTrace();
            Messages.log(Level.WARNING, "Malformed URL " + uri);
            return "null";
        }
    }
    /**
     * Drops the user and the password together; the scheme comes from the FileObject's name, and
     * any failure gives "null".
     */
    public static String getUriWithoutCredentials(FileObject file, VfsConnection connection) {
        try {
            return removePassword(String.valueOf(file), file.getName().getScheme(), connection);
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * Same credential removal for a ConnectionUri, taking the scheme from the URL itself.
     */
    public static String getUriWithoutCredentials(ConnectionUri url, VfsConnection connection) {
        try {
            return removePassword(String.valueOf(url), url.getScheme(), connection);
        } catch (Exception e) {
            return "null";
        }
    }
    // Drops the whole user info (user name and password)
    private static String removePassword(String uri, String scheme, VfsConnection connection) {
        try {
            String newuri = uri;
            newuri = newuri.replaceFirst("(^" + scheme + "://)([^:]+)(:[^@]+@)(.*$)", "$1$4");
            return newuri;
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * Prints each FileName part to standard output; file.getName() runs outside the try, so a null
     * file throws, while a failure during printing just stops the output.
     */
    public static void printNameDetails(FileObject file) {
        FileName name = file.getName();
        try {
            System.out.println("Base name:    " + name.getBaseName());
            System.out.println("Depth:        " + name.getDepth());
            System.out.println("Extension:    " + name.getExtension());
            System.out.println("Friendly URL: " + name.getFriendlyURI());
            System.out.println("Path:         " + name.getPath());
            System.out.println("Path decoded: " + name.getPathDecoded());
            System.out.println("Parent:       " + name.getParent());
            System.out.println("Root:         " + name.getRoot());
            System.out.println("Root URI:     " + name.getRootURI());
            System.out.println("Scheme:       " + name.getScheme());
            System.out.println("Type:         " + name.getType());
            System.out.println("URI :         " + name.getURI());
        } catch (Exception e) {
        }
    }
    /**
     * isAncestor with its arguments swapped: walks up from descendant's parent looking for file,
     * so a file is not its own descendant, and failures give false.
     */
    public static boolean isDescendant(FileObject file, FileObject descendant) {
        try {
            FileObject parent = descendant.getParent();
            while (parent != null) {
                if (parent.equals(file)) {
                    return true;
                }
                parent = parent.getParent();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    /**
     * Ordered from the nearest parent up to the root; an exception ends the walk but keeps what
     * was already collected, and a root gives an empty Vector.
     */
    public static Vector getAncestors(FileObject file) {
        Vector ancestors = new Vector(0);
        try {
            FileObject parent = file.getParent();
            while (parent != null) {
                ancestors.addElement(parent);
                parent = parent.getParent();
            }
        } catch (Exception e) {
        }
        return ancestors;
    }
    /**
     * Returns the first host of type VfsSessionManager that the frame reports, or null for a null
     * frame or when there is none.
     */
    public static VfsSessionManager getSessionManager(CaptureSource frame) {
        if (frame != null) {
            Dockable[] panes = frame.getHosts(VfsSessionManager.class);
            if (panes.length >= 1) {
                return (VfsSessionManager) panes[0];
            }
        }
        return null;
    }
    /**
     * Looks up the localized text under "CAPA_" followed by the capability's string form; null if
     * the lookup throws.
     */
    public static String getCapabilityName(Capability capability) {
        try {
            return Messages.getString(VfsUtils.class, "CAPA_" + String.valueOf(capability));
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * On the Swing event thread it logs a warning and dumps a stack trace, because listing a
     * folder may block the GUI, but it still lists the folder; errors propagate as
     * FileSystemException.
     */
    public static FileObject[] getChildren2(FileObject folder) throws FileSystemException {
        if (SwingUtilities.isEventDispatchThread()) {
            Messages.log(Level.WARNING, "Unsafe: Do not call getChildren() from the EDT (may block the GUI)!");
            Thread.dumpStack();
        }
        return folder.getChildren();
    }
    /**
     * No event-thread check; any failure yields the caller's fallback.
     */
    public static FileObject[] getChildrenOr(FileObject folder, FileObject[] fallback) {
        try {
            return folder.getChildren();
        } catch (Exception e) {
            return fallback;
        }
    }
    public static boolean isRootDirectory(FileObject dir) {
        // True for a folder whose getParent result is null, which also covers a failed parent
        // lookup.
        return isFolder(dir, false) && VfsUtils.getParent(dir) == null;
    }
    /**
     * Deletes everything below root, but root itself is never collected and so remains. When
     * called on the event thread it starts a VfsCleaner thread, which re-enters this method off
     * that thread, and returns at once before anything is deleted. A null root throws
     * NullPointerException.
     */
    public static void deleteRecursively(FileObject root) {
        if (root == null) {
            throw new NullPointerException();
        }
        if (SwingUtilities.isEventDispatchThread()) {
            Thread thread = new Thread(new VfsCleaner(root), "[commons] VFS Utils Cleaner");
            thread.start();
            return;
        }
        // collectChildren lists each folder ahead of its contents, which is what makes the
        // backward walk below valid.
        Vector files = new Vector(0);
        collectChildren(root, files);
        // Delete deepest entries first
        for (int i = files.size() - 1; i >= 0; i--) {
            // Failures on single entries are ignored so that one entry that cannot be deleted does
            // not stop the rest.
            try {
                ((FileObject) files.elementAt(i)).delete();
            } catch (Exception fse) {
            }
        }
        files.removeAllElements();
    }
    /**
     * Depth-first and pre-order: each child is added, then its own children if it counts as a
     * folder. A null or non-folder root adds nothing. A failure prints its trace and abandons the
     * rest of that folder's listing, keeping entries already added, and the caller's loop goes on
     * with the next sibling.
     */
    public static void collectChildren(FileObject root, Vector results) {
        if (root == null || results == null) {
            return;
        }
        try {
            FileObject[] temp = null;
            if (isFolder(root, false)) {
                // Goes through getChildren2, so a call made on the event thread is logged as a
                // warning.
                temp = getChildren2(root);
            } else {
                return;
            }
            for (int i = 0; i < temp.length; i++) {
                results.addElement(temp[i]);
                if (isFolder(temp[i], false)) {
                    collectChildren(temp[i], results);
                }
            }
        } catch (Exception fse) {
            fse.printStackTrace();
        }
    }
    /**
     * True only for an existing plain file; a failed check counts as false.
     */
    public static boolean isExistingFile(FileObject file) {
        return exists(file, false) && isFile(file, false);
    }
    /**
     * Copies in 1024-byte chunks into the file's content output stream and closes that stream on
     * success; the input stream is left open for the caller. Flush failures are ignored, and any
     * other failure returns false.
     */
    public static boolean copyFrom(FileObject out_file, InputStream input_stream) {
        int b = 0;
        byte[] buffer = new byte[1024];
        OutputStream fos = null;
        try {
            fos = out_file.getContent().getOutputStream();
            while ((b = input_stream.read(buffer)) != -1) {
                fos.write(buffer, 0, b);
            }
            try {
                fos.flush();
            } catch (Exception flush_ex) {
            }
            fos.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * Compares the string form of each element, so two different FileObjects with the same URI
     * count as equal; a null vector or an element that is not a FileObject gives false.
     */
    public static boolean containsFile(Vector vector, FileObject file) {
        try {
            for (Iterator it = vector.iterator(); it.hasNext(); ) {
                FileObject o = (FileObject) it.next();
                if (String.valueOf(o).equals(String.valueOf(file))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * A null file throws NullPointerException; otherwise returns the result of FileObject.delete,
     * or false when it throws.
     */
    public static boolean deleteFile(FileObject file) {
        if (file == null) {
            throw new NullPointerException();
        }
        try {
            return file.delete();
        } catch (Exception fse) {
            return false;
        }
    }
    /**
     * Moves a file into a folder under its own parent, named ARCHIVE_DIR or "ARCHIVE" when that is
     * null, so "/d/a.txt" goes to "/d/ARCHIVE/a.txt". An existing target counts as success and
     * nothing is moved. Otherwise the target is created and in_file.moveTo is called with it. Any
     * failure, including a file without a parent, prints a trace and returns false.
     */
    public static boolean moveToArchive2(FileObject in_file, String ARCHIVE_DIR) {
        if (in_file == null) {
            throw new NullPointerException();
        }
        if (ARCHIVE_DIR == null) {
            ARCHIVE_DIR = "ARCHIVE";
        }
        try {
            FileObject archive_file = getManager().resolveFile(
                    in_file.getParent().toString()
                            + '/'
                            + ARCHIVE_DIR
                            + '/'
                            + in_file.getName().getBaseName());
            if (archive_file.exists()) {
                String s = String.valueOf(getSafeUri(archive_file, null));
                Messages.log(Level.CONFIG, "moveToArchive(): target=" + s + " exists (not overwritten)");
                return true;
            }
            Messages.log(Level.CONFIG, "moveToArchive(): target=" + getSafeUri(archive_file, null));
            if (!archive_file.exists()) {
                archive_file.createFile();
            }
            if (archive_file.exists()) {
                Messages.log(Level.CONFIG, "moveToArchive(): move " + getSafeUri(in_file, null) + " to " + getSafeUri(archive_file, null));
                in_file.moveTo(archive_file);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Reads the Map in the options object's "options" field through EntryEquality.getFieldValue;
     * true only if it is non-empty, and false on any failure.
     */
    public static boolean hasOptions(FileSystemOptions options) {
        try {
            Map map = (Map) EntryEquality.getFieldValue(options, "options");
            return !(map.isEmpty());
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Writes a header with the options class name and the entry count, then one "name=value" line
     * per entry, sorted by key name with NameComparator. A failure stops the dump and returns what
     * was written so far, which may be an empty string.
     */
    public static String dumpOptions(FileSystemOptions options) {
        StringBuilder buf = new StringBuilder(0);
        try {
            Map map = (Map) EntryEquality.getFieldValue(options, "options");
            String s = options.getClass().getName();
            buf.append("\nTotal variable count (" + s + "): " + map.size() + "\n\n");
            Set keys = map.keySet();
            // The keys are copied into a Vector because a Set cannot be sorted in place.
            final Vector temp = new Vector(0);
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                temp.addElement(it.next());
            }
            Collections.sort(temp, new NameComparator());
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                Object key = temp.elementAt(i);
                String name = (String) EntryEquality.getFieldValue(key, "name");
                Object value = map.get(key);
                buf.append(name + '=' + value + '\n');
            }
            temp.removeAllElements();
            buf.append('\n');
        } catch (Exception e) {
        }
        return buf.toString();
    }
    /**
     * Returns the first connection whose getId("") equals name, or null when none does.
     */
    public static VfsConnection findByName(ConnectionFileManager manager, String name) {
        Vector connections = manager.getConnections();
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            VfsConnection connection = (VfsConnection) it.next();
            String id = connection.getId("");
            if (id.equals(name)) {
                return connection;
            }
        }
        return null;
    }
    /**
     * Two passes keep the stronger matches first: connections for which isSameUrl(url, true) holds
     * come before those that match only with false, and each connection appears once. Connections
     * with unsupported protocols are skipped, and no match gives an empty array.
     */
    public static VfsConnection[] getProvidersFor(ConnectionFileManager manager, FileObject url) {
        VfsConnection[] a_connections = new VfsConnection[0];
        Vector connections = manager.getConnections();
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            VfsConnection connection = (VfsConnection) it.next();
            if (!connection.isSupportedProtocol()) {
                continue;
            }
            if (connection.isSameUrl(String.valueOf(url), true)) {
                a_connections = (VfsConnection[]) ArrayUtils.append(a_connections, connection);
            }
        }
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            VfsConnection connection = (VfsConnection) it.next();
            if (!connection.isSupportedProtocol()) {
                continue;
            }
            if (connection.isSameUrl(String.valueOf(url), false)
                    && !ArrayUtils.contains(connection, a_connections)) {
                a_connections = (VfsConnection[]) ArrayUtils.append(a_connections, connection);
            }
        }
        return a_connections;
    }
    /**
     * Same two-pass ordering as the FileObject overload, applied to a URL string.
     */
    public static VfsConnection[] getProvidersFor(ConnectionFileManager manager, String url) {
        VfsConnection[] a_connections = new VfsConnection[0];
        Vector connections = manager.getConnections();
        for (Iterator it = manager.getConnections().iterator(); it.hasNext(); ) {
            VfsConnection connection = (VfsConnection) it.next();
            if (!connection.isSupportedProtocol()) {
                continue;
            }
            if (connection.isSameUrl(url, true)) {
                a_connections = (VfsConnection[]) ArrayUtils.append(a_connections, connection);
            }
        }
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            VfsConnection connection = (VfsConnection) it.next();
            if (!connection.isSupportedProtocol()) {
                continue;
            }
            if (connection.isSameUrl(url, false)
                    && !ArrayUtils.contains(connection, a_connections)) {
                a_connections = (VfsConnection[]) ArrayUtils.append(a_connections, connection);
            }
        }
        return a_connections;
    }
    /**
     * Returns uri unchanged when the connection is null, when the user or password is null or
     * empty, when the URI already has user info containing ':', or when parsing fails (after
     * printing the trace). Otherwise it rebuilds the URI with user info "user:password" and keeps
     * every other part.
     */
    public static String withCredentials(String uri, VfsConnection connection) {
        if (connection != null) {
            try {
                String username = connection.getUser(null);
                String password = connection.getUserPassword(null);
                if (username == null || username.length() < 1 || password == null || password.length() < 1) {
                    return uri;
                }
                ConnectionUri uri2 = new ConnectionUri(uri);
                String userInfo = uri2.getUserInfo();
                // Keep credentials that are already in the URI
                if (userInfo != null && !userInfo.isEmpty() && userInfo.indexOf(':') != -1) {
                    return uri;
                }
                return String.valueOf(new ConnectionUri(uri2.getScheme(), username + ':' + password, uri2.getHost(), uri2.getPort(), uri2.getPath(), uri2.getQuery(), uri2.getFragment()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }
    /**
     * Compares only scheme, host and port, rebuilt without user info or path, so files on one
     * server match even with different users or paths; failures print a trace and give false.
     */
    public static boolean isSameServer(FileObject url1, FileObject url2) {
        try {
            ConnectionUri url1c = new ConnectionUri(url1.toString());
            ConnectionUri url1d = new ConnectionUri(url1c.getScheme(), null, url1c.getHost(), url1c.getPort(), null, null, null);
            ConnectionUri url2c = new ConnectionUri(url2.toString());
            ConnectionUri url2d = new ConnectionUri(url2c.getScheme(), null, url2c.getHost(), url2c.getPort(), null, null, null);
            return url1d.toString().equals(url2d.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The path to show for a file: the local path of a local file, else its URI
     * without the user's credentials.
     */
    public static String getDisplayPath(FileObject file, VfsConnection connection) {
        try {
            // Local files show the platform path from getPath(); a failure here falls through to
            // the URI without credentials.
            if ("file".equals(file.getName().getScheme())) {
                return file.getPath().toString();
            }
        } catch (Exception e) {
        }
        return getUriWithoutCredentials(file, connection);
    }
    /**
     * Alias of getDisplayPath.
     */
    public static String toDisplayPath(FileObject file, VfsConnection connection) {
        return getDisplayPath(file, connection);
    }
    /**
     * The path to show for a URL: the local path of a local file, else the URL
     * without the user's credentials.
     */
    public static String getUriPath(ConnectionUri url, VfsConnection connection) {
        // new File(...) turns the URL path into the platform's separator form; a null path falls
        // back to the URI without credentials.
        if ("file".equals(url.getScheme()) && url.getPath() != null) {
            return new File(url.getPath()).getPath();
        }
        return getUriWithoutCredentials(url, connection);
    }
    /**
     * Alias of getPath2, so failures give the string "null".
     */
    public static String getPath(FileObject file, VfsConnection connection) {
        return getPath2(file, connection);
    }
    /**
     * The name to show for a file: its base name, or its display path for a root.
     */
    public static String getDisplayName(FileObject file, VfsConnection connection) {
        // getBaseName2 returns the text "null" rather than a null reference on failure, so in
        // practice only an empty base name reaches the display path.
        String name = getBaseName2(file, connection);
        if (name == null || name.isEmpty()) {
            return getDisplayPath(file, connection);
        }
        return name;
    }
    /**
     * Returns the file system browser of the desktop the given component lies in.
     */
    public static VfsSessionManager findFirstAncestorOf(java.awt.Component component) {
        // Null when getSessionManager finds no frame or no browser.
        return getSessionManager(ButtonSelection.findSource(component));
    }
    /**
     * Prints a sample URL and each successive getParentUrl result, ending with the null that stops
     * the walk, then exits the JVM.
     */
    public static void main(String unused[]) {
        try {
            ConnectionUri u1 = new ConnectionUri("sftp://files.example:666/home/jdoe/");
            System.out.println("child =" + u1);
            ConnectionUri u2 = getParentUrl(u1);
            System.out.println("parent=" + u2);
            while (u2 != null) {
                u2 = getParentUrl(u2);
                System.out.println("parent=" + u2);
            }
        } catch (Exception e) {
        }
        System.exit(0);
    }
}
