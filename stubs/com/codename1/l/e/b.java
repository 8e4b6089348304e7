// Codename One stand-in: BoxLayout. Axis 2 stacks components, each as wide as the container; axis 3
// puts them in a row at their preferred sizes.
package com.codename1.l.e;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class b extends Layout {
	private final boolean vertical;

	/**
	 * Every axis but 2 makes a row at preferred heights here, unlike Codename One, whose X_AXIS
	 * (1) also stretches each component to the container's height.
	 */
	public b(int axis) {
		vertical = axis == 2;
	}

	public LayoutManager awt(Container target) {
		return new LayoutManager() {
			public void addLayoutComponent(String name, Component comp) {
			}

			public void removeLayoutComponent(Component comp) {
			}

			public Dimension minimumLayoutSize(Container parent) {
				return preferredLayoutSize(parent);
			}

			public Dimension preferredLayoutSize(Container parent) {
				int w = 0;
				int h = 0;
				for (Component comp : parent.getComponents()) {
					if (comp.isVisible()) {
						Dimension d = comp.getPreferredSize();
						w = vertical ? Math.max(w, d.width) : w + d.width;
						h = vertical ? h + d.height : Math.max(h, d.height);
					}
				}
				Insets in = parent.getInsets();
				return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
			}

			public void layoutContainer(Container parent) {
				Insets in = parent.getInsets();
				int x = in.left;
				int y = in.top;
				for (Component comp : parent.getComponents()) {
					if (comp.isVisible()) {
						Dimension d = comp.getPreferredSize();
						if (vertical) {
							comp.setBounds(x, y, parent.getWidth() - in.left - in.right, d.height);
							y += d.height;
						} else {
							comp.setBounds(x, y, d.width, d.height);
							x += d.width;
						}
					}
				}
			}
		};
	}
}
