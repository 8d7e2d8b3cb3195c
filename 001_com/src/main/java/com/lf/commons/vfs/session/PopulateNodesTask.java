/*
 * Finishes expanding a tree node from the children read earlier, taking the first element of the
 * shared list as the child array. It removes the placeholder child and adds a node for each child
 * folder, each with its own placeholder. An empty list is reported as a read error. The finally
 * block always restores the UI: progress, card, cursor, status, event handler, active task and
 * buttons.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;

class PopulateNodesTask implements Runnable {
	final Vector list;
	final FileObject file;
	final DefaultMutableTreeNode node;
	final ProgressIndicator progress;
	final VfsSessionTab panel;
	
	PopulateNodesTask(VfsSessionTab panel, Vector list, FileObject file, DefaultMutableTreeNode node, ProgressIndicator progress) {
		this.panel = panel;
		this.list = list;
		this.file = file;
		this.node = node;
		this.progress = progress;
	}
	
	public void run() {
		try {
			// An empty list means the reading step added nothing, which is treated as a failed
			// read.
			if (!list.isEmpty()) {
				FileObject[] files = (FileObject[])list.elementAt(0);
				
				//Remove the dummy child
				if (panel.eventHandler.getDummyChild(node) != null) {
					// The placeholder is removed only when the handler reports one, so a node
					// without one keeps its children.
					ComponentUtils.removeChild(node);
				}
				
				//Add nodes representing child folders
				for (int i = 0, l = files.length; i < l; i++) {
					FileObject _file = files[i];
					
					// Non-folders are skipped, so the tree shows folders only.
					if (VfsUtils.isFolder(_file, false)) {
						DefaultMutableTreeNode _node = new DefaultMutableTreeNode(FileEntry.fromFileObject(_file));
						
						//Add to node to visualize
						node.add(_node);
						
						//Add nested dummy container node
						_node.add(new DefaultMutableTreeNode(FileEntry.fromFileObject(VfsSessionTab.readingContentsFile)));
					}
				}
				
				// Children were added to the node directly, which fires no model events, so the
				// model must be told the subtree changed.
				panel.treeModel.nodeStructureChanged(node);
			}
			else {
				//Reading failed
				String text = Messages.format(FileSystemController.class, "MSG_READ_ERROR", new String[]{"(%dir%)"}, new String[]{VfsUtils.getUriWithoutCredentials(file, panel.session)});
				panel.statusBar.setMessage(text);
				panel.tableModelListener.setValue(null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			//Return user's cursor to default
			panel.updateState();
			progress.getProgressBar().setIndeterminate(false);
			((CardLayout)panel.progressPanel.getLayout()).show(panel.progressPanel, "label");
			progress.finish();
			panel.statusBar.setMessage(null);
			panel.tableModelListener.setValue(null);
			panel.setCursor(Cursor.getDefaultCursor());
			
			//Revoke the event handler
			panel.eventHandler.suspend();
			panel.eventHandler.resume();
			// The active task is cleared before updateButtons, so button state is computed with no
			// task running.
			panel.activeTask = null;
			panel.updateButtons();
		}
	}
}
