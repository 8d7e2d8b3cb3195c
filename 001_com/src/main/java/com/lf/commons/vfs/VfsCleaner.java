/*
 * Runnable that hands its root to VfsUtils.deleteRecursively so that the deletion can run on
 * another thread.
 */
package com.lf.commons.vfs;

import org.apache.commons.vfs2.FileObject;

final class VfsCleaner implements Runnable {
    final FileObject root;
    VfsCleaner(FileObject root) {
        this.root = root;
    }
    public void run() {
        VfsUtils.deleteRecursively(root);
    }
}
