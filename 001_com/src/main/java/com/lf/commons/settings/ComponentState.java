package com.lf.commons.settings;

import com.lf.commons.i18n.I18nBinder;

/**
 * Keeps the user's state of components in the options: the commons
 * {@link I18nBinder} (its <tt>load</tt> and <tt>save</tt>) under the name the
 * docked panels use.
 */
public class ComponentState extends I18nBinder {
}
