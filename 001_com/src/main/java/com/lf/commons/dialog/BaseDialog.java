package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * The dialog that shows the release notes of a product: the entries of a
 * release notes file ({@link ReleaseNotesReader}), newest first, each with
 * its date, type, title and text.
 */
public class BaseDialog extends JDialog implements ActionListener {

	JButton buttonClose_I18N = new JButton("Close");
	JButton buttonHelp = new JButton("Help");
	String helpId = null;
	JScrollPane scrollPane;
	protected final JEditorPane notesPane = new JEditorPane("text/html", "");

	public BaseDialog(Frame owner) {
		super(owner);
		buildComponents();
	}

	public BaseDialog(Dialog owner) {
		super(owner);
		buildComponents();
	}

	private void buildComponents() {
		setTitle(Messages.getText(BaseDialog.class, "TITLE"));
		notesPane.setEditable(false);
		scrollPane = new JScrollPane(notesPane);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonClose_I18N);
		buttons.add(buttonHelp);
		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(scrollPane, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(content);
		Messages.localize(this, BaseDialog.class);
		buttonClose_I18N.addActionListener(this);
		buttonHelp.addActionListener(this);
		buttonHelp.setEnabled(false);
		setSize(560, 420);
	}

	/**
	 * Lets a key close the dialog as the close button does.
	 * @param keyCode the key, e.g. KeyEvent.VK_ESCAPE
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Sets the help id of the help button, which is enabled if the id is not null. */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		buttonHelp.setEnabled(helpId != null);
	}

	/**
	 * Reads a release notes file and shows the entries of a product.
	 * @param in the release notes file
	 * @param productId the product, or null for the first one of the file
	 * @return false if the file can't be read
	 */
	public boolean showNotes(InputStream in, String productId) {
		ReleaseNotesReader reader = new ReleaseNotesReader();
		if (!reader.readRequest(in) || !reader.isReady()) {
			return false;
		}
		if (productId == null) {
			Vector products = reader.getProducts();
			if (products == null || products.isEmpty()) {
				return false;
			}
			productId = ((Properties) products.elementAt(0)).getProperty("id");
		}
		Vector entries = reader.getEntries(productId, true);
		Hashtable types = reader.getTypeMap();
		StringBuffer html = new StringBuffer("<html><body>");
		for (int i = entries == null ? 0 : entries.size() - 1; i >= 0; i--) {
			Properties entry = (Properties) entries.elementAt(i);
			Object type = types == null ? null : types.get(entry.getProperty("change", ""));
			html.append("<p><b>").append(escape(entry.getProperty("title", ""))).append("</b> <i>")
				.append(escape(entry.getProperty("date", ""))).append(type != null ? ", " + escape(type.toString()) : "")
				.append("</i><br>").append(escape(entry.getProperty("text", "")).replace("\n", "<br>")).append("</p>");
		}
		notesPane.setText(html.append("</body></html>").toString());
		SwingUtilities.invokeLater(new ScrollResetRunnable(this));
		return true;
	}

	/**
	 * Shows the release notes of a product from a release notes file, the title
	 * naming the version and build in use.
	 * @param notesFile the release notes file
	 * @param productId the product
	 * @param version the version in use
	 * @param build the build in use
	 * @return false if the file can't be read
	 */
	public boolean setContent(FileObject notesFile, String productId, String version, String build) {
		setTitle(Messages.getText(BaseDialog.class, "TITLE_VERSION").replace("%version%", version).replace("%build%", build));
		try (InputStream in = notesFile.getContent().getInputStream()) {
			return showNotes(in, productId);
		} catch (Exception e) {
			Messages.log(Level.WARNING, "Cannot read the release notes " + notesFile + ": " + e);
			return false;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Dispatches the clicks on the buttons and the escape key. */
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new ActionDispatchRunnable(this, e));
	}
}
