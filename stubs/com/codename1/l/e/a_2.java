// Codename One stand-in: BorderLayout; its constraints ("Center", "North" ...) are AWT's.
package com.codename1.l.e;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;

public class a_2 extends Layout {
	public LayoutManager awt(Container target) {
		return new BorderLayout();
	}
}
