// Codename One stand-in: TextArea (a Swing JTextArea that wraps its words to fit the screen).
package com.codename1.l;

import java.awt.Dimension;
import java.awt.Insets;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class ah extends j {
	public ah(String text) {
		super(new JTextArea(text) {
			{
				setLineWrap(true);
				setWrapStyleWord(true);
			}

			/** As wide as its text, at most the screen; as high as the lines it wraps to in the width it has. */
			public Dimension getPreferredSize() {
				Insets in = getInsets();
				int w = Math.min(n.c().z() - 40,
						getFontMetrics(getFont()).stringWidth(getText()) + in.left + in.right + 2);
				View root = getUI().getRootView(this);
				root.setSize((getWidth() > 0 ? getWidth() : w) - in.left - in.right, Integer.MAX_VALUE);
				return new Dimension(w, (int) root.getPreferredSpan(View.Y_AXIS) + in.top + in.bottom);
			}
		}, "TextArea");
	}

	ah(JTextComponent peer, String uiid) {
		super(peer, uiid);
	}

	public void b(String text) {
		((JTextComponent) peer).setText(text);
	}

	public void c(boolean editable) {
		((JTextComponent) peer).setEditable(editable);
	}
}
