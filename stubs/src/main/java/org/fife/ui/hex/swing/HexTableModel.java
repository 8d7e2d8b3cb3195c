// Stand-in for org.fife.ui.hex.swing.HexTableModel of the fifesoft HexEditor, which no package
// registry serves: the table model of HexEditor, 16 bytes a row between an offset column and
// a text column; byte cells take a new value as hex digits.
package org.fife.ui.hex.swing;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the bytes of a {@link HexEditor}.
 */
public class HexTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	static final int BYTES_PER_ROW = 16;

	private final HexEditor editor;
	private byte[] bytes = new byte[0];

	HexTableModel(HexEditor editor) {
		this.editor = editor;
	}

	void setBytes(byte[] data) {
		bytes = data.clone();
		fireTableDataChanged();
	}

	/**
	 * @return the number of bytes shown
	 */
	public int getByteCount() {
		return bytes.length;
	}

	/**
	 * @param offset the offset of a byte
	 * @return the byte at that offset
	 */
	public byte getByte(int offset) {
		return bytes[offset];
	}

	@Override
	public int getRowCount() {
		return (bytes.length + BYTES_PER_ROW - 1) / BYTES_PER_ROW;
	}

	@Override
	public int getColumnCount() {
		return BYTES_PER_ROW + 2;
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0) {
			return "Offset";
		}
		return column <= BYTES_PER_ROW ? Integer.toHexString(column - 1).toUpperCase() : "Text";
	}

	@Override
	public Object getValueAt(int row, int column) {
		int start = row * BYTES_PER_ROW;
		if (column == 0) {
			return String.format("%08X", start);
		}
		if (column > BYTES_PER_ROW) {
			StringBuilder text = new StringBuilder();
			for (int i = start; i < Math.min(start + BYTES_PER_ROW, bytes.length); i++) {
				int b = bytes[i] & 0xff;
				text.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
			}
			return text.toString();
		}
		int offset = start + column - 1;
		return offset < bytes.length ? String.format("%02X", bytes[offset] & 0xff) : "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editor.isEnabled() && column >= 1 && column <= BYTES_PER_ROW
				&& row * BYTES_PER_ROW + column - 1 < bytes.length;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		int offset = row * BYTES_PER_ROW + column - 1;
		try {
			int b = Integer.parseInt(String.valueOf(value).trim(), 16);
			if (b < 0 || b > 0xff || bytes[offset] == (byte) b) {
				return;
			}
			bytes[offset] = (byte) b;
		} catch (NumberFormatException e) {
			return;
		}
		fireTableRowsUpdated(row, row);
		editor.fireBytesChanged(offset);
	}
}
