// Codename One stand-in: TextField (a Swing JTextField that shows its hint while empty).
package com.codename1.l;

import com.codename1.l.b.d;

import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ai extends ah {
	private String hint;

	public ai() {
		this("");
	}

	public ai(String text) {
		super(new JTextField(text) {
			protected void paintComponent(Graphics g) {
				hook(this, g, () -> super.paintComponent(g));
			}
		}, "TextField");
	}

	/** Draws the hint over the empty field. */
	public void a(s g) {
		super.a(g);
		if (hint != null && o().isEmpty()) {
			// The hint is drawn in gray in the field's own font, whereas Codename One shows it
			// through a label styled by the TextHint UIID.
			g.a(new p(peer.getFont()));
			g.a(Color.GRAY.getRGB() & 0xffffff);
			g.a(hint, ak() + peer.getInsets().left, al() + (S() - peer.getFontMetrics(peer.getFont()).getHeight()) / 2);
		}
	}

	public String o() {
		return ((JTextField) peer).getText();
	}

	public void h(String hint) {
		this.hint = hint;
		peer.repaint();
	}

	/** Fires on each edit. */
	public void b(d l) {
		((JTextField) peer).getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				l.a(0, e.getOffset());
			}

			public void removeUpdate(DocumentEvent e) {
				l.a(0, e.getOffset());
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}
}
