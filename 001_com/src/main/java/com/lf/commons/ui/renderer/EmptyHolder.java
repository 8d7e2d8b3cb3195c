/*
 * Declares an empty package-private class with no members.
 */
package com.lf.commons.ui.renderer;

class EmptyHolder {
}
