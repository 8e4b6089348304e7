// Codename One stand-in: List (a Swing JList in a scroll pane). The app's renderer draws each item; a
// tap selects the item and fires the action listeners of the button the renderer gives for it.
package com.codename1.l;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class w extends j {
	private final JList<Object> list;
	private com.codename1.l.f.c renderer;
	/** The selected item: the renderer's focus component drawn over its item. */
	private final JPanel selectedCell = new JPanel(null) {
		public Dimension getPreferredSize() {
			return getComponent(1).getPreferredSize();
		}

		public void doLayout() {
			for (Component c : getComponents()) {
				c.setBounds(0, 0, getWidth(), getHeight());
			}
		}

		public boolean isOptimizedDrawingEnabled() {
			return false;
		}
	};

	public w() {
		this(new JList<>());
	}

	private w(JList<Object> list) {
		super(new JScrollPane(list) {
			/** Never wider than the screen: the rest scrolls. */
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				return new Dimension(Math.min(d.width, n.c().z()), d.height);
			}
		}, "List");
		this.list = list;
		selectedCell.setOpaque(false);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
					j item = renderer.a(w.this, list.getModel().getElementAt(index), index, true);
					// The tap fires the listeners of the button the renderer returns, whereas in
					// Codename One renderer components only paint and a tap fires the List's own
					// action listeners.
					if (item instanceof d_2) {
						((d_2) item).fire();
					}
				}
			}
		});
	}

	/** 0 vertical, 1 horizontal (one row). */
	public void s(int orientation) {
		JScrollPane pane = (JScrollPane) peer;
		if (orientation == 1) {
			list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			list.setVisibleRowCount(1);
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		} else {
			list.setLayoutOrientation(JList.VERTICAL);
		}
	}

	/** The list holds the model's own items, and selects the first as the framework does. */
	public void a(com.codename1.l.f.b model) {
		ui(() -> {
			list.setListData(model.items);
			if (model.items.length > 0) {
				list.setSelectedIndex(0);
			}
		});
	}

	public void a(com.codename1.l.f.c renderer) {
		this.renderer = renderer;
		ui(() -> list.setCellRenderer((jl, value, index, isSelected, focus) -> {
			j item = renderer.a(this, value, index, isSelected);
			if (!isSelected) {
				return item.peer;
			}
			selectedCell.removeAll();
			selectedCell.add(renderer.a(this).peer);
			selectedCell.add(item.peer);
			return selectedCell;
		}));
	}

	public Object C() {
		return list.getSelectedValue();
	}
}
