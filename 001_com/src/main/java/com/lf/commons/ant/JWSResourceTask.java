package com.lf.commons.ant;

import com.lf.commons.file.FileUtils;
import com.lf.commons.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 *
 * An Ant task to manage versioned Java Web Start resources. Tracks
 * resource files that are initially versioned. On each versioning flows,
 * the set of incremented and unincremented resource files is checked against
 * this base set.
 *
 */

public class JWSResourceTask extends Task {

    private String mapFile;
    private String mode;
    private Vector filesets;
    private boolean failOnError;

    /**
     *
     * Creates a new instance of JWSResourceTask.
     *
     */

    public JWSResourceTask() {
        this.mapFile = null;
        this.mode = "";
        this.filesets = new Vector(0);
        this.failOnError = false;
    }

    /**
     *
     * Sets the Web Start resource map file path.
     *
     * @param mapFile the Web Start resource map file path
     */

    public void setMapfile(String mapFile) {
        this.mapFile = resolvePath(mapFile);
    }

    /**
     *
     * Specifies the task mode. Valid values are "check", "write",
     * and "rename".
     *
     * @param mode the task mode
     *
     */

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     *
     * Adds filesets to the list of resources.
     *
     * @param s the resource set to add
     *
     */

    public void addConfiguredFileset(FileSet s) {
        if (s != null) {
            filesets.addElement(s);
        }
    }

    /**
     *
     * If failOnError is True, Ant stops processing if an inconsistency is
     * detected. Default is False.
     *
     * @param failOnError <code>true</code> if an exception is to be thrown, <code>false</code> otherwise
     *
     */

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     *
     * Executes this task. Options are checked and the task is processed.
     *
     */

