package com.lf.commons.gui;

import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * The dialog of the evaluation edition: it names the editions that can be
 * bought, and opens the product's web page for the one chosen.
 */
public class EvalDialog extends JDialog {

	private static final Logger LOGGER = Logger.getLogger(EvalDialog.class.getName());

	private final JLabel header = new JLabel();
	private final JPanel editions = new JPanel(new GridLayout(0, 1));
	private final ButtonGroup editionGroup = new ButtonGroup();
	private URL productUrl;

	/**
	 * Makes an empty dialog without owner.
	 */
	public EvalDialog() {
		this(null);
	}

	private EvalDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(header, BorderLayout.NORTH);
		content.add(editions, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton buy = new JButton(Messages.getString(EvalDialog.class, "BUY"));
		buy.addActionListener(e -> openProductPage());
		JButton close = new JButton(Messages.getString(EvalDialog.class, "CLOSE"));
		close.addActionListener(e -> dispose());
		buttons.add(buy);
		buttons.add(close);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * @param owner the window the dialog belongs to
	 * @return a dialog of a title and a header text
	 */
	public static EvalDialog create(Window owner, String title, String header) {
		EvalDialog dialog = new EvalDialog(owner);
		dialog.setTitle(title);
		dialog.header.setText(header);
		return dialog;
	}

	/**
	 * Sets the web page the product is bought on.
	 */
	public void setProductUrl(URL productUrl) {
		this.productUrl = productUrl;
	}

	/**
	 * Adds an edition to choose.
	 * @param name the edition's name, passed to the web page
	 * @param text the text shown
	 * @param selected whether it is chosen at first
	 */
	public void addEdition(String name, String text, boolean selected) {
		JRadioButton button = new JRadioButton(text, selected);
		button.setActionCommand(name);
		editionGroup.add(button);
		editions.add(button);
		pack();
	}

	/**
	 * Sets the key that closes the dialog.
	 * @param keyCode a key code of {@link java.awt.event.KeyEvent}
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	private void openProductPage() {
		if (productUrl == null || editionGroup.getSelection() == null) {
			return;
		}
		try {
			String edition = java.net.URLEncoder.encode(editionGroup.getSelection().getActionCommand(), "UTF-8");
			Desktop.getDesktop().browse(new URL(productUrl, "?edition=" + edition).toURI());
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot open " + productUrl, e);
		}
	}
}
