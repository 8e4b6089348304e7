// Codename One stand-in: Graphics, over Swing's. As in the framework, a component draws at its ak()/al()
// position in its parent, and text is placed by its top edge.
package com.codename1.l;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class s {
	private final Graphics2D g;
	/** Draws the component's usual look. */
	final Runnable base;
	private p font;

	s(Graphics swing, int x, int y, Runnable base) {
		g = (Graphics2D) swing.create();
		g.translate(-x, -y);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		this.base = base;
	}

	public void a(t img, int x, int y, int w, int h) {
		if (img != null) {
			g.drawImage(img.image, x, y, w, h, null);
		}
	}

	public void a(p font) {
		this.font = font;
		g.setFont(font.font);
	}

	public p e() {
		return font;
	}

	public void a(int rgb) {
		g.setColor(new Color(rgb));
	}

	public void a(String str, int x, int y) {
		g.drawString(str, x, y + g.getFontMetrics().getAscent());
	}
}
