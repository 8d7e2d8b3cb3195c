package com.lf.commons.pgp2;

import com.lf.commons.dock.CaptureSource;

import java.awt.Frame;

/**
 * Internal launcher of the wizard, used in case it's invoked from the
 * dispatcher thread.
 * 
 */
final class JoomlaWizardLauncher implements Runnable {
	// Properties
	final Frame frame;
	final CaptureSource source;

	/**
	 * Constructor
	 * 
	 * @param aParent
	 * @param aSource
	 */
	JoomlaWizardLauncher(Frame aParent, CaptureSource aSource) {
		frame = aParent;
		source = aSource;
	}

	/**
	 * Invoke the wizard.
	 */
	@Override
	public void run() {
		JoomlaWizard.showJoomlaWizard(frame, source);
	}
}
