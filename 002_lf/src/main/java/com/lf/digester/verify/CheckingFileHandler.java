/*
 * Sorts incoming files into digest files and all others, using the check panel's isDigestFile
 * test, and handles each group differently. processFiles starts one digest-checking task for the
 * digest files, added to the check panel's container. scanFiles instead opens each digest file as
 * a content item in the first file editor of the main frame's docking area. Non-digest files go to
 * the base FileHandler method of the same name, and its result is appended after the digest files.
 * The java.io.File and VFS FileObject overloads follow the same path, and every method relies on
 * the check panel set by the full constructor.
 */
package com.lf.digester.verify;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.data.attr.Attributes;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.content.ContentItem;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.handler.FileHandler;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.io.KeyServers;
import com.lf.commons.file.items.LocalFileItem;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.gui.options.FileTypesOptions;
import com.lf.commons.util.ArrayUtils;
import com.lf.digester.core.Messages;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.verify.check.DigestChecker;

import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

public class CheckingFileHandler extends FileHandler implements DialogHost.FileTypeHandler {
    
    /**
     * Check panel that decides which files are digest or XML files and supplies the task settings
     * and container. It is non-null whenever the full constructor was used, since that constructor
     * rejects null.
     */
    protected CheckPanel checkWindow = null;
    
    /**
     * Exists only for design-time tools. Outside design time it throws an InstantiationException,
     * even though that exception is checked and not declared, so runtime code must use the full
     * constructor.
     */
    public CheckingFileHandler()
    {
        super();
        
        if (!Beans.isDesignTime())
        {
            // sneakyThrow never returns normally. Writing throw in front of it only tells the
            // compiler that this statement ends the constructor.
            throw sneakyThrow(new InstantiationException("Do not use this constructor!"));
        }
    }
    
    /**
     * Passes null for the last three base-class parameters. It rejects a null checkWindow because
     * every processing method dereferences it without a null check.
     */
    public CheckingFileHandler(
            AppWindow applicationWindow,
            String	name,
            FileTypesOptions model,
            FileEditor resultWindow,
            CheckPanel checkWindow)
    {
        super(applicationWindow, name, model, resultWindow, null, null, null);
        
        if (checkWindow == null)
        {
            throw new IllegalArgumentException("Check options window is required");
        }
        
        this.checkWindow = checkWindow;
    }

    /**
     * Returns null for every input, not an empty array.
     */
    public JMenuItem[] getMenuItems(File[] files)
    {
        return null;
    }

    /**
     * Checks digest files with a background task and hands all other files to the base handler.
     * The returned array lists the digest files in input order, followed by the base handler's
     * result for the rest.
     */
    @Override
    public File[] processFiles(File[] files, boolean menuOnly)
    {
        File[] digFiles = new File[0];
        File[] files2 = new File[0];
        
        File file = null;
        
        // Partitions the input while keeping its order. For example, [a.md5, b.txt, c.sha1] gives
        // digFiles [a.md5, c.sha1] and files2 [b.txt].
        for (int i = 0; i < files.length; i++)
        {
            file = files[i];
            
            if (checkWindow.isDigestFile(file, false))
            {
                // This is a digest file, so we need to check it with the
                // Digest checker (see below)
                digFiles = (File[])ArrayUtils.append(digFiles, file);
            } else {
                // This is another type of file
                files2 = (File[])ArrayUtils.append(files2, file);
            }
        }
        
        // A task is created only when there is at least one digest file and menuOnly is false. In
        // menu-only mode the digest files are still returned, but nothing is checked.
        if (digFiles.length >= 1 && !menuOnly)
        {
            Messages messages = Messages.getInstance();
            
            CaptureSource parentWindow = checkWindow.getContainer();
            
            // Locate the dialog host:
            DialogHost dialogHost = null;
            // Each host lookup takes the first match of its type. When no host is found, null is
            // passed to createTask in that position.
            Dockable[] comps = parentWindow.getHosts(DialogHost.class);
            if (comps.length >= 1)
            {
                dialogHost = (DialogHost)comps[0];
            }
            
            // Locate the report host:
            ReportHost reportHost = null;
            comps = parentWindow.getHosts(ReportHost.class);
            if (comps.length >= 1)
            {
                reportHost = (ReportHost)comps[0];
            }
            
            // Locate the KeyHost:
            TaskHost keyHost = null;
            comps = parentWindow.getHosts(TaskHost.class);
            if (comps.length >= 1)
            {
                keyHost = (TaskHost)comps[0];
            }
            
            // The same icon object is given both to the task and to addTask.
            Icon icon = new javax.swing.ImageIcon(messages.getMainFrame().getIconImage());
            Options options = checkWindow.toSettings();
            PgpKeyRing keyRing = messages.getKeyRing();
    
            // This overload passes the File array as the second argument and null as the eighth;
            // the FileObject overload swaps the two. The task is registered under the key
            // "CheckTaskDialog".
            parentWindow.addTask(DigestChecker.createTask(
                 icon,
                 digFiles,
                 options,
                 keyHost,
                 dialogHost,
                 true,
                 false,
                 null,
                 KeyServers.getServers(),
                 null,
                 reportHost,
                 null,
                 null,
                 null,
                 -1L,
                 false,
                 null,
                 false,
                 keyRing), icon, "CheckTaskDialog", null);
        }
        
        // The base handler sees only the non-digest files. Continuing the example, the result is
        // [a.md5, c.sha1] followed by whatever super.processFiles returns for [b.txt].
        if (files2.length >= 1)
        {
            // For files that are not digest files, call the super's method:
            File files3[] = super.processFiles(files2, menuOnly);
            
            // Add the files returned by the super's method to the
            // resulting array of files:
            for (int i = 0; i < files3.length; i++)
            {
                digFiles = (File[])ArrayUtils.append(digFiles, files3[i]);
            }
        }
        
        return digFiles;
    }

