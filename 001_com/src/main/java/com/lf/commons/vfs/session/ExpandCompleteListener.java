package com.lf.commons.vfs.session;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.net.CheckCallback;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.filecopy.FileCopyListener;
import com.lf.commons.ui.filetree.FileEntry;

class ExpandCompleteListener implements CheckCallback {
	final ProgressTask event;
	final FileObject[] files;
	final boolean expand;
	final VfsSessionTab panel;
	
	ExpandCompleteListener(VfsSessionTab panel, ProgressTask event, FileObject[] files, boolean expand) {
		this.panel = panel;
		this.event = event;
		this.files = files;
		this.expand = expand;
	}
	
	/**
	 * On status 2, reloads the node of a single folder (expand = false),
	 * else resets the tasks; then refreshes the file copy listener.
	 */
	@Override
	public void handleResult(ProgressTask event) {
		if (this.event.getStatus() == 2) {
			if (files.length == 1 && !expand) {
				DefaultMutableTreeNode node = panel.findNode(files[0]);
				TreePath npath = new TreePath(node.getPath());
				boolean isExpanded = panel.directoryTree.isExpanded(npath);
				node.removeAllChildren();
				node.add(new DefaultMutableTreeNode(FileEntry.fromFileObject(VfsSessionTab.readingContentsFile)));
				panel.treeModel.nodeStructureChanged(node);
				
				//Force the tree to be reloaded
				panel.currentFolder = null;
				panel.loadTree((Hashtable)null, false);
				
				//The node only has the dummy child now; expand or reload it
				if (!isExpanded) {
					panel.directoryTree.expandPath(npath);
				}
				else {
					panel.loadNode(node);
				}
			}
			else {
				panel.resetTasks();
			}
			
			//Refresh the file copy listener, if any
			Dockable[] dialogHosts = ButtonSelection.findSource(panel).getHosts(FileCopyListener.class);
			FileCopyListener copyListener = (dialogHosts.length >= 1) ? (FileCopyListener)dialogHosts[0] : null; 
			if (copyListener != null) {
				copyListener.refresh();
			}
		}
	}
}
