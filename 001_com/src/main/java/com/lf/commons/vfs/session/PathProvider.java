/*
 * Supplies a label giving the URI, without credentials, of the FileObject currently held by the
 * session tab's table model listener.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.ui.ValueLabeler;
import com.lf.commons.vfs.VfsUtils;

class PathProvider extends ValueLabeler
{
	final VfsSessionTab owner;
	
	PathProvider(VfsSessionTab t)
	{
		super();
		owner = t;
	}
	
	@Override
    public String labelFor(Component c)
	{
		try {
			FileObject fo = (FileObject)owner.tableModelListener.getValue();
			// No current object, or any exception such as a failed cast, yields null.
			if (fo == null) {
				return null;
			}
			return VfsUtils.getUriWithoutCredentials(	fo, owner.session); 
		} catch (Exception exc) {
			return null;
		}
	}
}
