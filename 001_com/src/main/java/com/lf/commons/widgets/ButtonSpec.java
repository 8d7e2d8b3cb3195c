package com.lf.commons.widgets;

/**
 * A button that a docked panel asks its window to show in the panel's title bar:
 * its label (which is also its command) and whether it is active.
 */
public class ButtonSpec {

	private final String label;

	private boolean active;

	/**
	 * @param label the label of the button
	 */
	public ButtonSpec(String label) {
		this.label = label;
	}

	/**
	 * @return the label of the button
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return true if the button is shown and can be clicked
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active true to show the button and let it be clicked
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param buttons the buttons, may be null
	 * @param label the label to look for
	 * @return the first button with this label, or null
	 */
	public static ButtonSpec find(ButtonSpec[] buttons, String label) {
		if (buttons == null || label == null) {
			return null;
		}
		for (ButtonSpec button : buttons) {
			if (button != null && label.equals(button.getLabel())) {
				return button;
			}
		}
		return null;
	}

	public String toString() {
		return label;
	}
}
