package com.lf.commons.ant;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * Migrates Java Help resources to GIF. Resources are shrinked if a shrinking
 * factor is given. Result are written into a given map file by overwriting
 * the source resources, thus PNGs are written as GIF to the same location
 * as the source resource files. After shrinking and migrating, HTML resources need to be
 * updated with the new image file endings.
 *
 *
 */

public class JHMinimizeTask extends Task {

    private String mapFile;
    private String shrink;
    private String encoding;
    private String include;
    private boolean failOnError;

    /**
     *
     * Creates a new instance of a JHMinimizeTask.
     *
     */

    public JHMinimizeTask() {
        this.mapFile = null;
        this.shrink = null;
        this.encoding = null;
        this.include = null;
        this.failOnError = false;
    }

    /**
     *
     * Sets the path to the Java Help map file.
     *
     * @param mapFile the path to the Java Help map file
     *
     */

    public void setMapFile(String mapFile) {
        this.mapFile = resolvePath(mapFile);
    }

    /**
     *
     * Sets the factor by which resources are to be shrinked. The factor is given in
     * percent (1-100). For example, if set to 20, resources will be length and height
     * reduced to 20 percent of the original sizes.
     *
     * @param shrink the factor by which images are to be shrinked, in percent
     *
     */

    public void setShrink(String shrink) {
        this.shrink = shrink;
    }

    /**
     *
     * Sets the character encoding to use with HTML files. Default is ISO-8859-1.
     *
     * @param encoding the character encoding to use with HTML files
     *
     */

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     *
     * Sets the regular expression for resources that are to be processed by this
     * task, such as <code>(^.*[\.](png|PNG)$)</code>. If not set, PNG resources
     * are processed.
     *
     * @param include the regular expression for resources that are to be processed by this task
     *
     */

    public void setInclude(String include) {
        this.include = include;
    }

    /**
     *
     * If failOnError is True, failure to minimize a help resource will result in
     * an error thrown. Default is False.
     *
     * @param failOnError the error flag
     *
     */

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     *
     * Executes the task. Options are checked and the map file is
     * retrieved.
     *
     */

