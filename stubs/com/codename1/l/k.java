// Codename One stand-in: Container, a Swing panel laid out by one of the layouts in l.e.
package com.codename1.l;

import com.codename1.l.e.Layout;

import java.awt.Graphics;
import javax.swing.JPanel;

public class k extends j {
	public k() {
		this(new com.codename1.l.e.c());
	}

	public k(Layout layout) {
		super(panel(), "Container");
		peer.setOpaque(false);
		a(layout);
	}

	private static JPanel panel() {
		return new JPanel() {
			protected void paintComponent(Graphics g) {
				hook(this, g, () -> super.paintComponent(g));
			}
		};
	}

	public void a(j cmp) {
		ui(() -> {
			peer.add(cmp.peer);
			// Each add lays the panel out again at once, while a Codename One container shows a
			// new child only after revalidate or an animated layout.
			peer.revalidate();
		});
	}

	public void a(Object constraint, j cmp) {
		ui(() -> {
			peer.add(cmp.peer, constraint);
			peer.revalidate();
		});
	}

	public void a(int index, j cmp) {
		ui(() -> {
			peer.add(cmp.peer, index);
			peer.revalidate();
		});
	}

	public void a(Layout layout) {
		ui(() -> peer.setLayout(layout.awt(peer)));
	}

	public void b(j cmp) {
		ui(() -> {
			peer.remove(cmp.peer);
			peer.revalidate();
			peer.repaint();
		});
	}

	public void B() {
		ui(() -> {
			peer.revalidate();
			peer.repaint();
		});
	}

	/** The animated switch from one pane to another: shown at once here, by the remove and add that follow. */
	public void a(j from, j to, int durationMs) {
	}
}