    /**
     * Unlike processFiles, no checking task is started here. Digest files are opened as content
     * items in a file editor.
     */
    @Override
    public File[] scanFiles(File[] files, boolean menuOnly)
    {
        File[] digFiles = new File[0];
        File[] files2 = new File[0];
        
        File file = null;
        
        // The editor is found in the main frame's docking area, not in the check panel's container
        // that processFiles uses.
        CaptureSource parentWindow = Messages.getInstance().getMainFrame().getDockingArea();
        Dockable[] comps = parentWindow.getHosts(FileEditor.class);
        // Without any FileEditor host, the method returns an empty array at once. Non-digest files
        // are then not passed to super.scanFiles either.
        if (comps.length == 0)
        {
            return digFiles;
        }
        
        FileEditor resultWindow = (FileEditor)comps[0];
        
        for (int i = 0; i < files.length; i++)
        {
            file = files[i];
            
            if (checkWindow.isDigestFile(file, false))
            {
                // This is a digest file, so it is shown in the
                // result window (see below)
                digFiles = (File[])ArrayUtils.append(digFiles, file);
            } else {
                // This is another type of file
                files2 = (File[])ArrayUtils.append(files2, file);
            }
        }
        
        // In menu-only mode nothing is opened, but the files are still partitioned, delegated and
        // returned.
        if (!menuOnly)
        {
            for (int i = 0; i < digFiles.length; i++)
            {
                file = digFiles[i];
                
                try {
                    // Files that isXmlFile accepts are opened as text/xml; all other digest files
                    // are opened as text/plain.
                    String contentType = "text/plain";
                    if (checkWindow.isXmlFile(file))
                    {
                        contentType = "text/xml";
                    }
                    LocalFileItem source =
                        new LocalFileItem(contentType, file, 2);
                    Attributes attributes = new Attributes();
                    ContentItem content = new ContentItem(source, attributes, true, LocalFileItem.ACTION_OPEN);
                    
                    // Only items whose content is non-null are added. The editor window is added
                    // to the docking area only if it is not already showing and reports results,
                    // so repeated scans do not add it again while it is visible.
                    if (content.getContent() != null)
                    {
                        resultWindow.addItem(content);
                        
                        if (!resultWindow.isShowing() &&
                                resultWindow.hasResults())
                        {
                            parentWindow.addWindow(resultWindow);
                        }
                    }
                } catch (Exception ex) {
                    // A failure on one file is printed, and the loop moves on to the next digest
                    // file. The failed file still appears in the returned array.
                    ex.printStackTrace();
                }
            }
        }
        
        if (files2.length >= 1)
        {
            // For files that are not digest files, call the super's method:
            File files3[] = super.scanFiles(files2, menuOnly);
            
            // Add the files returned by the super's method to the
            // resulting array of files:
            for (int i = 0; i < files3.length; i++)
            {
                digFiles = (File[])ArrayUtils.append(digFiles, files3[i]);
            }
        }
        
        return digFiles;
    }

