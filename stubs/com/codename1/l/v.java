// Codename One stand-in: Label (a Swing JLabel; the buttons below share its text members).
package com.codename1.l;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class v extends j {
	public v() {
		this("");
	}

	public v(String text) {
		super(new JLabel(text), "Label");
	}

	v(JComponent peer, String uiid) {
		super(peer, uiid);
	}

	public void b(String text) {
		if (peer instanceof JLabel) {
			((JLabel) peer).setText(text);
		} else {
			((AbstractButton) peer).setText(text);
		}
	}

	public String by() {
		return peer instanceof JLabel ? ((JLabel) peer).getText() : ((AbstractButton) peer).getText();
	}
}
