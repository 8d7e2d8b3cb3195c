package com.lf.commons.vfs.session;

class LoadTask implements Runnable {
	final String path;
	final String name;
	final boolean recursive;
	final VfsSessionTab panel;
	
	LoadTask(VfsSessionTab panel, String path, String name, boolean recursive) {
		this.panel = panel;
		this.path = path;
		this.name = name;
		this.recursive = recursive;
	}
	
	public void run() {
		panel.connect(panel.session, path, name, recursive);
	}
}
