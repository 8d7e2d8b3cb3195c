/*
 * Shows a read-only monospaced log inside a collapsible section that starts collapsed. The vector
 * constructor builds the widgets, localizes them and wires a CollapseListener; appendNewMessages,
 * also reached through refresh, copies new entries into the text area and tracks progress in
 * shownCount. The autoscroll flag and collapsible state go through a Settings object in saveState
 * and restoreState.
 */
package com.lf.commons.print.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.IconType;
import com.lf.commons.dialog.PanelContent;
import com.lf.commons.filebrowser.Collapsible;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

public class LogPanel extends JPanel implements PanelContent, ConfigListener {

	// ////////////
	// ATTRIBUTES
	// ////////////

	protected JPopupMenu popupMenu = null;
	/**
	 * Entries are String[] whose element 0 is shown; size is read on every append, so entries
	 * added later appear on the next call.
	 */
	protected Vector messages = null;
	/**
	 * Index of the first entry not yet written to the text area.
	 */
	protected int shownCount = 0;
	/**
	 * Settings from ComponentUtils.configure holding the autoscroll flag that saveState and
	 * restoreState copy.
	 */
	protected Settings scroller = null;

	Collapsible collapsiblePanel;
	private JScrollPane scrollPane;
	private JTextArea textArea_I18N;

	// ///////////////
	// CONSTRUCTORS
	// ///////////////

	/**
	 * Default constructor
	 * 
	 * @throws InstantiationException
	 *             This exception is thrown if you try to program against this
	 *             GUI object. Only modify using form editor.
	 */
	public LogPanel() throws InstantiationException {
		super();
		// Outside design time this constructor fails, so runtime code must pass a message vector.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
		buildUi();
	}

	public LogPanel(Vector messages) {
		super();
		buildUi();

		// At design time only bare widgets exist; localization, styling and listeners are skipped.
		if (Beans.isDesignTime())
			return;

		Messages.localize(this, this.getClass());
		this.messages = messages;

		GradientPanel header = collapsiblePanel.getHeader();
		// Both gradient ends get the header's own background, so it draws as a flat color.
		header.setGradientStartColor(header.getBackground());
		header.setGradientEndColor(header.getBackground());
		collapsiblePanel.getTitleLabel().setForeground(Color.BLACK);

		collapsiblePanel.setComponent(scrollPane);
		collapsiblePanel.setExpanded(false);
		collapsiblePanel.updateLayout();

		// The listener is attached after setExpanded(false), so the first collapsed title is set
		// here by hand.
		String collapsedText = Messages.get(LogPanel.class, "COLLAPSED");
		collapsiblePanel.getTitleLabel().setText(collapsedText);
		collapsiblePanel.addListener(new CollapseListener(this));

		scroller = ComponentUtils.configure(textArea_I18N, false, true, true,
				true);

		DefaultCaret textAreaCaret = (DefaultCaret) (textArea_I18N.getCaret());
		// The caret does not follow inserted text, so appends alone do not move the view.
		textAreaCaret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
	}

	// ////////////////
	// PUBLIC METHODS
	// ////////////////

	public Collapsible getCollapsiblePanel() {
		return collapsiblePanel;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void onShow(IconType id) {

	}

	@Override
	public void onHide(IconType id) {

	}

	@Override
	public void appendNewMessages() {
		int n = messages.size();
		// Returns at once when empty or when everything is shown, e.g. size 5 with shownCount 5.
		if (n < 1 || shownCount == n)
			return;
		// While hidden, shownCount is left as is, so pending entries are written once the area is
		// showing.
		if (!textArea_I18N.isShowing())
			return;
		try {
			// Append lines
			Document doc = textArea_I18N.getDocument();

			// With shownCount 3 and n 5, entries 3 and 4 are appended in order and shownCount
			// becomes 5.
			for (int i = shownCount; i < n; i++) {
				// No separator is added, so each entry must carry its own line break.
				String text = ((String[]) messages.elementAt(i))[0];
				// Insert text before the last char
				doc.insertString(doc.getEndPosition().getOffset() - 1, text,
						null);
			}

			shownCount = n;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		appendNewMessages();
	}

	/**
	 * Loads the actual setting for this component
	 * 
	 * @param id
	 *            The unique id of component
	 * @param s
	 *            The Settings set to load from
	 */
	@Override
	public void restoreState(String id, Settings s) {
		// Stored under the id plus ":autoscroll"; absent values default to false.
		boolean autoscroll = s.getBoolean(id + ":autoscroll", false);
		scroller.putBoolean("autoscroll", autoscroll);
		ComponentParams.load(id, s, collapsiblePanel,
				"collapsiblePanel");
	}

	/**
	 * Saves the actual setting of this component
	 * 
	 * @param id
	 *            The unique id of component
	 * @param s
	 *            The Settings set to save to
	 */
	@Override
	public void saveState(String id, Settings s) {
		boolean autoscroll = scroller.getBoolean("autoscroll");
		s.putBoolean(id + ":autoscroll", autoscroll);
		ComponentParams.save(id, s, collapsiblePanel,
				"collapsiblePanel");
	}

	@Override
	public void beforeAction(ConfigEvent event, String id) {

	}

	@Override
	public void afterAction(ConfigEvent event, String id) {

	}

	private void buildUi() {
		collapsiblePanel = new Collapsible();
		JPanel panel2 = new JPanel();
		scrollPane = new JScrollPane();
		textArea_I18N = new JTextArea();

		this.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());

		// Placeholder; the runtime constructor replaces it with the localized collapsed text.
		collapsiblePanel.setTitle("Show details");
		add(collapsiblePanel, BorderLayout.CENTER);

		double border = 5;
		// One fill column and one 5-pixel row make panel2 an empty strip above the log.
		double[][] size = { { TableLayout.FILL }, { border } };
		panel2.setLayout(new TableLayout(size));
		add(panel2, BorderLayout.NORTH);

		textArea_I18N.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textArea_I18N
				.setToolTipText("Here you can see all log messages generated so far");
		textArea_I18N.setEditable(false);

		scrollPane.setViewportView(textArea_I18N);
	}
}