    /**
     * Same flow as the File overload, applied to VFS FileObjects.
     */
    @Override
    public FileObject[] processFiles(FileObject[] files, boolean menuOnly)
    {
        FileObject[] digFiles = new FileObject[0];
        FileObject[] files2 = new FileObject[0];
        
        FileObject file = null;
        
        for (int i = 0; i < files.length; i++)
        {
            file = files[i];
            
            if (checkWindow.isDigestFile(file, false))
            {
                // This is a digest file, so we need to check it with the
                // Digest checker (see below)
                digFiles = (FileObject[])ArrayUtils.append(digFiles, file);
            } else {
                // This is another type of file
                files2 = (FileObject[])ArrayUtils.append(files2, file);
            }
        }
        
        if (digFiles.length >= 1 && !menuOnly)
        {
            Messages messages = Messages.getInstance();
            
            CaptureSource parentWindow = checkWindow.getContainer();
            
            // Locate the dialog host:
            DialogHost dialogHost = null;
            Dockable[] comps = parentWindow.getHosts(DialogHost.class);
            if (comps.length >= 1)
            {
                dialogHost = (DialogHost)comps[0];
            }
            
            // Locate the report host:
            ReportHost reportHost = null;
            comps = parentWindow.getHosts(ReportHost.class);
            if (comps.length >= 1)
            {
                reportHost = (ReportHost)comps[0];
            }
            
            TaskHost keyHost = null;
            comps = parentWindow.getHosts(TaskHost.class);
            if (comps.length >= 1)
            {
                keyHost = (TaskHost)comps[0];
            }
            
           Icon icon = new javax.swing.ImageIcon(messages.getMainFrame().getIconImage());
            Options options = checkWindow.toSettings();
            PgpKeyRing keyRing = messages.getKeyRing();
    
            // Here the digest files travel in the eighth argument and the second is null, the
            // mirror image of the File overload.
            parentWindow.addTask(DigestChecker.createTask(
                 icon,
                 null,
                 options,
                 keyHost,
                 dialogHost,
                 true,
                 false,
                 digFiles,
                 KeyServers.getServers(),
                 null,
                 reportHost,
                 null,
                 null,
                 null,
                 -1L,
                 false,
                 null,
                 false,
                 keyRing), icon, "CheckTaskDialog", null);
        }
        
        // As in the File overload, the base result for non-digest files is appended after the
        // digest files.
        if (files2.length >= 1)
        {
            // For files that are not digest files, call the super's method:
            FileObject files3[] = super.processFiles(files2, menuOnly);
            
            // Add the files returned by the super's method to the
            // resulting array of files:
            for (int i = 0; i < files3.length; i++)
            {
                digFiles = (FileObject[])ArrayUtils.append(digFiles, files3[i]);
            }
        }
        
        return digFiles;
    }

    /**
     * VFS counterpart of scanFiles(File[]). It wraps each digest file in a FileResource with a
     * null third argument, opened with ACTION_URL_OPEN.
     */
    @Override
    public FileObject[] scanFiles(FileObject[] files, boolean menuOnly)
    {
        FileObject[] digFiles = new FileObject[0];
        FileObject[] files2 = new FileObject[0];
        
        CaptureSource parentWindow = Messages.getInstance().getMainFrame().getDockingArea();
        Dockable[] comps = parentWindow.getHosts(FileEditor.class);
        // As in the File overload, the method returns empty without delegating when no FileEditor
        // host exists.
        if (comps.length == 0)
        {
            return digFiles;
        }
        
        FileEditor resultWindow = (FileEditor)comps[0];
        
        FileObject file = null;
        for (int i = 0; i < files.length; i++)
        {
            file = files[i];
            
            if (checkWindow.isDigestFile(file, false))
            {
                // This is a digest file, so it is shown in the
                // result window (see below)
                digFiles = (FileObject[])ArrayUtils.append(digFiles, file);
            } else {
                // This is another type of file
                files2 = (FileObject[])ArrayUtils.append(files2, file);
            }
        }
        
        if (!menuOnly)
        {
            for (int i = 0; i < digFiles.length; i++)
            {
                file = digFiles[i];
                
                try {
                    String contentType = "text/plain";
                    // The content-type choice matches the File overload: text/xml for XML files,
                    // text/plain for everything else.
                    if (checkWindow.isXmlFile(file))
                    {
                        contentType = "text/xml";
                    }
                    FileResource source =
                        new FileResource(contentType, file, null, 2);
                    Attributes attributes = new Attributes();
                    ContentItem content = new ContentItem(source, attributes, true, FileResource.ACTION_URL_OPEN);
                    
                    // Same rule as the File overload: add the item only when it has content, and
                    // show the editor only if it is hidden and has results.
                    if (content.getContent() != null)
                    {
                        resultWindow.addItem(content);
                        
                        if (!resultWindow.isShowing() &&
                                resultWindow.hasResults())
                        {
                            parentWindow.addWindow(resultWindow);
                        }
                    }
                } catch (Exception ex) {
                    // Errors are printed per file and do not stop the remaining files or the
                    // delegation below.
                    ex.printStackTrace();
                }
            }
        }
        
        if (files2.length >= 1)
        {
            // For files that are not digest files, call the super's method:
            FileObject files3[] = super.scanFiles(files2, menuOnly);
            
            // Add the files returned by the super's method to the
            // resulting array of files:
            for (int i = 0; i < files3.length; i++)
            {
                digFiles = (FileObject[])ArrayUtils.append(digFiles, files3[i]);
            }
        }
        
        return digFiles;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
