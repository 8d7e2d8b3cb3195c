package com.lf.digester.tasks;

import com.lf.commons.config.Options;
import com.lf.commons.ui.ProgressFrame;
import com.lf.digester.verify.check.DigestChecker;

import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * First pass of a URL check: sorts the given URLs into digest URLs (they list
 * targets), the target URLs they list, and standalone URLs (neither).
 */
public class UrlScanTask implements Runnable {
	/** shows the progress */
	final ProgressFrame parent;

	/** the URLs to sort */
	final FileObject[] urls;

	/** the check options the checker was made with */
	final Options options;

	/** reads the digest URLs */
	final DigestChecker checker;

	final Vector digestUrls = new Vector(0);

	final Vector targetUrls = new Vector(0);

	final Vector standaloneUrls = new Vector(0);

	/**
	 * @param parent shows the progress
	 * @param urls the URLs to sort
	 * @param options the check options
	 * @param checker reads the digest URLs
	 */
	public UrlScanTask(ProgressFrame parent, FileObject[] urls, Options options, DigestChecker checker) {
		this.parent = parent;
		this.urls = urls;
		this.options = options;
		this.checker = checker;
	}

	/**
	 * Reads each URL as a digest source; a URL that lists targets is a digest
	 * URL, its targets are target URLs, the rest are standalone URLs.
	 */
	public void run() {
		digestUrls.removeAllElements();
		targetUrls.removeAllElements();
		standaloneUrls.removeAllElements();
		int total = urls == null ? 0 : urls.length;
		for (int i = 0; i < total; i++) {
			FileObject url = urls[i];
			FileObject[] targets = checker.collectTargets(url);
			if (targets.length > 0) {
				if (!digestUrls.contains(url)) digestUrls.addElement(url);
				for (int j = 0; j < targets.length; j++)
					if (!targetUrls.contains(targets[j])) targetUrls.addElement(targets[j]);
			}
			if (parent != null) parent.setProgress(i + 1, total);
		}
		for (int i = 0; i < total; i++) {
			if (!digestUrls.contains(urls[i]) && !targetUrls.contains(urls[i]) && !standaloneUrls.contains(urls[i]))
				standaloneUrls.addElement(urls[i]);
		}
	}

	/** @return the URLs that list targets */
	public FileObject[] getDigestUrls() {
		return (FileObject[]) digestUrls.toArray(new FileObject[digestUrls.size()]);
	}

	/** @return the targets listed by the digest URLs */
	public FileObject[] getTargetUrls() {
		return (FileObject[]) targetUrls.toArray(new FileObject[targetUrls.size()]);
	}

	/** @return the URLs that are neither digest nor target URLs */
	public FileObject[] getStandaloneUrls() {
		return (FileObject[]) standaloneUrls.toArray(new FileObject[standaloneUrls.size()]);
	}
}
