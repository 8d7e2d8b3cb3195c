package com.lf.commons.dialogs;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.vfs.VfsUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Asks which public keys to download (one check box per key URL) before signatures are
 * verified. Buttons, by index: 0 download the chosen keys, 1 skip (download none), 2 cancel.
 * The check box below the list ({@link #setCheckBox(String, boolean)}) asks whether the
 * downloaded keys are installed in the key ring.
 */
public class KeyDownloadDialog extends ChoiceDialog {

	/** the answer that downloads no key */
	public static final int ANSWER_SKIP = 1;

	/** one check box per URL */
	protected final Vector boxes = new Vector(0);

	protected final JPanel list = new JPanel();

	protected KeyDownloadDialog(Window owner) {
		super(owner);
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		addButton(OK);
		addButton(SKIP);
		addButton(CANCEL);
		setDefaultButton(0);
		setSize(520, 320);
		setLocationRelativeTo(owner);
	}

	/**
	 * Creates the dialog.
	 * @param parent a component of the owner window
	 * @param title the window title
	 * @param border the title of the border around the URLs, or null
	 */
	public static KeyDownloadDialog create(Component parent, String title, String border) {
		Window owner = (parent instanceof Window) ? (Window) parent
				: (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		KeyDownloadDialog dialog = new KeyDownloadDialog(owner);
		dialog.setTitle(title);
		if (border != null) {
			dialog.list.setBorder(BorderFactory.createTitledBorder(border));
		}
		return dialog;
	}

	/**
	 * Lists the URLs of the keys.
	 * @param urls the URLs
	 * @param selected true if all are chosen at first
	 */
	public void setUrls(String[] urls, boolean selected) {
		list.removeAll();
		boxes.removeAllElements();
		for (int i = 0; i < urls.length; i++) {
			JCheckBox box = new JCheckBox(urls[i], selected);
			boxes.addElement(box);
			list.add(box);
		}
		list.revalidate();
	}

	/**
	 * @return whether the downloaded keys are to be installed (the check box)
	 */
	public Boolean isInstallRequested() {
		return Boolean.valueOf(isCheckBoxSelected());
	}

	/**
	 * @return the chosen URLs, none if the user skipped; URLs that can't be resolved are left out
	 */
	public FileObject[] getSelectedUrls() {
		Vector urls = new Vector(0);
		if (getResult() != ANSWER_SKIP) {
			for (int i = 0; i < boxes.size(); i++) {
				JCheckBox box = (JCheckBox) boxes.elementAt(i);
				if (box.isSelected()) {
					try {
						urls.addElement(VfsUtils.getManager().resolveFile(box.getText()));
					} catch (Exception e) {
						Messages.log(Level.WARNING, "Cannot resolve key URL " + box.getText() + ": " + e.getMessage());
					}
				}
			}
		}
		return (FileObject[]) urls.toArray(new FileObject[urls.size()]);
	}
}
