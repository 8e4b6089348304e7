// Codename One stand-in: FlowLayout, a row of components at their preferred sizes.
package com.codename1.l.e;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

public class c extends Layout {
	private final int align;

	public c() {
		this(FlowLayout.LEFT);
	}

	/** 4 is the framework's CENTER. */
	public c(int orientation) {
		align = orientation == 4 ? FlowLayout.CENTER : FlowLayout.LEFT;
	}

	public LayoutManager awt(Container target) {
		return new FlowLayout(align, 0, 0);
	}
}