    @SuppressWarnings("unchecked")
	@Override
    public void execute() {

        String encoding = "UTF-8";

        // validate mode
        // use constants!

        if (!(mode.equals("check")) && !(mode.equals("write")) && !(mode.equals("rename"))) {
            if (failOnError) throw new BuildException("Unkown task mode " + mode, getLocation());
        }

        // validate mapFile

        if (mode.equals("check") || mode.equals("write")) {
            // validate map
            File map = new File(mapFile);
            if (mode.equals("check") && (!map.isFile() || !map.exists())) {
                if (failOnError) throw new BuildException("Map file " + mapFile + " does not exist", getLocation());
            }
            // map file must be specified
            if (!(mode.equals("write")) && mapFile == null) {
                if (failOnError) throw new BuildException("Map file not specified", getLocation());
            }
        }

        // do the stuff

        Vector l1 = null;
        Vector l2 = null;

        try {

            // 1.
            // on check retrieve file names as given in map file

            if (mode.equals("check")) {

                byte[] map = FileUtils.readBytes(new File(mapFile));
                String[] files = StringUtils.splitLines(new String(map, encoding), encoding);

                l1 = new Vector(files.length);
                for (int i = 0; i < files.length; i++) {
                    File f = new File(files[i]);
                    l1.addElement(f.getName());
                }

                // b.
                // retrieve resources from filesets

                l2 = new Vector(0);
                for (Iterator i = filesets.iterator(); i.hasNext(); ) {
                	FileSet fs = (FileSet) i.next();
                	DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                	File dir = ds.getBasedir();
                	String[] includedFiles = ds.getIncludedFiles();
                	for (int j = 0; j < includedFiles.length; j++) {
                		File f = new File(dir, includedFiles[j]);
                		// append to list
                		l2.addElement(f.getName());
                	}
                }

                // c.
                // iterate through and remove old files, discard new files

                int count = 0;
                for (Iterator i = l2.iterator(); i.hasNext(); ) {
                    String f = (String) i.next();
                    if (l1.contains(f)) l1.remove(f);
                    else {
                        System.err.println("New resource file " + f + ", not included in previous release (ignored)");
                        count++;
                    }
                }
                if ((count >= 1) && failOnError) {
                    throw new BuildException("New Web Start resource file(s), exiting", getLocation());
                }

                // d.
                // what remains are the missing files

                if (!l1.isEmpty()) {
                    for (Iterator i = l1.iterator(); i.hasNext(); ) {
                        System.err.println("Missing resource file " + (String) i.next() + ", not included in previous release (critical)");
                    }
                    if (failOnError) throw new BuildException("Missing Web Start resource file(s), exiting", getLocation());
                }

                // e
                // if we come here, all files are matched

                System.out.println("Checked Web Start resource file(s), all in place");

            }

            // 2.
            // on write, write all file names, including version

            else if (mode.equals("write")) {

                StringBuilder sb = new StringBuilder(0);
                for (Iterator i = filesets.iterator(); i.hasNext(); ) {
                	FileSet fs = (FileSet) i.next();
                	DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                	File dir = ds.getBasedir();
                	String[] includedFiles = ds.getIncludedFiles();
                	for (int j = 0; j < includedFiles.length; j++) {
                		File f = new File(dir, includedFiles[j]);
                		sb.append(f.getAbsolutePath() + '\n');
                	}
                }

                boolean success = FileUtils.writeFile(mapFile, sb.toString().getBytes(encoding));
                if (!success && failOnError) {
                    throw new BuildException("Web Start resource map file " + mapFile + " could not be written", getLocation());
                }
            }

            // 3.
            // rename will replace all versions in a file set with 'x', e.g.,
            // image.123.jar
            // to image.x.jar

            else if (mode.equals("rename")) {

            	for (Iterator i = filesets.iterator(); i.hasNext(); ) {
            		FileSet fs = (FileSet) i.next();
            		DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            		File dir = ds.getBasedir();
            		String[] includedFiles = ds.getIncludedFiles();
            		for (int j = 0; j < includedFiles.length; j++) {
            			File f = new File(dir, includedFiles[j]);
            			File to = new File(f.getAbsolutePath().replaceAll("(^.*)([\\.][0-9]+[\\.]jar$)", "$1.x.jar"));
            			if (f.renameTo(to)) {
            				System.out.println("Renamed resource file " + f + " to " + to.getName());
            			}
            			else if (failOnError) {
            				throw new BuildException("Web Start resource file " + f + " could not be renamed", getLocation());
            			}
            		}
            	}
            }

        }

        catch (Exception e) {
            if (failOnError) {
                e.printStackTrace();
            }
            throw new BuildException(e.toString());
        }

        finally {
            if (l1 != null) l1.removeAllElements();
            if (l2 != null) l2.removeAllElements();
        }

    }

    /**
     *
     * Resolves the given path to a canonical path.
     *
     * @param path the path to resolve
     * @return the resolved path, or the given path if the resolving fails
     *
     */

    private static String resolvePath(String path) {
        try {
            File f = new File(System.getProperty("user.dir") + File.separator + path);
            if (!f.exists()) return path;
            else return f.getCanonicalFile().toString();
        }
        catch (Exception e) {
            return path;
        }
    }

    /**
     *
     * Prints out the options the task is initiated with.
     *
     */

    private void printOptions() {
        System.out.println("\n");
        System.out.println("mapfile=" + mapFile);
        System.out.println("failonerror=" + failOnError);
        System.out.println("filesets (" + filesets.size() + ")=");
        for (Iterator i = filesets.iterator(); i.hasNext(); ) {
        	FileSet fs = (FileSet) i.next();
        	DirectoryScanner ds = fs.getDirectoryScanner(getProject());
        	File dir = ds.getBasedir();
        	String[] includedFiles = ds.getIncludedFiles();
        	for (int j = 0; j < includedFiles.length; j++) {
        		File f = new File(dir, includedFiles[j]);
        		System.out.println("    " + f.getAbsolutePath());
        	}
        }
        System.out.println("\n");
    }

}
