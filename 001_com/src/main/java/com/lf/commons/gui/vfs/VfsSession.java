package com.lf.commons.gui.vfs;

import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.vfs.VfsLocation;

import org.apache.commons.vfs2.FileObject;

/**
 * A connection open in the network window ({@link ReportHost}): the location its browser
 * shows. The panels ask for the session that holds an object before they act on it there.
 */
public class VfsSession {

	protected final ReportHost host;
	protected final VfsLocation location;

	/**
	 * @param host the network window holding the connection
	 * @param location the location the connection opened
	 */
	public VfsSession(ReportHost host, VfsLocation location) {
		this.host = host;
		this.location = location;
	}

	/**
	 * @return the network window holding the connection
	 */
	public ReportHost getHost() {
		return host;
	}

	/**
	 * Same as {@link #getHost()}: the window the session lies in.
	 */
	public ReportHost getParent() {
		return host;
	}

	/**
	 * Opens an object in the browser of the window: a folder itself, a file its folder.
	 * @param object the object
	 * @param select whether to bring the browser's tab to the front too
	 */
	public void open(FileObject object, boolean select) {
		FileObject folder = object;
		try {
			if (!object.isFolder()) {
				folder = object.getParent();
			}
		}
		catch (Exception e) {
			folder = object;
		}
		host.getBrowser().open(folder.getName().getURI());
		if (select) {
			host.selectSession(this);
		}
	}

	/**
	 * @return the location the connection opened
	 */
	public VfsLocation getLocation() {
		return location;
	}

	/**
	 * @return whether the object lies in this session's location
	 */
	public boolean contains(FileObject object) {
		return location.contains(object);
	}

	public boolean equals(Object other) {
		return (other instanceof VfsSession) && ((VfsSession) other).host == host
			&& ((VfsSession) other).location.equals(location);
	}

	public int hashCode() {
		return location.hashCode();
	}

	public String toString() {
		return location.toString();
	}

}
