package com.lf.commons.combo;

// Adds an item to the combo-box. The method must be invoked on the edt.
class ItemAdder implements Runnable {
	final Object[] item;
	final FileSystemComboBox owner;

	ItemAdder(FileSystemComboBox owner, Object[] item) {
		this.owner = owner;
		this.item = item;
	}

	public void run() {
		owner.addItem(item);
	}
}
