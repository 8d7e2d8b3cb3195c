package com.lf.commons.ui.button;

import com.lf.commons.util.ArrayUtils;

/**
 * this task opens the link associated to the HyperlinkButton. It is
 * prepared for the AWT thread.
 */
class LinkOpenTask implements Runnable {
	final HyperlinkButton owner;

	LinkOpenTask(HyperlinkButton owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.link != null) {
			try {
				// setting the link to visited will probably influence the color
				// style of this object
				owner.visited = true;
				ArrayUtils.openUrl(owner.link.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
