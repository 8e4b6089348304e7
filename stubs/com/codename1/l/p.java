// Codename One stand-in: Font, an AWT font of a size in pixels.
package com.codename1.l;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class p {
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
	final Font font;

	p(Font font) {
		this.font = font;
	}

	/** createSystemFont: this stand-in has one system font, sans-serif 12 px; bold for style 1. */
	public static p a(int face, int style, int size) {
		// Face, size and italic are ignored here, unlike in Codename One.
		return new p(new Font(Font.SANS_SERIF, style == 1 ? Font.BOLD : Font.PLAIN, 12));
	}

	/** derive: weight 1 is bold. */
	public p a(float sizePixels, int weight) {
		return new p(font.deriveFont(weight == 1 ? Font.BOLD : Font.PLAIN, sizePixels));
	}

	public int a(String str) {
		return (int) Math.round(font.getStringBounds(str, CONTEXT).getWidth());
	}
}
