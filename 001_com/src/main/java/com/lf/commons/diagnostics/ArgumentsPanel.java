/*
 * Shows an application's usage text and command line arguments in a read-only tab and converts
 * that content to and from a text message snapshot. showUsage fills the text area and the
 * arguments label and keeps the argument array. getModel builds a snapshot from the current area
 * text and that array, and setModel reads both back and calls showUsage. Refresh is enabled only
 * while the dirty flag, set from outside, is true.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.beans.Beans;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A tab that displays an application's command line arguments and usage.
 */
public class ArgumentsPanel extends JPanel implements StatusTab {

	private boolean dirty;
	private JTextArea usageArea;
	private JLabel labelArguments_I18N;
	JLabel argumentsLabel;
	private String[] arguments = null;

	/**
	 * Creates a new instance.
	 */
	public ArgumentsPanel() {

		// UI
		buildUi();
		// At design time the constructor stops after building the widgets, so localization is
		// skipped.
		if (Beans.isDesignTime()) return;

		// I18N
		Messages.localize(this, ArgumentsPanel.class);

		// Manage
		dirty = false;

	}

	/**
	 * Configures the tab.
	 * @param usage Usage text to describe the arguments and options.
	 * @param args Command line arguments.
	 */
	public void showUsage(String usage, String[] args) {

		usageArea.setText(usage);
		// The array reference is kept so that getModel can put it into the snapshot.
		arguments = args;

		// Each argument is preceded by a space, so {"-a", "b"} gives " -a b". A null or empty
		// array leaves the builder empty, and the label then shows the localized NONE text.
		StringBuilder list = new StringBuilder(0);
		if (args != null) {
			for (int index=0; index<args.length; index++) {
				list.append(' ');
				list.append(args[index]);
			}
		}

		String none = Messages.getString(ArgumentsPanel.class, "NONE");
		argumentsLabel.setText(list.length()>0 ? list.toString() : none);
		// The tooltip repeats the label text so that a long argument line can still be read in
		// full.
		argumentsLabel.setToolTipText(argumentsLabel.getText());
		ComponentUtils.setLabeler(argumentsLabel, new ArgumentsTooltipProvider(this));
	}

	@Override
	public String getTitle() {
		return Messages.getString(ArgumentsPanel.class, "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean isRefreshEnabled() {
		return dirty;
	}

	/**
	 * Sets the dirty flag.
	 * @param dirty New flag value.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void refresh() {
		// Nop
	}

	@Override
	public void release() {
		// Nop
	}

	@Override
	public AbstractDataItem getModel() {
		// The snapshot uses the text shown in the area at call time, together with the last array
		// given to showUsage.
		return buildSnapshot(usageArea.getText(), arguments);
	}

	/**
	 * Creates a text file message that encapsulates the specified usage arguments.
	 * @param usage Usage text.
	 * @param args Command line arguments.
	 * @return Encapsulating text file message or <var>null</var> upon error.
	 */
	public static AbstractDataItem buildSnapshot(String usage, String[] args) {
		try {
			String title = Messages.getText(ArgumentsPanel.class, "TITLE");

			Settings params = new Settings();
			params.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
			params.setCompression("UNCOMPRESSED");
			params.setEncoding("UTF-8");
			params.setIndented(true);

			// These keys must match the ones setModel reads back.
			params.put("usage", usage);
			params.put("args", args);

			// The snapshot is stamped with the current time.
			return new TextMessage(title, null, new Date(), null, params, -1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only when a step above throws, so callers must handle a null snapshot.
		return null;
	}

	@Override
	public void setModel(AbstractDataItem model) {

		// A null model fails here, before the try, so it raises NullPointerException rather than
		// IllegalArgumentException.
		if (model==null) throw new NullPointerException();

		try {
			// A model that is not a TextMessage, or that holds values of the wrong type, ends in
			// the catch below. The cause is printed but not attached to the new exception.
			Settings params = ((TextMessage) model).getSettings();
			showUsage(
					(String) params.get("usage", String.class),
					(String[]) params.get("args", String[].class)
			);

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	private void buildUi() {

		JScrollPane jScrollPane1 = new JScrollPane();
		usageArea = new JTextArea();
		JPanel jPanel1 = new JPanel();
		labelArguments_I18N = new JLabel();
		argumentsLabel = new JLabel();

		setLayout(new BorderLayout());

		usageArea.setFont(new Font("Monospaced", 0, 12) ); // NOI18N
		usageArea.setEditable(false);
		jScrollPane1.setViewportView(usageArea);

		add(jScrollPane1, BorderLayout.CENTER);

		jPanel1.setBorder(new EmptyBorder(5, 10, 5, 0) );
		// Three columns: the caption at its preferred width, a 10-pixel gap, and the arguments
		// label filling the remaining width.
		jPanel1.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, 10, TableLayout.FILL}, {TableLayout.PREFERRED}} ));

		labelArguments_I18N.setText("Arguments:"); // NOI18N
		jPanel1.add(labelArguments_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2) );

		// Placeholder text that showUsage replaces.
		argumentsLabel.setText("-loglevel CONFIG");
		jPanel1.add(argumentsLabel, new TableLayoutConstraints(2, 0, 2, 0, 2, 2) );

		add(jPanel1, BorderLayout.SOUTH);
	}

}
