package com.lf.commons.gui;

import com.lf.commons.attachment.Attachment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The parts of a support request, each with a check box that says whether
 * it is sent, and a preview of the selected part; the licence is shown on top.
 */
public class SupportDataPane extends JPanel implements ListSelectionListener {

	/** A part and whether it is sent. */
	static class Entry {
		final String category;
		final Attachment attachment;
		boolean selected = true;

		Entry(String category, Attachment attachment) {
			this.category = category;
			this.attachment = attachment;
		}
	}

	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private final JTextArea preview = new JTextArea();
	private Component licenseInfo = null;

	/** An empty pane. */
	public SupportDataPane() {
		super(new BorderLayout(0, 6));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ListCellRenderer() {
			private final JCheckBox box = new JCheckBox();

			@Override
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
					boolean focus) {
				Entry entry = (Entry) value;
				box.setText(entry.category + ": " + entry.attachment.getTitle());
				box.setSelected(entry.selected);
				box.setBackground(selected ? l.getSelectionBackground() : l.getBackground());
				return box;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0 && e.getX() < 20) {
					Entry entry = (Entry) model.getElementAt(index);
					entry.selected = !entry.selected;
					list.repaint();
				}
			}
		});
		list.addListSelectionListener(this);
		preview.setEditable(false);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(preview)),
			BorderLayout.CENTER);
	}

	/**
	 * Shows the licence above the parts.
	 * @param info the licence panel, or <code>null</code> for none
	 */
	public void setLicenseInfo(LicenseInfo info) {
		if (licenseInfo != null) {
			remove(licenseInfo);
		}
		licenseInfo = info;
		if (info != null) {
			add(info, BorderLayout.NORTH);
		}
		revalidate();
	}

	/**
	 * Adds a part, to be sent unless the user unchecks it.
	 * @param category the kind of part shown before its title
	 * @param attachment the part
	 */
	public void addEntry(String category, Attachment attachment) {
		model.addElement(new Entry(category, attachment));
	}

	/**
	 * @param category a kind of part
	 * @return the checked parts of that kind
	 */
	public Vector getSelected(String category) {
		Vector selected = new Vector();
		for (int i = 0; i < model.size(); i++) {
			Entry entry = (Entry) model.getElementAt(i);
			if (entry.selected && entry.category.equals(category)) {
				selected.addElement(entry.attachment);
			}
		}
		return selected;
	}

	/**
	 * Shows the selected part in the preview.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		Entry entry = (Entry) list.getSelectedValue();
		if (entry == null) {
			preview.setText("");
			return;
		}
		try {
			preview.setText(entry.attachment.getText());
		} catch (IOException ex) {
			preview.setText(String.valueOf(ex));
		}
		preview.setCaretPosition(0);
	}
}
