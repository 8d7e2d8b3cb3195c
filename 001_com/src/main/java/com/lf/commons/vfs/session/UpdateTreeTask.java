package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;

class UpdateTreeTask implements Runnable {
	final Vector nodes;
	final Vector files;
	final Hashtable cache;
	final FileObject selected;
	final boolean expand;
	final ProgressIndicator progressHandler;
	final Vector errors;
	final VfsSessionTab panel;
	
	UpdateTreeTask(VfsSessionTab panel, Vector nodes, Vector files, Hashtable cache, FileObject selected, boolean doit, ProgressIndicator progressHandler, Vector errors) {
		this.panel = panel;
		this.nodes = nodes;
		this.files = files;
		this.cache = cache;
		this.selected = selected;
		this.expand = doit;
		this.progressHandler = progressHandler;
		this.errors = errors;
	}
	
	public void run() {
		Hashtable nodeMap = new Hashtable(0);
		
		try {
			DefaultMutableTreeNode root;
			if (!nodes.isEmpty()) {
				root = (DefaultMutableTreeNode)nodes.elementAt(0);
				panel.treeModel = new DefaultTreeModel(root);
				panel.directoryTree.setModel(panel.treeModel);
				
				//Link all nodes with its parents
				DefaultMutableTreeNode node = root; //Default selection
				for (int i = 0, l = files.size(); i < l; i++) {
					//Need to check if we have contents within cache
					FileObject folder = (FileObject)files.elementAt(i);
					
					if (!cache.containsKey(folder)) {
						//Contents missing: stop linking and select nothing
						node = null;
						break;
					}
					
					//See whether it is parent
					DefaultMutableTreeNode parent;
					if (i == 0) {
						parent = root;
					}
					else {
						//Locate child
						parent = (DefaultMutableTreeNode)nodeMap.get(folder);
						if (parent == null) {
							//Folder has no node in the tree
							continue;
						}
						else {
							parent.removeAllChildren();
							panel.treeModel.nodeStructureChanged(parent);
						}
					}
					
					FileObject[] items = (FileObject[])cache.get(folder);
					
					//Find child folders - they are shown in the tree view
					for (int j = 0, k = items.length; j < k; j++) {
						FileObject item = items[j];
						
						//Is child folder?
						if (VfsUtils.isFolder(item)) {
							DefaultMutableTreeNode entry = new DefaultMutableTreeNode(FileEntry.fromFileObject(item));
							
							//Add a placeholder child
							entry.add(new DefaultMutableTreeNode(FileEntry.fromFileObject(VfsSessionTab.readingContentsFile)));
							
							//Add the retrieved node to the parent
							parent.add(entry);
							
							//Update the node and its child folder
							panel.treeModel.nodeStructureChanged(parent);
							
							//Place child into the node map to manage its contents
							nodeMap.put(item, entry);
							
							if (item.equals(selected)) {
								//Select this node
								node = entry;
							}
						}
					}
					
					//Expand parent path
					TreePath ppath = new TreePath(parent.getPath());
					panel.directoryTree.expandPath(ppath);
					panel.directoryTree.scrollPathToVisible(ppath);
				}
				
				if (root.getChildCount() == 0) {
					DefaultMutableTreeNode entry = new DefaultMutableTreeNode(FileEntry.fromFileObject(VfsSessionTab.readingContentsFile));
					root.add(entry);
					panel.treeModel.nodeStructureChanged(root);
					node = entry;
				}
				
				//Select the node and load its contents
				if (expand && node != null) {
					try {
						panel.directoryTree.removeTreeSelectionListener(panel.eventHandler);
						TreePath npath2 = new TreePath(node.getPath());
						panel.directoryTree.setSelectionPath(npath2);
					} catch (Exception e) {
						//Do not care about this error
					} finally {
						panel.directoryTree.addTreeSelectionListener(panel.eventHandler);
					}
					
					panel.loadTree(cache, false);
				}
			}
			else {
				//Select node for files
				DefaultMutableTreeNode node = panel.findNode(selected);
				if (node != null) {
					try {
						TreePath npath = new TreePath(node.getPath());
						panel.directoryTree.expandPath(npath);
						panel.directoryTree.scrollPathToVisible(npath);
						panel.directoryTree.setSelectionPath(npath);
					} catch (Exception e) {
						//Do not care about this error
					}
				}
			}
			
		} catch (Exception e) {
			//Errors end the update; the state is reset below
		} finally {
			//Release collected data
			files.removeAllElements();
			cache.clear();
			nodeMap.clear();
			nodes.removeAllElements();
			
			panel.updateState();
			progressHandler.getProgressBar().setIndeterminate(false);
			((CardLayout)panel.progressPanel.getLayout()).show(panel.progressPanel, "label");
			progressHandler.finish();
			panel.statusBar.setMessage(null);
			panel.tableModelListener.setValue(null);
			panel.setCursor(Cursor.getDefaultCursor());
			
			//Show the first error, if any
			if (!errors.isEmpty()) {
				panel.tabHost.getDesktop().getStatusBar().getMessageLabel().setDisplayMessage((DisplayMessage)errors.elementAt(0));
			}
			errors.removeAllElements();
			
			//Revoke the event handler
			panel.eventHandler.suspend();
			panel.eventHandler.resume();
			panel.activeTask = null;
			panel.updateButtons();
		}
	}
}
