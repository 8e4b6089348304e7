// Codename One stand-in: Button (a Swing JButton). A click, or pressed() then released(), fires its
// action listeners.
package com.codename1.l;

import com.codename1.l.b.a_2;
import com.codename1.l.b.b;

import java.awt.Graphics;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.JButton;

public class d_2 extends v {
	private final List<b> listeners = new CopyOnWriteArrayList<>();

	public d_2() {
		this("");
	}

	public d_2(String text) {
		this(new JButton(text) {
			protected void paintComponent(Graphics g) {
				hook(this, g, () -> super.paintComponent(g));
			}
		}, "Button");
	}

	d_2(AbstractButton peer, String uiid) {
		super(peer, uiid);
		peer.addActionListener(e -> fire());
	}

	void fire() {
		a_2 evt = new a_2();
		for (b l : listeners) {
			l.a(evt);
		}
	}

	public void a(b l) {
		listeners.add(l);
	}

	public void r() {
		((AbstractButton) peer).getModel().setArmed(true);
		((AbstractButton) peer).getModel().setPressed(true);
	}

	public void s() {
		((AbstractButton) peer).getModel().setPressed(false);
		((AbstractButton) peer).getModel().setArmed(false);
	}

	public boolean B() {
		return ((AbstractButton) peer).isSelected();
	}
}
