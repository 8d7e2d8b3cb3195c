package com.lf.commons.pgp;

/**
 * Marks the object that supplied the data of a backup: it is handed to a backup task
 * together with the name of its source and kept with the task.
 */
public interface SourceFactory {
}
