/*
 * Brings the session tab forward and opens one object in it: the capture source is activated, the
 * tab selected, then a folder is loaded or anything else shown as a file.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.vfs.VfsUtils;

class OpenFileTask implements Runnable
{
	final FileObject[] objects;
	final ActionCommandHandler parent;
	
	OpenFileTask(ActionCommandHandler p, FileObject[] o)
	{
		parent = p;
		objects = o;
	}

    public void run()
    {	
    	parent.owner.context.getSelection().getCaptureSource().activate(parent.owner.context.getSelection(), true);
		parent.owner.context.getSelection().selectTab((Component)parent.owner.context);
				
    	// Only objects[0] is used; ActionCommandHandler passes exactly one object.
    	if (VfsUtils.isFolder(objects[0], false) == false) {
   			parent.owner.context.showFile2(objects[0], true);
        } else {
   			parent.owner.context.loadFolder(objects[0], true);
        }
    }
}
