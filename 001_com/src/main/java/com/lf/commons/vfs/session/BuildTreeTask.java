/*
 * Builds the starting chain for the directory tree when the panel has no tree model or the model
 * has no root. It walks from the start file up through its parents and collects them in the
 * children vector, top-most first. It then creates a root node from the first entry and hands it
 * back through the nodes vector. Finally it reads each collected folder's filtered children into
 * the cache, keyed by folder. The caller supplies all of these collections and reads them
 * afterwards.
 */
package com.lf.commons.vfs.session;

import java.awt.Cursor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;

class BuildTreeTask implements Runnable {
	final FileObject start;
	final Vector children;
	final Vector nodes;
	final Hashtable cache;
	final Vector errors;
	final VfsSessionTab panel;
	
	BuildTreeTask(VfsSessionTab panel, FileObject start, Vector children, Vector nodes, Hashtable cache, Vector errors) {
		this.panel = panel;
		this.start = start;
		this.children = children;
		this.nodes = nodes;
		this.cache = cache;
		this.errors = errors;
	}
	
	public void run() {
		try {
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			//Find out the uppermost node
			DefaultMutableTreeNode root = null;
			if (panel.treeModel != null) {
				root = (DefaultMutableTreeNode)panel.treeModel.getRoot();
			}
			// An existing root leaves children, nodes and cache untouched.
			if (root == null) {
				FileObject node = start;
				// The start is included only if it is a folder; a file start contributes only its
				// ancestors.
				if (VfsUtils.isFolder(node, false)) {
					children.addElement(node);
				}
				// Each parent is inserted at index 0, so the vector runs from the top down. For a
				// folder start /a/b whose top has no parent, it ends as [/, /a, /a/b].
				while (node.getParent() != null) {
					node = node.getParent();
					children.insertElementAt(node, 0);
				}
				// A non-folder start with no parent adds nothing above, so it is added itself to
				// keep elementAt(0) valid.
				if (children.isEmpty()) {
					children.addElement(node);
				}
				
				//Create root
				root = new DefaultMutableTreeNode(FileEntry.fromFileObject((FileObject)children.elementAt(0)));
				panel.directoryTree.setRootVisible(true);
				nodes.addElement(root);
				
				//Cache folder contents
				for (Iterator _i = children.iterator(); _i.hasNext();) {
					FileObject folder = (FileObject)_i.next();
					
					try {
						Messages.log(Level.CONFIG, "Reading directory " + VfsUtils.getUriWithoutCredentials(folder, null));
						
						FileObject[] files = FileUtils.filterFiles(folder.getChildren(), false);
						
						//Save folder contents in the cache
						cache.put(folder, files);
						
					} catch (Exception e) {
						e.printStackTrace();
						
						String msg = Messages.format(VfsSessionTab.class, "SHOW_FOLDER_FAILED", new String[]{"(%dir%)"}, new String[]{VfsUtils.getUriWithoutCredentials(folder, null)});
						errors.addElement(DisplayMessage.create(msg, 15000));
						// The first folder that fails to read stops the loop after adding a
						// message to errors; folders already cached stay in the cache.
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
