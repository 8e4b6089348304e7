// Codename One stand-in: Style (a name of our own), a component's live colours, alignment and margin,
// set straight on its Swing peers.
package com.codename1.l.g;

import java.awt.Color;
import java.awt.FlowLayout;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Style {
	private final JComponent[] targets;

	public Style(JComponent... targets) {
		this.targets = targets;
	}

	/** Takes the colours the theme gives this UIID (called by setUIID). */
	public void uiid(String uiid) {
		Object bg = i.theme.get(uiid + ".bgColor");
		Object fg = i.theme.get(uiid + ".fgColor");
		if (bg != null) {
			a(Integer.parseInt((String) bg, 16));
		}
		if (fg != null) {
			e(Integer.parseInt((String) fg, 16));
		}
	}

	public void a(int rgb) {
		for (JComponent c : targets) {
			c.setBackground(new Color(rgb));
			c.setOpaque(true);
		}
	}

	public void e(int rgb) {
		for (JComponent c : targets) {
			c.setForeground(new Color(rgb));
		}
	}

	/** Alignment: 4 centres a label's or button's text, or a flow layout's row. */
	public void b(int align) {
		int swing = align == 4 ? SwingConstants.CENTER : SwingConstants.LEADING;
		for (JComponent c : targets) {
			if (c instanceof JLabel) {
				((JLabel) c).setHorizontalAlignment(swing);
			} else if (c instanceof AbstractButton) {
				((AbstractButton) c).setHorizontalAlignment(swing);
			} else if (c.getLayout() instanceof FlowLayout) {
				((FlowLayout) c.getLayout()).setAlignment(align == 4 ? FlowLayout.CENTER : FlowLayout.LEFT);
			}
		}
	}

	/** Margin in pixels on every side. */
	public void h(int value) {
		// The margin becomes an empty border inside the component's bounds, replacing any border
		// Swing drew, whereas Codename One's margin lies outside the component's background.
		targets[0].setBorder(BorderFactory.createEmptyBorder(value, value, value, value));
	}
}
