// Codename One stand-in: FlowLayout, components at their preferred sizes in rows: no wider than the
// container, a new row when the current one is full.
package com.codename1.l.e;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

public class c extends Layout {
	private final int align;

	public c() {
		this(FlowLayout.LEFT);
	}

	/** 4 is the framework's CENTER. */
	public c(int orientation) {
		// Right alignment (3) is laid out as left here, whereas Codename One's FlowLayout puts its
		// rows against the right edge.
		align = orientation == 4 ? FlowLayout.CENTER : FlowLayout.LEFT;
	}

	public LayoutManager awt(Container target) {
		return new FlowLayout(align, 0, 0) {
			/** As wide as one BoxLayout row of all; as high as the rows they fill, once the container has a width. */
			public Dimension preferredLayoutSize(Container parent) {
				Dimension size = new b(3).awt(parent).preferredLayoutSize(parent);
				if (parent.getWidth() > 0) {
					Insets in = parent.getInsets();
					size.height = rows(parent, false) + in.top + in.bottom;
				}
				return size;
			}

			public void layoutContainer(Container parent) {
				rows(parent, true);
			}

			/**
			 * Gives each component at most the container's width (a text area wraps its words to it and grows in
			 * height), fills the rows, and places them when asked; returns the rows' height.
			 */
			private int rows(Container parent, boolean place) {
				Insets in = parent.getInsets();
				int max = parent.getWidth() - in.left - in.right;
				List<Component> row = new ArrayList<>();
				int y = in.top;
				int rowW = 0;
				int rowH = 0;
				for (Component comp : parent.getComponents()) {
					if (comp.isVisible()) {
						int cw = Math.min(comp.getPreferredSize().width, max);
						comp.setSize(cw, comp.getHeight());
						comp.setSize(cw, comp.getPreferredSize().height);
						if (!row.isEmpty() && rowW + cw > max) {
							if (place) {
								place(row, in.left, y, max - rowW, rowH);
							}
							y += rowH;
							row.clear();
							rowW = 0;
							rowH = 0;
						}
						row.add(comp);
						rowW += cw;
						rowH = Math.max(rowH, comp.getHeight());
					}
				}
				if (place) {
					place(row, in.left, y, max - rowW, rowH);
				}
				return y + rowH - in.top;
			}

			/** One row, left or centred in the room it leaves, each component centred in the row's height. */
			private void place(List<Component> row, int x, int y, int room, int rowH) {
				x += getAlignment() == CENTER ? room / 2 : 0;
				for (Component comp : row) {
					// Each component is centred vertically in its row, while Codename One's
					// FlowLayout aligns to the row's top unless setValign says otherwise.
					comp.setLocation(x, y + (rowH - comp.getHeight()) / 2);
					x += comp.getWidth();
				}
			}
		};
	}
}
