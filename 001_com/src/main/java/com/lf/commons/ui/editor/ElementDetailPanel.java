/*
 * Shows one JDOM element as read-only formatted text inside a titled, scrolling panel, acting as
 * an ElementViewer. setElement stores the element, writes its ISO-8859-1 formatting into the text
 * area, then queues a ScrollToTopTask on the event thread. This class never sets the modified
 * flag, and it accepts every element and can always close.
 */
package com.lf.commons.ui.editor;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

import com.lf.commons.core.Messages;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.xml.XmlUtils;

public class ElementDetailPanel extends JPanel implements ElementViewer {
 
	protected boolean modified = false;
	protected Element currentElement = null;
	private JPanel detailsPanel;
	private JScrollPane scrollPane;
	/**
	 * Package-private so ScrollToTopTask can reach it.
	 */
	JTextArea textArea;

	/**
	 * Creates new form ElementDetailPanel
	 */
	public ElementDetailPanel() {
		initComponents();
		Messages.localize(this, ElementDetailPanel.class);
		// This must follow initComponents, because detailsPanel is still null before that call.
		BorderHelper.setTitle(detailsPanel, Messages.getString(getClass(), "BORDER_TITLE"));
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean acceptsElement(Element element) {
		return true;
	}

	@Override
	public void setElement(Element el) {
		this.currentElement = el;
		textArea.setText(XmlUtils.format(el, "ISO-8859-1", null));
		// The scroll is queued to run after the pending updates from setText, so the view settles
		// at the start of the new text.
		SwingUtilities.invokeLater(new ScrollToTopTask(this));
	}

	@Override
	public Element getElement() {
		return currentElement;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public boolean canClose() {
		return true;
	}

	public JTextArea getTextArea() {
		return textArea;
	}
	
	private void initComponents() {
    detailsPanel = new JPanel();
    scrollPane = new JScrollPane();
    textArea = new JTextArea();

    // A single row and column of -1 (TableLayout.FILL) lets detailsPanel take the whole panel.
    setLayout(new TableLayout(new double[][] { { -1 }, {-1} }));
    ((TableLayout)getLayout()).setHGap(10);
    ((TableLayout)getLayout()).setVGap(5);

    detailsPanel.setBorder(new TitledBorder(null, "Element Details", TitledBorder.LEADING, TitledBorder.TOP));
    detailsPanel.setLayout(new BorderLayout());

    // The text is display only, and edits made here would never reach currentElement.
    textArea.setEditable(false);
    scrollPane.setViewportView(textArea);

    detailsPanel.add(scrollPane, BorderLayout.CENTER);

    add(detailsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
	}
}
