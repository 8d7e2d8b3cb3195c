package com.lf.commons.diagnostics;

import com.lf.commons.ui.ValueLabeler;

import java.awt.Component;

/**
 * Tooltip provider for {@link ArgumentsPanel}.
 */
class ArgumentsTooltipProvider extends ValueLabeler {


	final ArgumentsPanel owner;


	/**
	 * Creates a new instance.
	 * @param owner Owning tab.
	 */
	ArgumentsTooltipProvider(ArgumentsPanel owner) {
		this.owner = owner;
	}


	@Override
	public String labelFor(Component comp) {
		return owner.argumentsLabel.getText();
	}


}