    @Override
    public void execute() {

        // validate shrink parameter

        int shrinkInt = 100;
        if (shrink != null) {
            try {
            	shrinkInt = Integer.parseInt(shrink);
                if (shrinkInt < 1 || shrinkInt > 100) throw new IllegalArgumentException();
            }
            catch (Exception e) {
                if (failOnError) throw new BuildException("Shrink factor " + shrink + " is not valid", getLocation());
            }
        }

        // validate regular expression

        if (include != null) {
            try {
                Pattern.compile(include);
            }
            catch (Exception e) {
                if (failOnError) throw new BuildException("Regular expression " + include + " is not valid", getLocation());
            }
        }

        //check map file

        File mapFile2 = new File(mapFile);
        if ((!mapFile2.isFile() || !mapFile2.exists()) && failOnError) {
            throw new BuildException("Map file " + mapFile + " does not exist", getLocation());
        }

        // retrieve PNGs and process them

        try {
            MapRegistry map = new MapRegistry();
            FileInputStream mapFileIS = new FileInputStream(mapFile);
            map.readRequest(mapFileIS);
            mapFileIS.close();

            String expression;
            if (include != null) expression = include;
            else expression = "(^.*[\\.](png|PNG)$)";

            Hashtable<String, String> pngMap = map.getMatchingEntries(expression);
            
            File mapFileDir = new File(mapFile).getParentFile();
            // retrieve reader and writer
            ImageReader reader = null;
            Iterator<?> readers = ImageIO.getImageReadersBySuffix("png");
            if (readers.hasNext()) {
                reader = (ImageReader) readers.next();
            }
            ImageWriter writer = null;
            Iterator<?> writers = ImageIO.getImageWritersBySuffix("gif");
            if (writers.hasNext()) {
                writer = (ImageWriter) writers.next();
            }

            // do the work, write just minimized GIFs to the same region
            // and update map accordingly

            Enumeration<?> keys = pngMap.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String sourceFile = (String) pngMap.get(key);
                sourceFile = mapFileDir.toString() + File.separator + sourceFile;
                File input = new File(sourceFile);
                // inform about non-existing sources - should not normally occur
                // if map file is consistent with resource distribution
                if (!input.exists()) {
                    System.err.print("Warning: PNG file " + input + "does not exist!");
                    continue;
                }
                else {
                	System.out.print("Processing PNG file " + input + "... ");
                }
                // create input source
                FileImageInputStream in = new FileImageInputStream(input);
                reader.setInput(in);
                BufferedImage img = reader.read(0);
                in.close();
                // shrink images
                if (shrinkInt < 100) {
                    int shrunkWidth = (int) ((img.getWidth() / 100.) * shrinkInt);
                    int shrunkHeight = (int) ((img.getHeight() / 100.) * shrinkInt);
                    BufferedImage shrunk = new BufferedImage(shrunkWidth, shrunkHeight, BufferedImage.TYPE_INT_RGB);
                    shrunk.createGraphics().drawRenderedImage(img, AffineTransform.getScaleInstance((double) shrunkWidth / (double) img.getWidth(), (double) shrunkHeight / (double) img.getHeight()));
                    img = shrunk;
                }
                // render GIFs to the same region
                String targetFileGif = input.toString().replaceAll("([\\.](png|PNG)$)", ".gif");
                File outputGif = new File(targetFileGif);
                FileImageOutputStream out = new FileImageOutputStream(outputGif);
                writer.setOutput(out);
                writer.write(img);
                out.close();
                input.delete();

                // update map and replace png resource name with gif resource name

                map.replaceMapUrl(key, key.replaceAll("([\\.](png|PNG)$)", ".gif"));
                System.out.println("done");
            }

            Hashtable<String,String> htmlMap = null;
            if (!pngMap.isEmpty()) {
            	
            	// write updated map to map file
            	
            	FileOutputStream mapFileOS = new FileOutputStream(mapFile);
                map.writeResponse(mapFileOS, (encoding != null) ? encoding : "ISO-8859-1");
                mapFileOS.close();

                // retrieve and process HTML files
                
            	htmlMap = map.getMatchingEntries("(^.*[\\.](html|HTML)$)");
            	String enc = (encoding != null) ? encoding : "ISO-8859-1";
            	Enumeration<?> htmlKeys = htmlMap.keys();
            	while (htmlKeys.hasMoreElements()) {
            		String key = (String) htmlKeys.nextElement();
            		File file = new File(mapFileDir.toString() + File.separator + (String) htmlMap.get(key));
            		System.out.print("Processing HTML file " + file + "... ");
            		// read file
            		FileInputStream fis = new FileInputStream(file);
            		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(fis, enc));
            		String string;
            		StringBuilder sb = new StringBuilder(0);
            		while ((string = lnr.readLine()) != null) {
            			// replace all PNG references
                		Enumeration<?> pngKeys = pngMap.keys();
                	   	while (pngKeys.hasMoreElements()) {
                	   		String pngKey = (String) pngKeys.nextElement();
               	   			string = string.replace(pngKey, pngKey.replaceAll("([\\.](png|PNG)$)", ".gif"));
                	   	}
               	   		sb.append(string + "\r\n");
            		}
            		fis.close();
            		// write string to corresponding HTML file
            		FileOutputStream fos = new FileOutputStream(file);
            		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, enc));
            		bw.write(sb.toString());
            		bw.flush();
            		bw.close();
            		System.out.println("done");
            	}
            }
            
            // print results
            
            int pngLen = pngMap.size();
            int htmlLen = (htmlMap != null) ? htmlMap.size() : 0;
            System.out.println("Minimizing done. Processed " + pngLen + " PNG resources and " + htmlLen + " HTML resources.");
            pngMap.clear();
            if (htmlMap != null) htmlMap.clear();
        }
        catch (Exception e) {
            if (failOnError) {
                e.printStackTrace();
                throw new BuildException("Help set resources could not be minimized", getLocation());
            }
            else throw new BuildException(e.toString());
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

    @SuppressWarnings("unused")
	private void printOptions() {
        System.out.println("\n");
        System.out.println("mapfile=" + mapFile);
        System.out.println("shrink=" + shrink);
        System.out.println("encoding=" + encoding);
        System.out.println("failonerror=" + failOnError);
        System.out.println("\n");
    }

}
