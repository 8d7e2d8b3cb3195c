// Stand-in for org.fife.ui.hex.swing.HexEditor of the fifesoft HexEditor, which no package
// registry serves: a scrolling table of offsets, hex bytes and their text, with the members
// HexEditorPanel calls (it also reads the private field "table" and its HexTableModel).
package org.fife.ui.hex.swing;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.fife.ui.hex.event.HexEditorEvent;
import org.fife.ui.hex.event.HexEditorListener;

/**
 * A hex editor: shows bytes 16 a row and lets the user overwrite them.
 */
public class HexEditor extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final HexTableModel model = new HexTableModel(this);
	private final JTable table = new JTable(model);

	/**
	 * Creates an empty hex editor.
	 */
	public HexEditor() {
		table.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getColumnModel().getColumn(0).setPreferredWidth(80);
		for (int i = 1; i <= HexTableModel.BYTES_PER_ROW; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(28);
		}
		table.getColumnModel().getColumn(HexTableModel.BYTES_PER_ROW + 1).setPreferredWidth(150);
		setViewportView(table);
	}

	/**
	 * Replaces the shown bytes with the content of a stream, read to its end.
	 *
	 * @param in the stream; it is not closed
	 * @throws IOException if reading fails
	 */
	public void open(InputStream in) throws IOException {
		model.setBytes(in.readAllBytes());
		fireBytesChanged(0);
	}

	/**
	 * @param l a listener told of byte changes
	 */
	public void addHexEditorListener(HexEditorListener l) {
		listenerList.add(HexEditorListener.class, l);
	}

	/**
	 * @param l a listener added before
	 */
	public void removeHexEditorListener(HexEditorListener l) {
		listenerList.remove(HexEditorListener.class, l);
	}

	void fireBytesChanged(int offset) {
		HexEditorEvent e = new HexEditorEvent(this, offset);
		for (HexEditorListener l : listenerList.getListeners(HexEditorListener.class)) {
			l.hexBytesChanged(e);
		}
	}
}
