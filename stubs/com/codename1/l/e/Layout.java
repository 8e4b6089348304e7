// Codename One stand-in: Layout, the common type of the three layouts (a name of our own).
package com.codename1.l.e;

import java.awt.Container;
import java.awt.LayoutManager;

public abstract class Layout {
	/** The Swing layout manager that does this layout for the target panel. */
	public abstract LayoutManager awt(Container target);
}
