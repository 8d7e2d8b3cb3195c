/*
 * Reads the header of compiled class files and prints each file's major and minor format version.
 */
package com.lf.commons.args;

import java.applet.Applet;
import java.beans.Beans;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ClassVersionPrinter extends Applet {

    /**
     * never call this
     * 
     * @throws InstantiationException
     */
    public ClassVersionPrinter() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * A class file starts with the four-byte magic 0xCAFEBABE, then an unsigned 16-bit minor and
     * major version, big-endian as DataInputStream reads them. A wrong magic only prints a
     * warning; the next two shorts are still read and printed.
     */
    private static void printClassVersion(final String filename) throws IOException {
        DataInputStream dis = new DataInputStream(new FileInputStream(filename));
        int magic = dis.readInt();
        if (magic != 0xCAFEBABE) {
            System.out.println(filename + " is not a valid class!");
        }
        int minor = dis.readUnsignedShort();
        int major = dis.readUnsignedShort();
        System.out.println(filename + ": " + major + " . " + minor);
        dis.close();
    }

    /**
     * Files are handled in order; an IOException for one stops the rest.
     */
    public static void printClassVersions(final String[] filenames) throws IOException {
        for (int i = 0; i < filenames.length; i++) {
            printClassVersion(filenames[i]);
        }
    }
}
