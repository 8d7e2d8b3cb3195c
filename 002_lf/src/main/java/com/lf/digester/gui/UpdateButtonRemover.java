package com.lf.digester.gui;

class UpdateButtonRemover implements Runnable {
	final UpdateButtonListener listener;

	UpdateButtonRemover(UpdateButtonListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		this.listener.listener.core.getMainFrame().getToolBarArea()
				.getToolBar().removeButton(this.listener.button);
	}

}
