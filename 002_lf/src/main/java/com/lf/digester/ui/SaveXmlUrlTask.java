package com.lf.digester.ui;

/**
 * thread to save the URL digests
 *
 */
class SaveXmlUrlTask implements Runnable {
	// reference to outer class
	final DigestTablesPanel owner;

	/**
	 * @param owner
	 */
	SaveXmlUrlTask(DigestTablesPanel owner) {
		this.owner = owner;
	}

	public void run() {
		owner.saveURLDigestsXML();
	}

}
