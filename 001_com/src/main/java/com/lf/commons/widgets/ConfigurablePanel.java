package com.lf.commons.widgets;

/**
 * A docked panel whose window shows buttons in the panel's title bar: the
 * panel names the buttons it offers, the window hands it their
 * {@link ButtonSpec}s.
 */
public interface ConfigurablePanel {

	/**
	 * @return the labels of the buttons the panel offers
	 */
	public String[] getButtonLabels();

	/**
	 * Hands the panel the buttons of its title bar, so that it can activate
	 * those it handles.
	 * @param buttons the buttons, or <code>null</code>
	 */
	public void setButtons(ButtonSpec[] buttons);

	/**
	 * Carries out the command of a button of the panel's title bar.
	 * @param button the button
	 */
	public void handleButtonAction(ButtonSpec button);

}
