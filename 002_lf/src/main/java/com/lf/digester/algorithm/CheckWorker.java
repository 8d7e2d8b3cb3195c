package com.lf.digester.algorithm;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.gui.CheckContext;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.widgets.status.MessageType;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.verify.check.DigestChecker;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/** This class is used to check selected files in background */
public class CheckWorker implements Runnable {
    
    CheckContext        context = null;
    
    /* The files to be checked */
    private FileObject[]    sources = null;
    private Options          options = null;
    private DigestChecker    resolver = null;
    private Hashtable        dependents = null;
    
    /**
       By default, this class cannot be instanciated withtout useful parameters.
    */
    public CheckWorker() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }
    
    /**
      Creates a new instance of CheckWorker for the specified files
      @param parent The check context receiving the results
     */
    public CheckWorker(CheckContext parent,
                                       FileObject[] files,
                                       Options options,
                                         DigestChecker resolver) {
        this.context = parent;
        this.sources = files;
        this.options = options;
        this.resolver = resolver;
        this.dependents = new Hashtable(0);
    }
    
    /** Called by system in case of gc hand-off */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.dependents!=null) {
            Enumeration keys = this.dependents.keys();
            while (keys.hasMoreElements()) ((Vector)this.dependents.get(keys.nextElement())).removeAllElements();
            this.dependents.clear();
            this.dependents = null;
        }

    }
    
    /**
      This routine scans the selected files and adds them with their dependent files
     */
    @Override
    public void run()
    {// Prepare the array of files to be checked and list of dependent files
        Vector        macros    = new Vector(0);
        Vector        results    = new Vector(0);
        int         count     = 0;
        try {
            
            // Scan the available macros to build dependent files list
            StatusBar status            = this.context.getStatusBar();
            JTable table             = this.context.getTable();
            
            // Filter the selected files
            for (int i=0; i<this.sources.length; i++) {
                FileObject[] filtered = CheckPanel.expandObjectsWithSettings(this.options, new FileObject[] {this.sources[i]});
                for (int j=0; j<filtered.length; j++) macros.addElement(filtered[j]);
            }
            
            // List parent files
            int         nMacroCount    = macros.size();
            for (int i=0; i<nMacroCount; i++) {
                
                // Set the wait message
                String message = Environment.getMessage(CheckContext.class,
                                                            "CHECKING",
                                                            new String[] {"%index%", "%count%"},
                                                            new String[] {String.valueOf(i+1), String.valueOf(nMacroCount)});
                
                // Scan dependent parent files and list them
                status.setMessage(message,MessageType.WAIT);
                FileObject aMacro = (FileObject)macros.elementAt(i);
                Environment.log(Level.CONFIG, "Checking URL " + aMacro);
                
                // Process the macro file only if it is a local file which exists
                try {
                    if (FileObjects.isLocalFile(aMacro, false)&&FileObjects.exists(aMacro, false)) {
                        
                        // Locates all the parent files contained in the current macro
                        if (CheckPanel.isDigestObjectWithSettings(this.options, aMacro, false)) {
                            
                            // Get all the dependent files
                            FileObject[] dependents = this.resolver.collectTargets(aMacro);
                            if ((dependents==null)||(dependents.length==0)) continue;
                            
                            // Create the list of recursive dependents for the current file
                            Vector all_dependents = (Vector)this.dependents.get(aMacro);
                            if (all_dependents==null) {
                                all_dependents = new Vector(0);
                                this.dependents.put(aMacro, all_dependents);
                            }
                            
                            // Save every parent which exists
                            for (int j=0; j<dependents.length; j++) {
                                
                                // Save the parent and its dependent only if it exists
                                if (FileObjects.isLocalFile(dependents[j], false)&&FileObjects.exists(dependents[j], false)) {
                                    if (!results.contains(dependents[j])) {
                                        count++;
                                        
                                        this.refreshRow(table, dependents[j]);
                                        
                                        // Remember the parent file
                                        results.addElement(dependents[j]);
                                    }
                                    if (!all_dependents.contains(dependents[j])) {
                                        all_dependents.addElement(dependents[j]);
                                    }
                                }
                                
                            } // End for (int j=0; j<dependents.length; j++)
                            
                        } // End if (CheckPanel.isDigestObjectWithSettings(this.options, aMacro, false))
                        
                        // At this point, aMacro file is not filtered,
                        // Save it and search if they are dependent files
                        if (!results.contains(aMacro)) {
                            count++;
                            
                            this.refreshRow(table, aMacro);
                            
                            // Remember the macro file
                            results.addElement(aMacro);
                        }
                    }
                } // End try
                catch (Exception e) {
                    // No exception is interesting when scanning file parents since we filtered
                    // local files only
                }
                
                // Stop at once when the scanning process was canceled (status 2)
                if (this.context.getStatus()==2) return;
                
            } // End for (int i=0; i<macroCount; i++)
            
        } // End try {
        catch (Exception e) {/* Unexpected exception */}
        finally {
            macros.removeAllElements();
            results.removeAllElements();
        }
        
        // At this point, we do not shutdown the thread before the table is updated
        while (count!=this.context.getFileCount()) {
            try {
                Thread.sleep(10);
            } catch (Exception sleepEx) {/* Unexpected */}
        }
        
    }
    
    private void refreshRow(JTable table, FileObject aMacro) {
        // Display the file being added
        SwingUtilities.invokeLater(new TableRefreshTask(this, aMacro, table));
    }

    public FileObject[] getPendingFiles() {
        FileObject[] missing        = new FileObject[0];
        FileObject[] checkingFiles    = this.context.getCheckingFiles();

        for (FileObject checkingFile : checkingFiles) {
            // Not filtered
            if (CheckPanel.isDigestObjectWithSettings(this.options, checkingFile, false)) {    
                // Consider the file missing only if none of its dependents is selected
                Vector dependents = (Vector)this.dependents.get(checkingFile);
                boolean wasSelected = false;
                if(dependents!=null) {
                    for (Iterator j = dependents.iterator();j.hasNext();) {
                        FileObject macro = (FileObject)j.next();
                        if(this.context.isSelected(macro)) {
                            wasSelected = true;
                            break;
                        }
                    }
                }
                if(!wasSelected && !ArrayUtils.contains(checkingFile, missing)) {
                    missing = (FileObject[])ArrayUtils.append(missing, checkingFile);
                }
            } else { // Filtered
                // Consider the file missing only if no selected file lists it as a dependent
                Enumeration keys = this.dependents.keys();
                boolean wasSelected = false;
                while (keys.hasMoreElements()) {
                    FileObject macro = (FileObject)keys.nextElement();
                    if(((Vector)this.dependents.get(macro)).contains(checkingFile) && this.context.isSelected(macro)) {
                        wasSelected = true;
                        break;
                    }
                }
                if(!wasSelected && !ArrayUtils.contains(checkingFile, missing)) {
                    missing = (FileObject[])ArrayUtils.append(missing, checkingFile);
                }
            }
        }

        return missing;
    }
    
    public FileObject[] getFilesToGenerate() {
        FileObject[] toGenerate        = new FileObject[0];
        FileObject[] missing        = this.getPendingFiles();
        FileObject[] checkingFiles    = this.context.getCheckingFiles();

        for (FileObject checkingFile : checkingFiles) {
            // Not filtered
            if (CheckPanel.isDigestObjectWithSettings(this.options, checkingFile, false) && !ArrayUtils.contains(checkingFile, missing) && !ArrayUtils.contains(checkingFile, toGenerate))
                toGenerate = (FileObject[])ArrayUtils.append(toGenerate, checkingFile);
        }

        return toGenerate;
    }

    public FileObject[] getFilesToSync() {
        FileObject[] to_sync        = new FileObject[0];
        FileObject[] checkingFiles    = this.context.getCheckingFiles();

        for (FileObject checkingFile : checkingFiles) {
            // Filtered
            if (!CheckPanel.isDigestObjectWithSettings(this.options, checkingFile, false)) {    
                // Keep the file if a selected file lists it as a dependent
                Enumeration keys = this.dependents.keys();
                while (keys.hasMoreElements()) {
                    FileObject macro = (FileObject)keys.nextElement();
                    Vector dependents = (Vector)this.dependents.get(macro);
                    if(dependents.contains(checkingFile) && this.context.isSelected(macro) && !ArrayUtils.contains(checkingFile, to_sync)) {
                        to_sync = (FileObject[])ArrayUtils.append(to_sync, checkingFile);
                    }
                }
            }
        }

        return to_sync;
    }

} // End of CheckWorker
